/*
 * Embeds a MathML source view and preview in an applet and opens a separately created style editor
 * frame to change the source. The frame calls updateSrcAndImage to push edits back into the text
 * area and preview. It calls notifyEditorShown to end the wait cursor and clear the status text
 * that showEditor sets. The frame is built on the first edit request and reused afterwards.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import webeq3.app.StyleConfigurationInfo;
import webeq3.constants.UIConstants;

public class StyleEditorDemoApplet extends JApplet  
{
    /**
     * Null until createEditor succeeds, then reused. updateSrcAndImage reads the edited source and
     * image from it.
     */
    SampleStyleEditorFrame editorFrame;
    private JTextArea srcInput = new JTextArea(10, 5);     
    private ImageCanvas imgCanvas = new ImageCanvas(); 
    private static final Dimension DEFAULT_SIZE = new Dimension(150, 200);
    private static final Font TITLE_FONT = new Font("Helvetica", Font.PLAIN, 12);
    
    /**
     * Sets the look and feel before any component here is created, except on Linux hosts, where
     * the default stays; a failure is only logged. It then builds the three-row grid of source,
     * preview and Edit button, reusing one GridBagConstraints object so a field set for one row
     * carries over unless reset.
     */
    public void init() 
    {
        try 
        { 
            if (!System.getProperty("os.name").toLowerCase().startsWith("linux")) 
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }            
        } 
        catch (Exception e) 
        {
            System.out.println("Could not set System L&F: " + e);
        }
        
        // Create the main UI.
        getContentPane().setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        CompoundBorder tborder = BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), 
                                                                    BorderFactory.createLoweredBevelBorder());    
        // MathML source window.
        JPanel srcPanel = new JPanel();
        srcPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        srcPanel.setLayout(new BorderLayout());
        srcPanel.setBorder(BorderFactory.createTitledBorder(tborder, "MathML source", TitledBorder.LEFT, TitledBorder.TOP, TITLE_FONT, Color.blue));            

        String initialSrc = "<math>\n   <mi>x</mi>\n   <mo>+</mo>\n   <mi>y</mi>\n</math>";

        srcInput.setFont(new Font("Dialog", Font.PLAIN, 12));
        srcInput.setText(initialSrc);
        // Read-only, so the text changes only when the editor calls back.
        srcInput.setEditable(false);
        srcPanel.add(new JScrollPane(srcInput), BorderLayout.CENTER);

        // Preview image carrier.
        JPanel pvPanel = new JPanel();
        pvPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        pvPanel.setLayout(new BorderLayout());
        pvPanel.setBorder(BorderFactory.createTitledBorder(tborder, "Preview image", TitledBorder.LEFT, TitledBorder.TOP, TITLE_FONT, Color.blue));
        imgCanvas.setBackground(Color.white);
        imgCanvas.setOpaque(true);              
        pvPanel.add(imgCanvas, BorderLayout.CENTER);            
                        
        // Edit button.
        JPanel btnPanel = new JPanel();
        btnPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        btnPanel.setLayout(new GridBagLayout());
        c.insets = new Insets(2, 10, 2, 10);                 
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        // Declared final because the anonymous listener below refers to it.
        final JButton btnEdit = new JButton("Edit Equation...");
        btnEdit.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        btnPanel.add(btnEdit, c);

        c.insets = new Insets(5, 5, 10, 5);
        c.weightx = 1.0;
        // Both upper rows get weighty 1.0 and split extra height evenly, while the button row gets
        // 0.0.
        c.weighty = 1.0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;  
        getContentPane().add(srcPanel, c);

        c.insets = new Insets(0, 5, 10, 5);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridy = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // fill is not reset for this row, so the preview inherits BOTH from the source row.
        getContentPane().add(pvPanel, c);

        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;                                                                    
        c.gridwidth = GridBagConstraints.REMAINDER;                                                         
        getContentPane().add(btnPanel, c);

        // Edit button listener.
        btnEdit.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                if (e.getSource() == btnEdit) 
                {
                   showEditor();
                }                     
            }            
        });

        // Canvas mouse listener.
        imgCanvas.addMouseListener( new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent e) 
            {
                if (e.getClickCount() == 2) 
                {
                    // A double-click opens the editor only once a preview image exists, that is,
                    // after at least one updateSrcAndImage call.
                    if (imgCanvas.getImage() != null) 
                    {
                        showEditor();
                    }
                }
            }
        });
        
        setSize(600, 500); 
    }

    /**
     * Builds the editor frame, passing this applet. It returns false, after warning the user, when
     * construction fails with license code 0 or 1.
     */
    private boolean createEditor() 
    {
        boolean canShow = true;
        // Create the editor frame instance.        
        StyleConfigurationInfo config = new StyleConfigurationInfo();       
        config.setHelp(0);
        try 
        {
            editorFrame = new SampleStyleEditorFrame(this, "Your MathFlow SDK product key goes here" , 1, config); 
        } 
        catch (LicenseException lex) 
        {
            // No editor will appear to call notifyEditorShown, so the wait cursor from showEditor
            // is reset here. Each branch also clears the launching message from the status line.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // License error codes: 1 = expired, 0 = invalid.
            if (lex.getCode() == 1) 
            {
                showStatus("");
                JOptionPane.showMessageDialog(this,
                        "Your MathFlow SDK license has expired.",
                        "MathFlow SDK Warning",
                        JOptionPane.WARNING_MESSAGE);
                canShow = false;
            } 
            else if (lex.getCode() == 0) 
            {
                showStatus("");
                JOptionPane.showMessageDialog(this,
                        "Your MathFlow SDK license is not valid.",
                        "MathFlow SDK Warning",
                        JOptionPane.WARNING_MESSAGE);
                canShow = false;
            }
        }
        return  canShow;
    }
    
    /**
     * Creates the frame on first use, loads the current source text into it and opens it 30 pixels
     * right and down from the applet's screen position. No size is set here, so the frame keeps
     * whatever size it already has.
     */
    private void showEditor() 
    {
        // Show the wait cursor while the editor is being prepared.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        showStatus("launching Style Editor...");
        boolean canShow = true;   
        if (editorFrame == null)
            canShow = createEditor();
        if (canShow) 
        {
            // Assign MathML source to the editor frame instance.
            editorFrame.setMathML(srcInput.getText()); 
            // Show and position the editor frame relative to the current location of the applet.
            Point xy = this.getLocationOnScreen();
            // getLocationOnScreen requires the applet to be showing. An applet at (100, 50) puts
            // the frame at (130, 80).
            editorFrame.setLocation(xy.x + 30, xy.y + 30);
            editorFrame.show();
        }
    }
    
    // This method is called by the editor frame instance.
    public void updateSrcAndImage() 
    {
        // Ignored before the frame exists. Otherwise the edited MathML replaces the source text
        // and the preview is rebuilt.
        if (editorFrame != null) 
        {
            // Edited MathML source.
            String mathml = editorFrame.getMathML();
            srcInput.setText(mathml);
            // Preview image.
           Image img = editorFrame.getEquationImage(18, "yellow"); 
            // All three calls use the same 18, so the width and ascent match the image. The
            // repaint below is needed because setImage only stores the values.
            int w = editorFrame.getPreferredWidthAt(18);       
            int ascent = editorFrame.getPreferredAscentAt(18); 
            imgCanvas.setImage(img, w, ascent);
            imgCanvas.repaint();          
        }
    }
    
    // This method is called by the editor frame instance.
    public void notifyEditorShown()
    {
       // Runs after the frame is visible and clears both signals that showEditor raised.
       setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
       showStatus("");
    }
        
    /**
     * Draws the preview centered horizontally with its baseline on the vertical middle, or red
     * placeholder text when no image has been set.
     */
    private class ImageCanvas extends JComponent 
    {
        private Image image;
        private int width;  
        private int ascent; 
        
        protected void paintComponent(Graphics g) 
        {   
            if (isOpaque()) 
            { 
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            } 
            // Example: a canvas 300 wide and an image 120 wide give x = 90. Before setImage the
            // width is 0, so x is half the canvas width.
            int x = (getWidth() - width) / 2;
            int y = getHeight() / 2;
            if (image != null)
            {
                // The top edge is placed ascent pixels above the middle: a height of 240 and an
                // ascent of 20 give a top of y = 100.
                g.drawImage(image, x, y - ascent, this);               
            }
            else
            {
                g.setFont(new Font("Dialog", Font.PLAIN, 24));
                g.setColor(Color.red);                
                // The placeholder starts 20 pixels from the left with its baseline on the middle
                // line.
                g.drawString("No preview image", 20, y);
            }
            super.paintComponent(g); 
        }
        
        public void setImage(Image img, int w, int a)
        {
            image = img;
            width = w;
            ascent = a;
        }    
        
        public Image getImage()
        {
            return image;
        }            
        
        /**
         * Returns the shared 150 by 200 constant, which GridBagLayout uses when the applet is too
         * small for preferred sizes.
         */
        public Dimension getMinimumSize() 
        {
            return DEFAULT_SIZE;
        }   
    }
}
