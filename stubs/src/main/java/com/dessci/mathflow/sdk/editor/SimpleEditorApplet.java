// Stand-in for the MathFlow SDK, which no registry serves: the Simple Editor as an applet.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseCheck;
import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The editor fills the applet, so there is no window to close and no OK or Cancel.
 */
public class SimpleEditorApplet extends JApplet implements EquationEditor {

    private final EditorPane editorPane;

    /**
     * @throws LicenseException when the product key is refused, and no applet is made
     */
    public SimpleEditorApplet(String licenseKey, int licenseMode) throws LicenseException {
        LicenseCheck.verify(licenseKey);
        editorPane = new EditorPane(this, null, null, this::showAboutBox);
    }

    public EditorPane getEditorPane() {
        return editorPane;
    }

    protected void showAboutBox() {
        new SimpleEditorAboutBox((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this)).setVisible(true);
    }
}
