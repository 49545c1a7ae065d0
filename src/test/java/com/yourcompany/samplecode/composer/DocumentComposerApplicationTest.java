package com.yourcompany.samplecode.composer;

import static com.yourcompany.samplecode.SwingDriver.answerMessage;
import static com.yourcompany.samplecode.SwingDriver.chooseColor;
import static com.yourcompany.samplecode.SwingDriver.chooseFile;
import static com.yourcompany.samplecode.SwingDriver.disposeAll;
import static com.yourcompany.samplecode.SwingDriver.find;
import static com.yourcompany.samplecode.SwingDriver.idle;
import static com.yourcompany.samplecode.SwingDriver.later;
import static com.yourcompany.samplecode.SwingDriver.licensed;
import static com.yourcompany.samplecode.SwingDriver.onEdt;
import static com.yourcompany.samplecode.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of DocumentComposerApplication, started through its main method in a working folder
 * that holds the sample input.html.
 */
class DocumentComposerApplicationTest {

    private static final Path WORKING_FOLDER = Path.of(System.getProperty("user.dir"));

    @TempDir
    Path folder;

    private DocumentComposerApplication app;

    @BeforeEach
    void start() throws Exception {
        Files.copy(Path.of(System.getProperty("basedir"), "samples", "input.html"),
                   WORKING_FOLDER.resolve("input.html"), StandardCopyOption.REPLACE_EXISTING);
        onEdt(() -> DocumentComposerApplication.main(new String[0]));
        app = window(DocumentComposerApplication.class, a -> true);
    }

    @AfterEach
    void close() {
        disposeAll();
    }

    private void click(String button) {
        later(() -> find(app, JButton.class, b -> b.getText().equals(button)).doClick());
    }

    @Test
    void startShowsTheInputDocumentAndTheComposersValues() throws Exception {
        assertEquals(Files.readString(WORKING_FOLDER.resolve("input.html")), onEdt(() -> app.txtaInput.getText()));
        assertEquals("Input file: " + WORKING_FOLDER + File.separator + "input.html",
                     onEdt(() -> app.txtInputStatus.getText()));
        assertEquals("img", onEdt(() -> app.txtImagename.getText()));
        assertEquals("_images", onEdt(() -> app.txtImagefolder.getText()));
        assertEquals("out.xml", onEdt(() -> app.txtOutputfile.getText()));
        assertEquals("24", onEdt(() -> app.txtPointsize.getText()));
    }

    @Test
    void loadInputDocument() throws Exception {
        File input = Files.writeString(folder.resolve("doc.html"), "<p>a\r\nb</p>").toFile();
        click("Load Input Document");
        chooseFile(input);
        idle();
        assertEquals("<p>a\nb</p>\n", onEdt(() -> app.txtaInput.getText()));
        assertEquals("Input file: " + input.getAbsolutePath(), onEdt(() -> app.txtInputStatus.getText()));
        assertFalse(openFiles().contains(input.toPath().toRealPath()), "the document is closed once read");
    }

