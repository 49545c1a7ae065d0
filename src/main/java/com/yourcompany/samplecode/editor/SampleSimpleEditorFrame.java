/*
 * Wraps the SDK Simple Editor frame for SimpleEditorDemoApplet and keeps a reference to that
 * applet. Each showing of the frame is reported back through notifyEditorShown. On close, the
 * edited equation is pushed to the applet through updateEquationImage before the frame is
 * released. getMathML and getEquationImage fix most formatting arguments, so the applet only
 * chooses a scale and a background. showAboutBox centers the sample about box over this frame.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.SimpleEditorAboutBox;
import com.dessci.mathflow.sdk.editor.SimpleEditorFrame;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import webeq3.app.SimpleConfigurationInfo;

public class SampleSimpleEditorFrame extends SimpleEditorFrame {

    /**
     * This is null only if a constructor received null, and closeEditorWindow checks it before
     * calling back.
     */
    private SimpleEditorDemoApplet ownerApplet = null;

    public SampleSimpleEditorFrame(SimpleEditorDemoApplet ownerApplet,
                                   String licenseKey,
                                   int licenseMode)
                                       throws LicenseException {
        super(ownerApplet, licenseKey, licenseMode);
        this.ownerApplet = ownerApplet;
        setTitle("Sample Simple Editor");
        // The listener fires on every show, so the wait cursor and status message that showEditor
        // sets in the applet are cleared once the frame is actually visible.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                SampleSimpleEditorFrame.this.ownerApplet.notifyEditorShown();
            }
        });
    }

    public SampleSimpleEditorFrame
        (SimpleEditorDemoApplet ownerApplet,
         String licenseKey,
         int licenseMode, SimpleConfigurationInfo configInfo)
        throws LicenseException
    {
        // Same as the first constructor but also forwards a SimpleConfigurationInfo; this is the
        // form the demo applet calls.
        super(ownerApplet, licenseKey, licenseMode, configInfo);
        this.ownerApplet = ownerApplet;
        setTitle("Sample Simple Editor");
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                SampleSimpleEditorFrame.this.ownerApplet.notifyEditorShown();
            }
        });
    }

    /**
     * Overridden to display our sample about box
     */
    protected void showAboutBox() {
        SimpleEditorAboutBox aboutBox = new SampleSimpleEditorAboutBox(this);
        Rectangle thisFrame = this.getBounds();
        Rectangle aboutFrame = aboutBox.getBounds();
        // Centers the box over this frame: a frame at x=100 with width 600 and a box 400 wide give
        // 100 + 200 / 2 = 200.
        aboutBox.setLocation(thisFrame.x + (thisFrame.width - aboutFrame.width) / 2,
                             thisFrame.y + (thisFrame.height - aboutFrame.height) / 2);
        aboutBox.show();
    }

    /**
     * Gets the current equation image
     * @param scaleFactor The scaling percent
     * @param background The image background color
     * @return the equation image
     */
    public Image getEquationImage(int scaleFactor, String background) {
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
     * Returns the equation in formatted MathML
     * @return the equation's MathML
     */
    public String getMathML() {
        return getFormattedMathML(1, 0, 0, "", 0);
    }

    /**
     * Overridden to notify applet frame is being closed
     */
    protected void closeEditorWindow() {
        if (this.ownerApplet != null)
            this.ownerApplet.updateEquationImage();
        writeExportOptions();
        // dispose releases the window rather than just hiding it; the applet is updated first,
        // while the frame is still open.
        dispose();      // release the frame
    }
}
