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
import static com.yourcompany.samplecode.SwingDriver.messageShowing;
import static com.yourcompany.samplecode.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of EquationComposerApplication, started through its main method.
 */
class EquationComposerApplicationTest {

    private static final String LICENCE_REFUSED = "is not valid: this SDK stand-in can verify no license.";

    @TempDir
    Path folder;

    private EquationComposerApplication app;
    private final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private PrintStream err;

    @BeforeEach
    void start() {
        err = System.err;
        System.setErr(new PrintStream(errors, true));
        onEdt(() -> EquationComposerApplication.main(new String[0]));
        app = window(EquationComposerApplication.class, a -> true);
    }

    @AfterEach
    void close() {
        System.setErr(err);
        disposeAll();
    }

    private void click(String button) {
        later(() -> find(app, JButton.class, b -> b.getText().equals(button)).doClick());
    }

    private File file(String name, String text) throws Exception {
        return Files.writeString(folder.resolve(name), text).toFile();
    }

    @Test
    void startShowsTheComposersValuesAndPrintsTheRefusedLicence() {
        String dir = System.getProperty("user.dir");
        assertTrue(onEdt(() -> app.rtxtMathML.getText()).contains("<mi>&pi;</mi>"));
        assertEquals("24", onEdt(() -> app.txtPointsize.getText()));
        assertEquals("10", onEdt(() -> app.txtPadding.getText()));
        assertEquals("96", onEdt(() -> app.cboDPI.getSelectedItem()));
        assertEquals(dir, onEdt(() -> app.txtImagefolder.getText()));
        assertEquals(dir + File.separator + "dessci.lic", onEdt(() -> app.txtLicense.getText()));
        assertTrue(errors.toString().contains(LICENCE_REFUSED), errors.toString());
    }

    @Test
    void loadMathMLShowsTheComposersCopyOrItsMessage() throws Exception {
        File good = file("good.mml", "<math><mi>q</mi></math>");
        click("Load MathML File");
        chooseFile(good);
        idle();
        assertEquals("<math><mi>q</mi></math>", onEdt(() -> app.rtxtMathML.getText()));
        assertEquals("Input file: " + good.getAbsolutePath(), onEdt(() -> app.txtInputStatus.getText()));

        click("Load MathML File");
        chooseFile(file("bad.mml", "<mrow><mi>q</mi></mrow>"));
        assertTrue(answerMessage().contains("is not valid MathML: the root element is mrow"));

        click("Load MathML File");
        chooseFile(folder.resolve("missing.mml").toFile());
        assertTrue(answerMessage().contains("missing.mml could not be read"));
        assertEquals("<math><mi>q</mi></math>", onEdt(() -> app.rtxtMathML.getText()));
    }

    @Test
    void generateImageDataMeetsTheRefusedLicence() {
        click("Generate Image Data");
        String message = answerMessage();
        assertTrue(message.startsWith("Equation image data could not be generated: \n"), message);
        assertTrue(message.contains(LICENCE_REFUSED), message);
        assertFalse(onEdt(() -> app.imageScrollPane.isVisible()));
    }

    @Test
    void generateImageDataShowsTheImageAndClearImageHidesIt() throws Exception {
        try (AutoCloseable licence = licensed()) {
            click("Generate Image Data");
            idle();
            assertTrue(onEdt(() -> app.imageScrollPane.isVisible()));
            ImageIcon icon = (ImageIcon) onEdt(() -> ((JLabel) app.imageScrollPane.getViewport().getView()).getIcon());
            assertTrue(icon.getIconWidth() > 2 * 10 && icon.getIconHeight() > 2 * 10, "padding 10 around the equation");

            click("Clear Image");
            idle();
            assertFalse(onEdt(() -> app.imageScrollPane.isVisible()));
        }
    }

    @Test
    void generateImageFileWritesAndShowsTheImage() throws Exception {
        try (AutoCloseable licence = licensed()) {
            onEdt(() -> {
                app.txtImagefolder.setText(folder.toString());
                app.txtImagename.setText("euler");
                app.cboImagetype.setSelectedItem("png");
            });
            click("Generate Image File");
            String message = answerMessage();
            File written = folder.resolve("euler.png").toFile();
            assertEquals("Image written to " + written.getPath() + ".", message.trim());
            assertTrue(ImageIO.read(written).getWidth() > 0);
            assertEquals("Image saved to " + written.getPath(), onEdt(() -> app.txtOutputStatus.getText()));
            assertTrue(onEdt(() -> app.imageScrollPane.isVisible()));
        }
    }

    @Test
    void optionsNeedAFileAndSavingIsLicensed() throws Exception {
        click("Read Options");
        assertEquals("Problem reading options file: \nNo options file specified. \n", answerMessage());
        click("Save Options");
        assertEquals("Problem saving options file: \nNo options file specified. \n", answerMessage());

        File options = folder.resolve("options.xml").toFile();
        onEdt(() -> app.txtOptionsFile.setText(options.getPath()));
        click("Save Options");
        assertTrue(answerMessage().contains(LICENCE_REFUSED));
        assertFalse(options.exists());
    }

