/*
 * Provides the sample Structure Editor's about box. It reuses the SDK Structure Editor about box
 * and adds one antialiased, dark-grey caption line, and both constructors pass the owning frame or
 * dialog straight to the superclass.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.StructureEditorAboutBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SampleStructureEditorAboutBox extends StructureEditorAboutBox {

    public SampleStructureEditorAboutBox(JFrame ownerFrame) {
        super(ownerFrame);
    }

    public SampleStructureEditorAboutBox(JDialog ownerDialog) {
        super(ownerDialog);
    }

    public void paintCustomText(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(new Color(77, 77, 77));
        g2.setFont(new Font( "Helvetica", Font.BOLD, 12 ));
        // The caption's baseline is 55 pixels from the left and 130 from the top.
        g2.drawString("This is the sample Structure Editor", 55, 130);
    }
}