    /** The files that this process holds open. */
    private static List<Path> openFiles() throws IOException {
        List<Path> open = new ArrayList<>();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
            for (Path fd : fds)
                try {
                    open.add(Files.readSymbolicLink(fd));
                } catch (IOException closedMeanwhile) {
                }
        }
        return open;
    }

    @Test
    void generateOutputDocumentMeetsTheRefusedLicence() {
        click("Generate Output Document");
        String message = answerMessage();
        assertTrue(message.startsWith("Input document could not be processed: \n"), message);
        assertTrue(message.contains("is not valid: this SDK stand-in can verify no license."), message);
        assertEquals("", onEdt(() -> app.txtaOutput.getText()));
    }

    @Test
    void generateOutputDocumentWritesTheImagesAndShowsTheOutput() throws Exception {
        try (AutoCloseable licence = licensed()) {
            click("Generate Output Document");
            assertEquals("Image written to _images/img1.gif.\nImage written to _images/img2.gif.", answerMessage().trim());
        }
        for (int n = 1; n <= 2; n++)
            assertTrue(ImageIO.read(WORKING_FOLDER.resolve("_images/img" + n + ".gif").toFile()).getHeight() > 0);
        String output = onEdt(() -> app.txtaOutput.getText());
        assertEquals(Files.readString(WORKING_FOLDER.resolve("out.xml")), output);
        assertTrue(output.contains("<math altimg=\"_images/img2.gif\" altimg-width=\""), output);
        assertTrue(output.contains("<p>Euler's identity:</p>"), "the rest of the document is kept");
        assertEquals("Images saved to _images", onEdt(() -> app.txtOutputStatus.getText()));

        try (AutoCloseable licence = licensed()) {
            onEdt(() -> app.cboOutputtype.setSelectedItem("Image tags"));
            click("Generate Output Document");
            answerMessage();
        }
        output = onEdt(() -> app.txtaOutput.getText());
        assertTrue(output.contains("<img src=\"_images/img1.gif\" alt=\"x=-b"), output);
        assertFalse(output.contains("<math"), output);
    }

    @Test
    void anEquationThatDoesNotParseIsNamed() throws Exception {
        Files.writeString(WORKING_FOLDER.resolve("broken.html"),
                          "<math><mi>a</mi></math> <math><mi>b</mo></math>");
        onEdt(() -> app.dc.SetInputDoc("broken.html"));
        try (AutoCloseable licence = licensed()) {
            click("Generate Output Document");
            String message = answerMessage();
            assertTrue(message.contains("Equation 2 in broken.html is not valid MathML"), message);
        }
        assertEquals("", onEdt(() -> app.txtOutputStatus.getText()));
    }

    @Test
    void imageTagsTurnFontMetricsOffAndMathMLTagsBackOn() {
        assertTrue(onEdt(() -> app.chbFontmetrics.isSelected() && app.chbFontmetrics.isEnabled()));
        onEdt(() -> app.cboOutputtype.setSelectedItem("Image tags"));
        assertFalse(onEdt(() -> app.chbFontmetrics.isSelected() || app.chbFontmetrics.isEnabled()));
        onEdt(() -> app.cboOutputtype.setSelectedItem("MathML tags"));
        assertTrue(onEdt(() -> app.chbFontmetrics.isSelected() && app.chbFontmetrics.isEnabled()));
    }

    @Test
    void savedOptionsReadBackWithTheirOutputType() throws Exception {
        File options = folder.resolve("options.xml").toFile();
        try (AutoCloseable licence = licensed()) {
            onEdt(() -> {
                app.txtOptionsFile.setText(options.getPath());
                app.cboOutputtype.setSelectedItem("Image tags");
                app.txtPadding.setText("");
            });
            click("Save Options");
            assertTrue(answerMessage().contains("No padding value provided. Will use default value of 0."));
            idle();
        }
        onEdt(() -> app.cboOutputtype.setSelectedItem("MathML tags"));
        click("Read Options");
        idle();
        assertEquals("Image tags", onEdt(() -> app.cboOutputtype.getSelectedItem()));
        assertFalse(onEdt(() -> app.chbFontmetrics.isSelected()));
        assertEquals("0", onEdt(() -> app.txtPadding.getText()));
    }

    @Test
    void colourPickingAndTheLogFileAndFontMappingBoxes() throws Exception {
        JLabel label = find(app, JLabel.class, l -> "Background".equals(l.getText()));
        later(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 1, 1, 1, false)));
        chooseColor(Color.yellow);
        idle();
        assertEquals("yellow", onEdt(() -> app.cboBackground.getSelectedItem()));

        File log = folder.resolve("composer.log").toFile();
        onEdt(() -> {
            app.chbFontmapping.setSelected(true);
            app.chbLogfile.setSelected(true);
            app.txtLogfile.setText(log.getPath());
        });
        assertTrue(onEdt(() -> app.txtFontmapping.isEnabled() && app.txtLogfile.isEnabled()));
        click("Generate Output Document");
        answerMessage();
        assertTrue(Files.readString(log.toPath()).contains("can verify no license"), "the refusal is logged");
    }
}
