// Stand-in for the MathFlow SDK, which no registry serves: the Structure Editor as an applet.
package com.dessci.mathflow.sdk.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class StructureEditorApplet extends SimpleEditorApplet {

    public StructureEditorApplet(String licenseKey, int licenseMode) throws LicenseException {
        super(licenseKey, licenseMode);
    }

    protected void showAboutBox() {
        new StructureEditorAboutBox((JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this)).setVisible(true);
    }
}
