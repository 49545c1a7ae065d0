package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.StyleEditorAboutBox;
import com.dessci.mathflow.sdk.editor.StyleEditorDialog;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import webeq3.app.StyleConfigurationInfo;

public class SampleStyleEditorDialog extends StyleEditorDialog {

    private StyleEditorDemoApplication ownerApp;

    /**
     * Creates the style editor dialog owned by the demo application
     * @param ownerFrame the owning application
     * @param licenseKey the product key
     * @param licenseMode the license mode
     * @param configInfo the editor configuration
     * @throws LicenseException if the product key is rejected
     */
    public SampleStyleEditorDialog(StyleEditorDemoApplication ownerFrame,
                                   String licenseKey,
                                   int licenseMode,
                                   StyleConfigurationInfo configInfo)
                                       throws LicenseException {
        super(ownerFrame, ownerFrame, licenseKey, licenseMode, configInfo);
        // Kept so the show and close callbacks can reach the owning application.
        this.ownerApp = ownerFrame;
        setTitle("Sample Style Editor");
        // Showing the dialog hands the event on to the owner, which ends its launch feedback.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                ownerApp.notifyEditorShown();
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
     * Overridden so undo stack can be cleared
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
        // Centres the box on the dialog. With x 100, width 600 and box width 400, the box lands at
        // x 200.
        aboutBox.setLocation(thisFrame.x + (thisFrame.width - aboutFrame.width) / 2,
                             thisFrame.y + (thisFrame.height - aboutFrame.height) / 2);
        aboutBox.show();
    }

    /**
     * Overridden to update the owner's source and image with the new MathML expression
     */
    protected void closeEditorWindow() {
        // The owner is refreshed only when getCallbackInfo() is 1, and this happens before the
        // window is hidden.
        if (getCallbackInfo() == 1)
            this.ownerApp.updateSrcAndImage();
        writeExportOptions();
        hide();
    }
}
