// Stand-in for the MathFlow SDK, which no registry serves: the Structure Editor's about box.
package com.dessci.mathflow.sdk.editor;

import javax.swing.JDialog;
import javax.swing.JFrame;

import webeq3.util.JAboutBox;

public class StructureEditorAboutBox extends JAboutBox {

    public StructureEditorAboutBox(JFrame ownerFrame) {
        super(ownerFrame, "MathFlow SDK Structure Editor");
    }

    public StructureEditorAboutBox(JDialog ownerDialog) {
        super(ownerDialog, "MathFlow SDK Structure Editor");
    }
}
