/*
 * Provides the sample Style Editor's about box. It reuses the SDK Style Editor about box and
 * paints a black, antialiased version line built from VersionInfo, and both constructors pass the
 * owner straight to the superclass.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.StyleEditorAboutBox;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JDialog;
import javax.swing.JFrame;

import webeq3.util.VersionInfo;

public class SampleStyleEditorAboutBox extends StyleEditorAboutBox {

    public SampleStyleEditorAboutBox(JFrame ownerFrame) {
        super(ownerFrame);
    }

    public SampleStyleEditorAboutBox(JDialog ownerDialog) {
        super(ownerDialog);
    }

    public void paintCustomText(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.black);
        g2.setFont(new Font( "Helvetica", Font.BOLD, 12 ));
        // Version and release are joined with no separator between them.
        g2.drawString("version " + VersionInfo.getVersion() + VersionInfo.getRelease(), 55, 80);
    }
}
