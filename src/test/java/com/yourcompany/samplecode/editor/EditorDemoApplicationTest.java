/*
 * Starts each of the three editor demo programs through its static main method, as a user would,
 * and checks what it does: the window and seed equation, the warning when unlicensed, the editor
 * dialog and its reuse, OK and Cancel, the preview, MathML files, the about boxes, undo and
 * quitting. Every test first calls start, which sets the shared app field that the helpers search,
 * and the AfterEach method disposes all windows so none leaks into the next test. Clicks that open
 * a window go through later, and the next driver call then deals with that window.
 */
package com.yourcompany.samplecode.editor;

import static com.yourcompany.samplecode.SwingDriver.answerMessage;
import static com.yourcompany.samplecode.SwingDriver.chooseFile;
import static com.yourcompany.samplecode.SwingDriver.disposeAll;
import static com.yourcompany.samplecode.SwingDriver.exitStatus;
import static com.yourcompany.samplecode.SwingDriver.find;
import static com.yourcompany.samplecode.SwingDriver.hasColor;
import static com.yourcompany.samplecode.SwingDriver.idle;
import static com.yourcompany.samplecode.SwingDriver.later;
import static com.yourcompany.samplecode.SwingDriver.licensed;
import static com.yourcompany.samplecode.SwingDriver.menuItem;
import static com.yourcompany.samplecode.SwingDriver.onEdt;
import static com.yourcompany.samplecode.SwingDriver.showing;
import static com.yourcompany.samplecode.SwingDriver.snapshot;
import static com.yourcompany.samplecode.SwingDriver.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import webeq3.util.JAboutBox;

/**
 * The jobs of SimpleEditorDemoApplication, StructureEditorDemoApplication and
 * StyleEditorDemoApplication, each started through its main method as a user starts it.
 */
class EditorDemoApplicationTest {

    /**
     * Differs from the seed x + y, so after OK a source holding exactly this text shows that the
     * editor's text was copied back.
     */
    private static final String EDITED = "<math><mi>a</mi><mo>-</mo><mi>b</mi></math>";

    /**
     * JUnit makes a fresh folder for each test; openFile writes eq.mml here and the save test
     * writes saved.mml.
     */
    @TempDir
    Path folder;

    /**
     * The main frame of the program under test, set by start; the helpers other than editor and
     * press read it, so start must run first.
     */
    private JFrame app;

    @AfterEach
    void closeWindows() {
        // Without this, a window left by one test could be matched by window or showing in the
        // next.
        disposeAll();
    }

    private void start(Class<? extends JFrame> program) throws Exception {
        // The cast to Object passes the empty array as main's single argument instead of letting
        // invoke spread it as its own varargs.
        onEdt(() -> program.getMethod("main", String[].class).invoke(null, (Object) new String[0]));
        // Picks the frame whose class is the program's, not some other open frame.
        app = window(JFrame.class, program::isInstance);
    }

    private JTextArea source() {
        // The predicate accepts any text area, so this is the first one found in the main window,
        // its MathML source.
        return find(app, JTextArea.class, t -> true);
    }

    private JComponent preview() {
        // Matched by simple class name, as that class is not imported here.
        return find(app, JComponent.class, c -> c.getClass().getSimpleName().equals("ImageCanvas"));
    }

    private JDialog openEditor() {
        // The button is clicked through later, and editor() then finds the dialog it opens.
        later(() -> find(app, JButton.class, b -> b.getText().equals("Edit Equation...")).doClick());
        return editor();
    }

    private static JDialog editor() {
        // Editor dialogs are told apart by a title starting with "Sample"; the same test is used
        // where a test checks that none is showing.
        return window(JDialog.class, d -> d.getTitle().startsWith("Sample"));
    }

    private static void press(JDialog editor, String button) {
        onEdt(() -> find(editor, JButton.class, b -> b.getText().equals(button)).doClick());
    }

    private void openFile(String text) throws Exception {
        // Files.writeString returns the path it wrote, turned into the File that the chooser is
        // given.
        File file = Files.writeString(folder.resolve("eq.mml"), text).toFile();
        later(() -> menuItem(app.getJMenuBar(), "Open MathML...").doClick());
        chooseFile(file);
        // Called before any test reads the source loaded from the file.
        idle();
    }

