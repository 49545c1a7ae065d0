// Stand-in for the MathFlow SDK, which no registry serves. The real editors are WYSIWYG equation
// editors; this plain stand-in edits the equation's MathML as text.
package com.dessci.mathflow.sdk.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.undo.UndoManager;

import webeq3.app.ConfigurationInfo;
import webeq3.util.EquationRenderer;

/**
 * The contents of every editor window and applet: the MathML in a text area whose edits can be
 * undone, a menu bar unless the configuration leaves it out, and OK and Cancel in a window.
 */
public class EditorPane extends JPanel {

    final JTextArea text = new JTextArea(15, 50);
    final UndoManager undo = new UndoManager();
    /** The MathML last set or accepted with OK; Cancel goes back to it. */
    private String accepted = "";
    int callbackInfo;
    private final Runnable close;

    /**
     * @param close the owner's closeEditorWindow, called on OK, Cancel and window closing; an
     *        owner that is no window has none
     * @param about the owner's showAboutBox, called from Help > About
     */
    EditorPane(RootPaneContainer owner, ConfigurationInfo config, Runnable close, Runnable about) {
        super(new BorderLayout());
        this.close = close;
        text.setFont(new Font("Monospaced", Font.PLAIN, 13));
        text.getDocument().addUndoableEditListener(undo);
        add(new JScrollPane(text), BorderLayout.CENTER);
        if (config == null || config.isMenuBarIncluded())
            owner.getRootPane().setJMenuBar(createMenuBar(about));
        if (owner instanceof Window) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton("OK");
            ok.addActionListener(e -> finish(1));
            JButton cancel = new JButton("Cancel");
            cancel.addActionListener(e -> finish(0));
            buttons.add(ok);
            buttons.add(cancel);
            add(buttons, BorderLayout.SOUTH);
            ((Window) owner).addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    finish(0);
                }
            });
            ((Window) owner).setSize(600, 400);
        }
        owner.setContentPane(this);
    }

    private JMenuBar createMenuBar(Runnable about) {
        JMenuItem undoItem = new JMenuItem("Undo");
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        undoItem.addActionListener(e -> {
            if (undo.canUndo())
                undo.undo();
        });
        JMenu editMenu = new JMenu("Edit");
        editMenu.add(undoItem);
        JMenuItem aboutItem = new JMenuItem("About");
        aboutItem.addActionListener(e -> about.run());
        JMenu helpMenu = new JMenu("Help");
        helpMenu.add(aboutItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(editMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    /** Loading an equation is not an edit, so it leaves nothing to undo. */
    void setMathML(String mathml) {
        accepted = mathml;
        text.setText(mathml);
        undo.discardAllEdits();
    }

    /**
     * OK keeps the MathML only when it parses, since the owner draws it next; Cancel and closing
     * the window go back to the MathML held before.
     */
    private void finish(int info) {
        if (info == 1) {
            try {
                EquationRenderer.parse(text.getText());
            } catch (IllegalArgumentException e) {
                JOptionPane.showMessageDialog(this, "The MathML is not valid: " + e.getMessage(),
                        "MathFlow SDK Editor", JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
        setMathML(info == 1 ? text.getText() : accepted);
        callbackInfo = info;
        close.run();
    }
}
