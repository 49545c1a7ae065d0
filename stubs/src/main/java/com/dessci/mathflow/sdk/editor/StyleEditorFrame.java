// Stand-in for the MathFlow SDK, which no registry serves: the Style Editor in a frame of its own,
// launched from an applet.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JApplet;

import webeq3.app.StyleConfigurationInfo;

public class StyleEditorFrame extends SimpleEditorFrame {

    public StyleEditorFrame(JApplet ownerApplet, String licenseKey, int licenseMode,
                           StyleConfigurationInfo configInfo) throws LicenseException {
        super(ownerApplet, licenseKey, licenseMode, configInfo);
        setTitle("MathFlow SDK Style Editor");
    }

    protected void showAboutBox() {
        new StyleEditorAboutBox(this).setVisible(true);
    }
}
