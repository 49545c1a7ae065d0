// Stand-in for the MathFlow SDK, which no registry serves: the Simple Editor in a frame of its own,
// launched from an applet.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseCheck;
import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JApplet;
import javax.swing.JFrame;

import webeq3.app.ConfigurationInfo;

public class SimpleEditorFrame extends JFrame implements EquationEditor {

    private final EditorPane editorPane;

    public SimpleEditorFrame(JApplet ownerApplet, String licenseKey, int licenseMode)
            throws LicenseException {
        this(ownerApplet, licenseKey, licenseMode, null);
    }

    /**
     * @throws LicenseException when the product key is refused
     */
    public SimpleEditorFrame(JApplet ownerApplet, String licenseKey, int licenseMode,
                             ConfigurationInfo configInfo) throws LicenseException {
        super("MathFlow SDK Simple Editor");
        LicenseCheck.verify(licenseKey);
        editorPane = new EditorPane(this, configInfo, this::closeEditorWindow, this::showAboutBox);
    }

    public EditorPane getEditorPane() {
        return editorPane;
    }

    protected void closeEditorWindow() {
        setVisible(false);
    }

    protected void showAboutBox() {
        new SimpleEditorAboutBox(this).setVisible(true);
    }
}
