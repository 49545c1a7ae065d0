package com.yourcompany.samplecode.editor;

import static com.yourcompany.samplecode.SwingDriver.answerMessage;
import static com.yourcompany.samplecode.SwingDriver.disposeAll;
import static com.yourcompany.samplecode.SwingDriver.find;
import static com.yourcompany.samplecode.SwingDriver.hasColor;
import static com.yourcompany.samplecode.SwingDriver.idle;
import static com.yourcompany.samplecode.SwingDriver.later;
import static com.yourcompany.samplecode.SwingDriver.licensed;
import static com.yourcompany.samplecode.SwingDriver.onEdt;
import static com.yourcompany.samplecode.SwingDriver.snapshot;
import static com.yourcompany.samplecode.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dessci.mathflow.sdk.editor.EquationEditor;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.mockito.InOrder;

/**
 * The applets' jobs. Each applet is started as its host starts it: the test supplies the host's
 * stub and context, puts the applet on screen, and calls init and start.
 */
class EditorAppletTest {

    private static final String PLACEHOLDER_ALPHA = "<math><mi>x</mi><mo>+</mo><mi>&alpha;</mi></math>";

    private final AppletContext context = mock(AppletContext.class);

    @AfterEach
    void closeWindows() {
        disposeAll();
    }

    private <T extends JApplet> T host(T applet) {
        AppletStub stub = mock(AppletStub.class);
        when(stub.getAppletContext()).thenReturn(context);
        when(stub.isActive()).thenReturn(true);
        applet.setStub(stub);
        JFrame browser = new JFrame("host");
        browser.add(applet);
        browser.setBounds(100, 100, 600, 500);
        browser.setVisible(true);
        applet.init();
        applet.start();
        browser.validate();
        return applet;
    }

    private static void click(JApplet applet, String button) {
        later(() -> find(applet, JButton.class, b -> b.getText().equals(button)).doClick());
    }

    private static JFrame editorFrame() {
        return window(JFrame.class, f -> f.getClass().getSimpleName().startsWith("Sample"));
    }

    @Test
    void simpleDemoInitMeetsTheRefusedLicenceAndQueryHasNoEditor() {
        SimpleEditorDemoApplet applet = onEdt(() -> new SimpleEditorDemoApplet());
        later(() -> host(applet));
        assertEquals("Your MathFlow SDK license is not valid.", answerMessage());
        idle();

        click(applet, "Query MathML");
        assertEquals("You don't have a valid MathFlow SDK license key.", answerMessage());

        click(applet, "Launch Editor");
        assertEquals("Your MathFlow SDK license is not valid.", answerMessage());
        idle();
        InOrder status = inOrder(context);
        status.verify(context).showStatus("launching Simple Editor...");
        status.verify(context).showStatus("");
    }

    @Test
    void simpleDemoBehindTheLicenceQueriesAndLaunchesTheEditor() throws Exception {
        try (AutoCloseable licence = licensed()) {
            SimpleEditorDemoApplet applet = onEdt(() -> host(new SimpleEditorDemoApplet()));
            click(applet, "Query MathML");
            assertEquals(PLACEHOLDER_ALPHA, answerMessage());

            click(applet, "Launch Editor");
            JFrame editor = editorFrame();
            Point corner = onEdt(() -> applet.getLocationOnScreen());
            assertEquals(new Point(corner.x + 30, corner.y + 30), onEdt(() -> editor.getLocation()));
        }
    }

    @Test
    void closingTheSimpleEditorDrawsTheEquationTransparentlyAndPrintsItsMetrics() throws Exception {
        try (AutoCloseable licence = licensed()) {
            SimpleEditorDemoApplet applet = onEdt(() -> host(new SimpleEditorDemoApplet()));
            click(applet, "Launch Editor");
            JFrame editor = editorFrame();

            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            PrintStream out = System.out;
            System.setOut(new PrintStream(printed, true));
            try {
                onEdt(() -> editor.dispatchEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSING)));
            } finally {
                System.setOut(out);
            }
            assertTrue(printed.toString().matches("h=\\d+, w=\\d+, a=\\d+\\R"), printed.toString());

            BufferedImage drawn = snapshot(find(applet, JComponent.class,
                    c -> c.getClass().getSimpleName().equals("ImageCanvas")));
            assertFalse(hasColor(drawn, Color.white), "the white background is transparent");
            assertTrue(hasColor(drawn, Color.black), "the equation is drawn");
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {StructureEditorDemoApplet.class, StyleEditorDemoApplet.class})
    void editWithoutLicenceWarnsAndClearsTheStatus(Class<? extends JApplet> type) throws Exception {
        JApplet applet = onEdt(() -> host(type.getConstructor().newInstance()));
        click(applet, "Edit Equation...");
        assertEquals("Your MathFlow SDK license is not valid.", answerMessage());
        idle();
        InOrder status = inOrder(context);
        status.verify(context).showStatus("launching " + type.getSimpleName().replace("EditorDemoApplet", " Editor..."));
        status.verify(context).showStatus("");
    }

    @ParameterizedTest
    @ValueSource(classes = {StructureEditorDemoApplet.class, StyleEditorDemoApplet.class})
    void okUpdatesSourceAndPreviewAndDoubleClickReopens(Class<? extends JApplet> type) throws Exception {
        try (AutoCloseable licence = licensed()) {
            JApplet applet = onEdt(() -> host(type.getConstructor().newInstance()));
            JTextArea source = find(applet, JTextArea.class, t -> true);
            click(applet, "Edit Equation...");
            JFrame editor = editorFrame();
            JTextArea edited = find(editor, JTextArea.class, t -> true);
            assertEquals(onEdt(() -> source.getText()), onEdt(() -> edited.getText()));

            onEdt(() -> edited.setText("<math><mi>a</mi></math>"));
            onEdt(() -> find(editor, JButton.class, b -> b.getText().equals("OK")).doClick());
            assertEquals("<math><mi>a</mi></math>", onEdt(() -> source.getText()));
            JComponent preview = find(applet, JComponent.class, c -> c.getClass().getSimpleName().equals("ImageCanvas"));
            assertTrue(hasColor(snapshot(preview), Color.yellow));
            assertFalse(onEdt(() -> editor.isShowing()));

            onEdt(() -> preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 10, 10, 2, false)));
            assertEquals(editor, editorFrame());
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {SampleSimpleEditorApplet.class, SampleStructureEditorApplet.class,
                            SampleStyleEditorApplet.class})
    void thePlaceholderKeyMakesNoApplet(Class<? extends JApplet> type) {
        LicenseException refused = assertThrows(LicenseException.class, () -> {
            try {
                type.getConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        assertEquals(0, refused.getCode());
    }

    @ParameterizedTest
    @ValueSource(classes = {SampleSimpleEditorApplet.class, SampleStructureEditorApplet.class,
                            SampleStyleEditorApplet.class})
    void behindTheLicenceTheAppletHoldsTheEditor(Class<? extends JApplet> type) throws Exception {
        try (AutoCloseable licence = licensed()) {
            JApplet applet = onEdt(() -> host(type.getConstructor().newInstance()));
            EquationEditor editor = (EquationEditor) applet;
            onEdt(() -> editor.setMathML(PLACEHOLDER_ALPHA));
            assertEquals(PLACEHOLDER_ALPHA, onEdt(() -> editor.getFormattedMathML(1, 0, 0, "", 0)));
            assertEquals(PLACEHOLDER_ALPHA, onEdt(() -> find(applet, JTextArea.class, t -> true).getText()));
        }
    }
}
