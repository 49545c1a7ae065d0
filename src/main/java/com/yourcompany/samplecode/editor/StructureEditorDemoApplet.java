/*
 * Runs an applet with the same source pane, preview canvas and edit button, backed by an editor
 * frame instead of a dialog. The frame is built only when first needed. init lays out the page and
 * wires the button and a double-click on the canvas to showEditor. showEditor creates the frame on
 * first use through createEditor, loads the pane's text into it and shows it. updateSrcAndImage
 * pulls the edited MathML and a rendered image back, and notifyEditorShown clears the wait cursor
 * and the status text set while launching.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import webeq3.app.StructureConfigurationInfo;
import webeq3.constants.UIConstants;

public class StructureEditorDemoApplet extends javax.swing.JApplet
{
    /**
     * Null until createEditor succeeds, then reused for every edit.
     */
    SampleStructureEditorFrame editorFrame;

    /**
     * Read-only, and there is no file menu, so this text changes only through updateSrcAndImage.
     */
    private JTextArea srcInput = new JTextArea(10, 5);
    private ImageCanvas imgCanvas = new ImageCanvas();

    private static final Dimension DEFAULT_SIZE = new Dimension(150, 200);
    private static final Font TITLE_FONT = new Font("Helvetica", Font.PLAIN, 12);

    /**
     * Sets the look and feel at the start of init, before the panels below are created. The same
     * "linux" test applies as in the application, and any failure is only printed.
     */
    public void init()
    {
        try
        {
            if (!System.getProperty("os.name").toLowerCase().startsWith("linux"))
                javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            System.out.println("Could not set System L&F: " + e);
        }

        // The constraints object is shared across adds, so the preview panel inherits fill BOTH
        // from the source panel. Source and preview both get weighty 1.0 and split extra height,
        // while the button row keeps its preferred height.
        GridBagConstraints c = new GridBagConstraints();

        getContentPane().setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        getContentPane().setLayout(new GridBagLayout());

        CompoundBorder border = BorderFactory
            .createCompoundBorder(
                BorderFactory.createRaisedBevelBorder(),
                BorderFactory.createLoweredBevelBorder());

        JPanel sourcePanel = new JPanel();
        sourcePanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        sourcePanel.setLayout(new BorderLayout());
        sourcePanel.setBorder(BorderFactory.createTitledBorder(border, "MathML source", TitledBorder.LEFT, TitledBorder.ABOVE_TOP, TITLE_FONT, Color.blue));
        String str =
            "<math>\n" +
            "   <mi>x</mi>\n" +
            "   <mo>+</mo>\n" +
            "   <mi>y</mi>\n" +
            "</math>";
        srcInput.setFont(new Font("Dialog", Font.PLAIN, 12));
        srcInput.setText(str);
        srcInput.setEditable(false);
        sourcePanel.add(new JScrollPane(srcInput), BorderLayout.CENTER);

        JPanel previewPanel = new JPanel();
        previewPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        previewPanel.setLayout(new BorderLayout());
        previewPanel.setBorder(BorderFactory.createTitledBorder(
            border,
            "Preview image",
            TitledBorder.LEFT,
            TitledBorder.ABOVE_TOP,
            TITLE_FONT,
            Color.blue));
        imgCanvas.setBackground(Color.white);
        imgCanvas.setOpaque(true);
        previewPanel.add(imgCanvas, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        buttonPanel.setLayout(new GridBagLayout());
        c.insets = new Insets(2, 10, 2, 10);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        final JButton editButton = new JButton("Edit Equation...");
        editButton.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        buttonPanel.add(editButton, c);

        c.insets = new Insets(5, 5, 10, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(sourcePanel, c);

        c.insets = new Insets(0, 5, 10, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(previewPanel, c);

        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(buttonPanel, c);

        // The button is final so this anonymous listener can compare the event source against it
        // before opening the editor.
        editButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    if (evt.getSource() == editButton)
                        showEditor();
                }
            });
        
        imgCanvas.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(java.awt.event.MouseEvent evt)
                {
                    // Ignores double-clicks until an image has been set by updateSrcAndImage.
                    if (evt.getClickCount() == 2 && imgCanvas.getImage() != null)
                        showEditor();
                }
            });

        // Sets the applet to 600 by 500 pixels once layout is done.
        setSize(600, 500);
   }

    /**
     * Builds the editor frame with help set through setHelp(0) and reports whether that worked. On
     * a license exception with code 1 (expired text) or 0 (not-valid text) it resets the cursor
     * and clears the status line set by showEditor. It then warns and returns false, leaving
     * editorFrame null so the next click retries.
     */
    private boolean createEditor()
    {
        StructureConfigurationInfo configInfo = new StructureConfigurationInfo();
        configInfo.setHelp(0);

        try
        {
            editorFrame = new SampleStructureEditorFrame(StructureEditorDemoApplet.this, "Your MathFlow SDK product key goes here", 1, configInfo);
        }
        catch (LicenseException ex)
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (ex.getCode() == 1)
            {
                showStatus("");
                javax.swing.JOptionPane.showMessageDialog(
                    StructureEditorDemoApplet.this,
                    "Your MathFlow SDK license has expired.",
                    "MathFlow SDK Warning",
                    javax.swing.JOptionPane.WARNING_MESSAGE);
                return false;
            }
            else if (ex.getCode() == 0)
            {
                showStatus("");
                javax.swing.JOptionPane.showMessageDialog(
                    StructureEditorDemoApplet.this,
                    "Your MathFlow SDK license is not valid.",
                    "MathFlow SDK Warning",
                    javax.swing.JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * Shows a wait cursor and a status message, and creates the frame on first use. It then loads
     * the current source into the frame and places it 30 pixels right of and below the applet's
     * screen position. The cursor and the status stay until notifyEditorShown.
     */
    private void showEditor()
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        showStatus("launching Structure Editor...");

        boolean show = true;
        if (editorFrame == null)
            show = createEditor();
        if (show)
        {
            editorFrame.setMathML(srcInput.getText());

            java.awt.Point p = getLocationOnScreen();
            editorFrame.setLocation(p.x + 30, p.y + 30);
            editorFrame.show();
        }
    }

    /**
     * The same 18 goes to the image, width and ascent calls so the canvas aligns one rendering;
     * change all three together. Does nothing before the frame exists.
     */
    public void updateSrcAndImage()
    {
        if (editorFrame != null)
        {
            String mathML = editorFrame.getMathML();
            srcInput.setText(mathML);
            Image img = editorFrame.getEquationImage(18, "yellow");
            int w = editorFrame.getPreferredWidthAt(18);
            int asc = editorFrame.getPreferredAscentAt(18);
            imgCanvas.setImage(img, w, asc);
            imgCanvas.repaint();
        }
    }

    public void notifyEditorShown()
    {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        showStatus("");
    }

    /**
     * Draws the image centred horizontally with its baseline at half the height; with height 200
     * and ascent 30 its top is at y = 70. Without an image it draws red placeholder text instead.
     */
    private class ImageCanvas extends JComponent
    {
        private java.awt.Image image;
        private int width;
        private int ascent;

        protected void paintComponent(java.awt.Graphics g)
        {
            if (isOpaque())
            {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }

            int x = (getWidth() - width) / 2;
            int y = getHeight() / 2;

            if (image != null)
                g.drawImage(image, x, y - ascent, this);
            else {
                g.setFont(new Font("Dialog", Font.PLAIN, 24));
                g.setColor(Color.red);
                g.drawString("No preview image", 20, y);
            }

            super.paintComponent(g);
        }

        /**
         * Only stores the values; updateSrcAndImage repaints afterwards.
         */
        public void setImage(java.awt.Image image, int width, int ascent)
        {
            this.image = image;
            this.width = width;
            this.ascent = ascent;
        }

        public java.awt.Image getImage()
        {
            return image;
        }

        public Dimension getMinimumSize()
        {
            return DEFAULT_SIZE;
        }
    }
}
