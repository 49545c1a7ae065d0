package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.StructureEditorApplet;
import com.dessci.mathflow.sdk.license.LicenseException;

public class SampleStructureEditorApplet extends StructureEditorApplet {

    /**
     * Creates the applet with the sample product key and license mode 1.
     * @throws LicenseException if the product key is rejected
     */
    public SampleStructureEditorApplet() throws LicenseException {
        // The placeholder key must be replaced; a rejected key makes this constructor throw, so no
        // applet is created.
        super("Your MathFlow SDK product key goes here",
                                       1);
    }
}
