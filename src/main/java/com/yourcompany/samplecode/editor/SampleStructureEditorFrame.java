/*
 * Wraps the SDK Structure Editor frame for StructureEditorDemoApplet and keeps a reference to the
 * applet for two callbacks. notifyEditorShown runs on each showing of the frame. updateSrcAndImage
 * runs on close when getCallbackInfo() returns 1. Unlike the structure dialog, getMathML here
 * passes 1 as the first formatting argument. Closing writes the export options and then hides the
 * frame rather than disposing it.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.StructureEditorFrame;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import webeq3.app.StructureConfigurationInfo;
import webeq3.util.JAboutBox;

public class SampleStructureEditorFrame extends StructureEditorFrame {

    /**
     * Set once in the constructor; the show listener and closeEditorWindow call back through it.
     */
    private StructureEditorDemoApplet ownerApplet;

    public SampleStructureEditorFrame(StructureEditorDemoApplet ownerFrame,
                                      String licenseKey,
                                      int licenseMode,
                                      StructureConfigurationInfo configInfo)
                                          throws LicenseException {
        // Unlike the dialog, the applet is passed only once.
        super(ownerFrame, licenseKey, licenseMode, configInfo);
        this.ownerApplet = ownerFrame;
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                ownerApplet.notifyEditorShown();
            }
        });
    }

    /**
     * Returns the equation in formatted MathML
     * @return MathML from structure editor
     */
    public String getMathML() {
        return getFormattedMathML(1, 0, 0, "", 0);
    }

    /**
     * Gets the current equation image
     * @param scaleFactor The scaling percent
     * @param background The image background color
     * @return the equation image
     */
    public Image getEquationImage(int scaleFactor, String background) {
        // The "black", "left", "top" and zero arguments are fixed, so callers vary only the scale
        // and the background.
        return getEquationImage(scaleFactor,
                                0,
                                "black",
                                background,
                                "left",
                                "top",
                                0,
                                0,
                                0,
                                0);
    }

    /**
     * Overridden to display sample about box
     */
    protected void showAboutBox() {
        JAboutBox aboutBox = new SampleStructureEditorAboutBox(this);
        Rectangle thisFrame = this.getBounds();
        Rectangle aboutFrame = aboutBox.getBounds();
        // Integer division rounds the centering down: a frame width of 501 and a box width of 300
        // give an offset of 100.
        aboutBox.setLocation(thisFrame.x + (thisFrame.width - aboutFrame.width) / 2,
                             thisFrame.y + (thisFrame.height - aboutFrame.height) / 2);
        aboutBox.show();
    }

    /**
     * Overridden to notify applet frame is being closed
     */
    protected void closeEditorWindow() {
        if (getCallbackInfo() == 1)
            this.ownerApplet.updateSrcAndImage();
        writeExportOptions();
        // hide keeps the frame alive, whereas the Simple Editor frame disposes itself.
        hide();
    }
}
