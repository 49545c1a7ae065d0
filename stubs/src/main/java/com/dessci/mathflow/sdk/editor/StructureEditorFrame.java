// Stand-in for the MathFlow SDK, which no registry serves: the Structure Editor in a frame of its own,
// launched from an applet.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JApplet;

import webeq3.app.StructureConfigurationInfo;

public class StructureEditorFrame extends SimpleEditorFrame {

    public StructureEditorFrame(JApplet ownerApplet, String licenseKey, int licenseMode,
                           StructureConfigurationInfo configInfo) throws LicenseException {
        super(ownerApplet, licenseKey, licenseMode, configInfo);
        setTitle("MathFlow SDK Structure Editor");
    }

    protected void showAboutBox() {
        new StructureEditorAboutBox(this).setVisible(true);
    }
}