    /**
     * Each test below runs once for each of the three program classes.
     */
    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void startShowsTheSeedEquationAndNoPreview(Class<? extends JFrame> program) throws Exception {
        start(program);
        assertEquals(new Rectangle(200, 100, 700, 500), onEdt(() -> app.getBounds()));
        assertEquals("<math>\n   <mi>x</mi>\n   <mo>+</mo>\n   <mi>y</mi>\n</math>", onEdt(() -> source().getText()));
        // Before any edit the preview holds no equation, so it must contain red pixels.
        assertTrue(hasColor(snapshot(preview()), Color.red), "the red \"No preview image\" text");
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void editWithoutLicenceWarnsAndRestoresTheCursor(Class<? extends JFrame> program) throws Exception {
        start(program);
        // Not wrapped in licensed(), so Edit must refuse and show the licence message instead of
        // the editor.
        later(() -> find(app, JButton.class, b -> b.getText().equals("Edit Equation...")).doClick());
        assertEquals("Your MathFlow SDK license is not valid.", answerMessage());
        idle();
        // The cursor is back to default after the refusal, and no editor dialog is showing.
        assertEquals(Cursor.DEFAULT_CURSOR, (int) onEdt(() -> app.getCursor().getType()));
        assertFalse(showing(JDialog.class, d -> d.getTitle().startsWith("Sample")));
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void editorOpensOnTheSourceBesideTheWindowAndIsReused(Class<? extends JFrame> program) throws Exception {
        start(program);
        // Closing the resource at the end of the block ends the licence, so it only covers this
        // test.
        try (AutoCloseable licence = licensed()) {
            JDialog editor = openEditor();
            Point corner = onEdt(() -> app.getLocationOnScreen());
            // The editor sits 30 pixels right of and below the frame's screen corner: a frame at
            // 200,100 puts it at 230,130.
            assertEquals(new Point(corner.x + 30, corner.y + 30), onEdt(() -> editor.getLocation()));
            assertEquals(onEdt(() -> source().getText()), onEdt(() -> find(editor, JTextArea.class, t -> true).getText()));
            assertEquals(Cursor.DEFAULT_CURSOR, (int) onEdt(() -> app.getCursor().getType()));
            press(editor, "Cancel");
            // A second open after Cancel must return the very same dialog object, so the dialog is
            // kept and reused.
            assertSame(editor, openEditor());
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void okShowsTheEditedEquationAndItsPreviewWhileCancelChangesNothing(Class<? extends JFrame> program)
            throws Exception {
        start(program);
        try (AutoCloseable licence = licensed()) {
            JDialog editor = openEditor();
            onEdt(() -> find(editor, JTextArea.class, t -> true).setText(EDITED));
            press(editor, "OK");
            assertEquals(EDITED, onEdt(() -> source().getText()));
            BufferedImage preview = snapshot(preview());
            assertFalse(hasColor(preview, Color.red), "no \"No preview image\" text");
            // The yellow image is centred across and its baseline lies at mid-height.
            int left = preview.getWidth(), right = 0, top = preview.getHeight(), bottom = 0;
            // Finds the bounding box of pure yellow pixels; the mask drops alpha before comparing
            // with 0xffff00.
            for (int y = 0; y < preview.getHeight(); y++)
                for (int x = 0; x < preview.getWidth(); x++)
                    if ((preview.getRGB(x, y) & 0xffffff) == 0xffff00) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
            // Left plus right equals the width when the box is centred: with width 300, left 100
            // and right 199 give 299, one off, which passes.
            assertTrue(Math.abs(left + right - preview.getWidth()) <= 2, "centred across");
            assertTrue(top < preview.getHeight() / 2 && bottom >= preview.getHeight() / 2, "baseline at mid-height");

            // The returned dialog is ignored because editor is already the same reused object.
            openEditor();
            onEdt(() -> find(editor, JTextArea.class, t -> true).setText("<math><mi>z</mi></math>"));
            press(editor, "Cancel");
            // Cancel must leave the source as OK last set it.
            assertEquals(EDITED, onEdt(() -> source().getText()));
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void doubleClickOnAPreviewReopensTheEditor(Class<? extends JFrame> program) throws Exception {
        start(program);
        try (AutoCloseable licence = licensed()) {
            JComponent preview = preview();
            // A click event with a click count of 2 at 10,10, no modifiers and no popup trigger.
            Runnable doubleClick = () -> preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 10, 10, 2, false));
            // Sent with onEdt, because with no preview yet the double-click must open nothing.
            onEdt(doubleClick::run);
            assertFalse(showing(JDialog.class, d -> d.getTitle().startsWith("Sample")), "no preview yet");

            // OK on the unchanged seed makes a preview; the next double-click is sent with later
            // because it opens the editor.
            press(openEditor(), "OK");
            later(doubleClick::run);
            assertTrue(editor().isShowing());
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void openAndSaveMathML(Class<? extends JFrame> program) throws Exception {
        start(program);
        openFile("<math>\r\n<mn>2</mn>\r\n</math>");
        // The loaded CRLF line ends become \n, and a \n is added after the last line.
        assertEquals("<math>\n<mn>2</mn>\n</math>\n", onEdt(() -> source().getText()));

        File saved = folder.resolve("saved.mml").toFile();
        later(() -> menuItem(app.getJMenuBar(), "Save MathML...").doClick());
        chooseFile(saved);
        idle();
        // The saved text has one more line end, the platform's, after the source's final \n.
        assertEquals("<math>\n<mn>2</mn>\n</math>\n" + System.lineSeparator(), Files.readString(saved.toPath()));

        // A write error, as on a full disk, is shown and not taken for a save.
        later(() -> menuItem(app.getJMenuBar(), "Save MathML...").doClick());
        // Every write to /dev/full fails, so the save must report the error instead of treating it
        // as done.
        chooseFile(new File("/dev/full"));
        assertEquals("Can't save the file: /dev/full", answerMessage());
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void helpAboutShowsTheSampleAboutBoxCentred(Class<? extends JFrame> program) throws Exception {
        start(program);
        onEdt(() -> menuItem(app.getJMenuBar(), "About").doClick());
        JAboutBox box = window(JAboutBox.class, b -> b.getOwner() == app);
        // For SimpleEditorDemoApplication the expected class name is SampleSimpleEditorAboutBox.
        assertEquals("Sample" + program.getSimpleName().replace("DemoApplication", "AboutBox"),
                     box.getClass().getSimpleName());
        // The frame at 200,100 sized 700 by 500 has its centre at 550,350, so a box at 400,250 is
        // centred on it when it is 300 by 200.
        assertEquals(new Point(400, 250), onEdt(() -> box.getLocation()));
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void theEditorsHelpAboutShowsTheSampleAboutBoxCentredOnTheEditor(Class<? extends JFrame> program)
            throws Exception {
        start(program);
        try (AutoCloseable licence = licensed()) {
            JDialog editor = openEditor();
            onEdt(() -> menuItem(editor.getJMenuBar(), "About").doClick());
            JAboutBox box = window(JAboutBox.class, b -> b.getOwner() == editor);
            assertEquals("Sample" + program.getSimpleName().replace("DemoApplication", "AboutBox"),
                         box.getClass().getSimpleName());
            Rectangle e = onEdt(() -> editor.getBounds());
            Rectangle b = onEdt(() -> box.getBounds());
            // Centres the box on the editor; integer division rounds an odd difference down.
            assertEquals(new Point(e.x + (e.width - b.width) / 2, e.y + (e.height - b.height) / 2), b.getLocation());
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void reopeningOnAnotherEquationLeavesNothingToUndo(Class<? extends JFrame> program) throws Exception {
        start(program);
        try (AutoCloseable licence = licensed()) {
            // Opening and cancelling first creates the dialog, so the next open reuses it on a
            // different equation.
            press(openEditor(), "Cancel");
            openFile("<math><mn>7</mn></math>");
            JDialog editor = openEditor();
            onEdt(() -> menuItem(editor.getJMenuBar(), "Undo").doClick());
            // Undo leaves the newly loaded text unchanged, so no edits carry over from the earlier
            // equation.
            assertEquals("<math><mn>7</mn></math>\n", onEdt(() -> find(editor, JTextArea.class, t -> true).getText()));
        }
    }

    @ParameterizedTest
    @ValueSource(classes = {SimpleEditorDemoApplication.class, StructureEditorDemoApplication.class,
                            StyleEditorDemoApplication.class})
    void quitCtrlQAndClosingTheWindowEndTheProgram(Class<? extends JFrame> program) throws Exception {
        start(program);
        // The status the action ends the program with; each of the three ways to quit must give 0.
        assertEquals(0, exitStatus(() -> menuItem(app.getJMenuBar(), "Quit").doClick()));
        // processKeyBindings lets a menu accelerator or window binding for Ctrl+Q act as if the
        // key were pressed in the source area.
        assertEquals(0, exitStatus(() -> SwingUtilities.processKeyBindings(new KeyEvent(source(),
                KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Q,
                KeyEvent.CHAR_UNDEFINED))));
        // The same event the window's close button sends.
        assertEquals(0, exitStatus(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING))));
    }
}
