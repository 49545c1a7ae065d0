// Stand-in for the MathFlow SDK, which no registry serves: the Structure Editor in a dialog.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JFrame;

import webeq3.app.StructureConfigurationInfo;

public class StructureEditorDialog extends SimpleEditorDialog {

    public StructureEditorDialog(JFrame owner, JFrame callbackOwner, String licenseKey, int licenseMode,
                            StructureConfigurationInfo configInfo) throws LicenseException {
        super(owner, callbackOwner, licenseKey, licenseMode, configInfo);
        setTitle("MathFlow SDK Structure Editor");
    }

    protected void showAboutBox() {
        new StructureEditorAboutBox(this).setVisible(true);
    }
}
