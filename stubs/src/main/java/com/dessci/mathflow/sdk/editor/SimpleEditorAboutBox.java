// Stand-in for the MathFlow SDK, which no registry serves: the Simple Editor's about box.
package com.dessci.mathflow.sdk.editor;

import javax.swing.JDialog;
import javax.swing.JFrame;

import webeq3.util.JAboutBox;

public class SimpleEditorAboutBox extends JAboutBox {

    public SimpleEditorAboutBox(JFrame ownerFrame) {
        super(ownerFrame, "MathFlow SDK Simple Editor");
    }

    public SimpleEditorAboutBox(JDialog ownerDialog) {
        super(ownerDialog, "MathFlow SDK Simple Editor");
    }
}
