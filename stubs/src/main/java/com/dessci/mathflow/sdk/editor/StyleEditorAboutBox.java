// Stand-in for the MathFlow SDK, which no registry serves: the Style Editor's about box.
package com.dessci.mathflow.sdk.editor;

import javax.swing.JDialog;
import javax.swing.JFrame;

import webeq3.util.JAboutBox;

public class StyleEditorAboutBox extends JAboutBox {

    public StyleEditorAboutBox(JFrame ownerFrame) {
        super(ownerFrame, "MathFlow SDK Style Editor");
    }

    public StyleEditorAboutBox(JDialog ownerDialog) {
        super(ownerDialog, "MathFlow SDK Style Editor");
    }
}
