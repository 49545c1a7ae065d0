// Stand-in for the MathFlow SDK, which no registry serves: the Simple Editor in a dialog.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseCheck;
import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JDialog;
import javax.swing.JFrame;

import webeq3.app.ConfigurationInfo;

public class SimpleEditorDialog extends JDialog implements EquationEditor {

    private final EditorPane editorPane;

    /**
     * @param owner the frame that owns the dialog
     * @param callbackOwner the frame that the editor reports back to
     * @throws LicenseException when the product key is refused
     */
    public SimpleEditorDialog(JFrame owner, JFrame callbackOwner, String licenseKey, int licenseMode,
                              ConfigurationInfo configInfo) throws LicenseException {
        super(owner, "MathFlow SDK Simple Editor");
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
