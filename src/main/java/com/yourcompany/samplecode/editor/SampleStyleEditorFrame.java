package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.StyleEditorAboutBox;
import com.dessci.mathflow.sdk.editor.StyleEditorFrame;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import webeq3.app.StyleConfigurationInfo;

public class SampleStyleEditorFrame extends StyleEditorFrame {

    private StyleEditorDemoApplet ownerApplet;

    /**
     * Creates the style editor frame owned by the demo applet
     * @param ownerFrame the owning applet
     * @param licenseKey the product key
     * @param licenseMode the license mode
     * @param configInfo the editor configuration
     * @throws LicenseException if the product key is rejected
     */
    public SampleStyleEditorFrame(StyleEditorDemoApplet ownerFrame,
                                  String licenseKey,
                                  int licenseMode,
                                  StyleConfigurationInfo configInfo)
                                      throws LicenseException {
        super(ownerFrame, licenseKey, licenseMode, configInfo);
        // Assigned before the listener is added, so the listener sees the owner passed in.
        this.ownerApplet = ownerFrame;
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                // Ends the owner's launch feedback once the frame is on screen.
                ownerApplet.notifyEditorShown();
            }
        });
    }

    /**
     * Returns the equation in formatted MathML
     * @return the equation's MathML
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
        // Only the scale and background vary; colour, alignment and the remaining numeric settings
        // stay fixed.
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
     * Overridden so that undo stack can be cleared
     * @param _mathml the MathML to load
     */
    public void setMathML(String _mathml) {
        super.setMathML(_mathml);
        // Clearing after the load, not before it, also drops anything the load itself recorded, so
        // undo cannot return to the previous equation.
        clearUndoStack();
    }

    /**
     * Overridden to display our sample about box
     */
    protected void showAboutBox() {
        StyleEditorAboutBox aboutBox = new SampleStyleEditorAboutBox(this);
        Rectangle thisFrame = this.getBounds();
        Rectangle aboutFrame = aboutBox.getBounds();
        // Centres the box on the frame. A box wider than the frame gets a negative offset.
        aboutBox.setLocation(thisFrame.x + (thisFrame.width - aboutFrame.width) / 2,
                             thisFrame.y + (thisFrame.height - aboutFrame.height) / 2);
        aboutBox.show();
    }

    /**
     * Overridden to notify applet frame is being closed
     */
    protected void closeEditorWindow() {
        // The owner is refreshed only when getCallbackInfo() is 1, and this happens before the
        // frame is hidden.
        if (getCallbackInfo() == 1)
            this.ownerApplet.updateSrcAndImage();
        writeExportOptions();
        // Hiding keeps the instance for the next showing.
        hide();
    }
}
