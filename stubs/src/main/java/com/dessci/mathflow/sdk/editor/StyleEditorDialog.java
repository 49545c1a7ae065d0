// Stand-in for the MathFlow SDK, which no registry serves: the Style Editor in a dialog.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JFrame;

import webeq3.app.StyleConfigurationInfo;

public class StyleEditorDialog extends SimpleEditorDialog {

    public StyleEditorDialog(JFrame owner, JFrame callbackOwner, String licenseKey, int licenseMode,
                            StyleConfigurationInfo configInfo) throws LicenseException {
        super(owner, callbackOwner, licenseKey, licenseMode, configInfo);
        setTitle("MathFlow SDK Style Editor");
    }

    protected void showAboutBox() {
        new StyleEditorAboutBox(this).setVisible(true);
    }
}