    @Test
    void savedOptionsReadBackIntoTheForm() throws Exception {
        File options = folder.resolve("options.xml").toFile();
        try (AutoCloseable licence = licensed()) {
            onEdt(() -> {
                app.txtOptionsFile.setText(options.getPath());
                app.txtPointsize.setText("30");
                app.cboBackground.setSelectedItem("transparent");
            });
            click("Save Options");
            idle();
        }
        onEdt(() -> {
            app.txtPointsize.setText("8");
            app.cboBackground.setSelectedItem("red");
        });
        click("Read Options");
        idle();
        assertEquals("30", onEdt(() -> app.txtPointsize.getText()));
        assertEquals("transparent", onEdt(() -> app.cboBackground.getSelectedItem()));

        // A value that the composer refuses is reported, and the form keeps its values.
        Files.writeString(options.toPath(), Files.readString(options.toPath()).replace(">30<", ">-4<"));
        onEdt(() -> app.txtPointsize.setText("8"));
        click("Read Options");
        String message = answerMessage();
        assertTrue(message.startsWith("Problem reading options file: \n\"-4\" is not a valid PointSize"), message);
        assertEquals("8", onEdt(() -> app.txtPointsize.getText()));
    }

    @Test
    void badNumbersFallBackAndTheComposersRefusalsAreReported() throws Exception {
        try (AutoCloseable licence = licensed()) {
            onEdt(() -> {
                app.txtPointsize.setText("abc");
                app.cboDPI.setSelectedItem("");
                app.txtBreakwidth.setText("-2");
                app.txtPadding.setText("pad");
            });
            click("Generate Image Data");
            String message = answerMessage();
            assertTrue(message.startsWith("Messages were generated setting equation composer parameters: \n"), message);
            assertTrue(message.contains("\"abc\" is not a valid pointsize argument. Will use default value of 12 instead."));
            assertTrue(message.contains("No dpi value provided. Will use default value of 96."));
            assertTrue(message.contains("\"-2\" is not a valid BreakWidth: it must not be below 0."));
            assertTrue(message.contains("\"pad\" is not a valid padding argument. Will use default value of 0 instead."));
            idle();
            assertEquals(12, app.ec.GetPointSize());
            assertEquals(96, app.ec.GetDPI());
            assertEquals(0, app.ec.GetPadding());
            assertTrue(onEdt(() -> app.imageScrollPane.isVisible()), "the image is made with the values accepted");
        }
    }

    @Test
    void muteVerbosityKeepsEveryMessageQuiet() {
        onEdt(() -> {
            app.cboVerbosity.setSelectedItem("mute");
            app.txtPointsize.setText("abc");
        });
        click("Generate Image Data");
        idle();
        assertFalse(messageShowing());
        assertFalse(onEdt(() -> app.imageScrollPane.isVisible()));
    }

    @Test
    void clickingAColourLabelPicksItsKeyword() {
        for (String label : new String[] {"Foreground", "Background"}) {
            JLabel clicked = find(app, JLabel.class, l -> label.equals(l.getText()));
            later(() -> clicked.dispatchEvent(new MouseEvent(clicked, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 1, 1, 1, false)));
            chooseColor(label.equals("Foreground") ? Color.red : new Color(0x123456));
            idle();
        }
        assertEquals("red", onEdt(() -> app.cboForeground.getSelectedItem()));
        assertEquals("#123456", onEdt(() -> app.cboBackground.getSelectedItem()));
    }

    @Test
    void fontMappingAndLogFileBoxesEnableTheirFieldsAndReachTheComposer() throws Exception {
        File mapping = file("fonts.txt", "100=Serif\n");
        File log = folder.resolve("composer.log").toFile();
        onEdt(() -> {
            app.chbFontmapping.setSelected(true);
            app.chbLogfile.setSelected(true);
        });
        assertTrue(onEdt(() -> app.txtFontmapping.isEnabled() && app.txtLogfile.isEnabled()));
        onEdt(() -> {
            app.txtFontmapping.setText(mapping.getPath());
            app.txtLogfile.setText(log.getPath());
        });
        try (AutoCloseable licence = licensed()) {
            click("Generate Image Data");
            idle();
        }
        assertEquals(mapping.getPath(), app.ec.GetFontMapping());
        assertEquals(log.getPath(), app.ec.GetLogFile());

        click("Generate Image Data");
        answerMessage();
        assertTrue(Files.readString(log.toPath()).contains(LICENCE_REFUSED), "the refusal is logged");

        onEdt(() -> app.chbFontmapping.setSelected(false));
        assertFalse(onEdt(() -> app.txtFontmapping.isEnabled()));
    }

    @Test
    void getFontNameReadsKey100OfTheFontMapping() throws Exception {
        assertEquals("Times New Roman", app.getFontName());
        app.ec.SetFontMapping(file("a.txt", "101=Arial\n100=\n100=Courier=Bold\n100=Serif\n").getPath());
        assertEquals("Courier=Bold", app.getFontName());
        app.ec.SetFontMapping(file("b.txt", "101=Arial\n").getPath());
        assertEquals("Times New Roman", app.getFontName());
    }
}
