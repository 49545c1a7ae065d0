/*
 * Runs a desktop window that shows read-only MathML source above a rendered preview, and hands
 * that source to a separately created editor dialog for changes. Edits come back when the dialog
 * calls updateSrcAndImage, which replaces the source text and the preview image. notifyEditorShown
 * clears the wait cursor that showEditor sets. The editor dialog and the about box are each
 * created on first use and then reused. The File menu loads source from disk into the text area
 * and saves the text area back out, and every button and menu item is routed through
 * actionPerformed by its label.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.editor.StructureEditorAboutBox;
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import webeq3.app.StructureConfigurationInfo;
import webeq3.constants.UIConstants;

public class StructureEditorDemoApplication extends JFrame implements ActionListener
{
    /**
     * Null until createEditor succeeds. Once set, it is reused for every later edit and is the
     * object updateSrcAndImage reads from.
     */
    SampleStructureEditorDialog editorDialog;
    /**
     * Holds the current MathML. It is the text passed to the editor and written by Save, and it is
     * replaced by Open or by an edit.
     */
    private JTextArea srcInput = new JTextArea(8,5);     
    private ImageCanvas imgCanvas = new ImageCanvas();
    /**
     * One chooser serves both Open and Save, so each dialog starts in the folder last used by
     * either.
     */
    private JFileChooser fileChooser = new JFileChooser();
    private StructureEditorAboutBox aboutBox;
    /**
     * Returned by ImageCanvas.getMinimumSize, so the layout keeps the preview at least 150 by 200
     * when the window is too small for preferred sizes.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(150, 200);
    private static final Font TITLE_FONT = new Font("Helvetica", Font.PLAIN, 12);
    
    /**
     * Runs once when the class loads, before any component exists, so every component built later
     * uses the chosen look and feel. Linux hosts keep the default look and feel, and a failure is
     * only logged, leaving the default in place as well.
     */
    static 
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
    }

    public StructureEditorDemoApplication()
    {   
        setTitle("Sample Structure Editor Demo");
        initUI();
    }
    
    /**
     * Builds the menu bar and a three-row grid: source on top, preview in the middle, button row
     * at the bottom. A single GridBagConstraints object is reused throughout, so a field set for
     * one component carries over to the next unless it is reset.
     */
    private void initUI()
    {
        setJMenuBar(createMenuBar());

        // Create the main UI.
        getContentPane().setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // One compound border instance is shared as the frame of both titled borders.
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
        // Read-only, so the text changes only through the editor callback or Open.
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
                        
        // Buttons.
        JPanel btnPanel = new JPanel();
        btnPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        btnPanel.setLayout(new GridBagLayout());
        // These constraints place the button inside btnPanel. The same object is then reused below
        // for the content pane rows.
        c.insets = new Insets(2, 10, 2, 10);                 
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        JButton btnEdit = new JButton("Edit Equation...");
        btnEdit.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        // The frame itself handles the click, and actionPerformed matches it by the button's
        // label.
        btnEdit.addActionListener(this);
        btnPanel.add(btnEdit, c);

        c.insets = new Insets(5, 5, 10, 5);
        // Source and preview both get weighty 1.0, so extra height is split evenly between them.
        // The button row below gets 0.0 and keeps its natural height.
        c.weightx = 1.0;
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
        // fill is not reset here, so this row inherits BOTH from the source row and the preview
        // also stretches in both directions.
        getContentPane().add(pvPanel, c);

        c.insets = new Insets(5, 5, 5, 5);
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;                                                                    
        c.gridwidth = GridBagConstraints.REMAINDER;                                                         
        getContentPane().add(btnPanel, c);

        // Canvas mouse listener.
        imgCanvas.addMouseListener( new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent e) 
            {
                // A double-click opens the editor only after a preview exists, that is, after the
                // editor has called updateSrcAndImage at least once.
                if (e.getClickCount() == 2) 
                {
                    if (imgCanvas.getImage() != null) 
                    {
                        showEditor();
                    }
                }
            }
        });
        
         // JFrame hides itself on close by default. Exiting here ends the process instead of
         // leaving it running with no window.
         addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
    }
    
    /**
     * Builds File and Help menus whose items all report to actionPerformed. Their labels double as
     * the action commands it compares, so renaming an item also requires changing that comparison.
     */
    private JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        menuBar.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);

        // "File" menu.
        JMenu fileMenu = new JMenu("File");
        fileMenu.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);

        JMenuItem openItem = new JMenuItem("Open MathML...");
        openItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        // Ctrl+O, Ctrl+S and Ctrl+Q trigger these items without opening the menu.
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        openItem.addActionListener(this);
        fileMenu.add(openItem);

        JMenuItem saveItem = new JMenuItem("Save MathML...");
        saveItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        saveItem.addActionListener(this);
        fileMenu.add(saveItem);
        fileMenu.addSeparator();

        JMenuItem quitItem = new JMenuItem("Quit");
        quitItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        quitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
        quitItem.addActionListener(this);
        fileMenu.add(quitItem);


        // "Help" menu.
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);

        JMenuItem aboutItem = new JMenuItem("About MathFlow SDK Structure Editor");
        aboutItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        aboutItem.addActionListener(this);
        helpMenu.add(aboutItem);

        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        
        return menuBar;
    }

    /**
     * Tries to construct the editor dialog. It returns false, after telling the user why, when
     * construction fails with license code 0 or 1.
     */
    private boolean createEditor() 
    {
        boolean canShow = true;
        // Create the editor dialog instance.
        StructureConfigurationInfo config = new StructureConfigurationInfo();
        config.setHelp(0);
        try 
        {
            editorDialog =
                    new SampleStructureEditorDialog(this, "dessci.lic", 0, config);
        } catch (LicenseException lex) 
        {
            // The wait cursor set by showEditor is normally cleared by notifyEditorShown once the
            // editor appears. With no editor built, it has to be reset here.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            // License error codes: 1 = expired, 0 = invalid.
            if (lex.getCode() == 1) 
            {
                JOptionPane.showMessageDialog(this,
                        "Your MathFlow SDK license has expired.",
                        "MathFlow SDK Warning",
                        JOptionPane.WARNING_MESSAGE);
                canShow = false;
            } 
            else if (lex.getCode() == 0) 
            {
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
     * Creates the editor on first use, then loads the current source text into it and opens it at
     * 700 by 500 each time. When createEditor returns false, nothing is shown.
     */
    private void showEditor() 
    {
        // Show the wait cursor while the editor is being prepared.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        boolean canShow = true;   
        if (editorDialog == null)
            canShow = createEditor();
        if (canShow) 
        {
            // Assign MathML source to the editor dialog instance.
            editorDialog.setMathML(srcInput.getText()); 
            // Show and position the editor dialog relative to the current location of the main window.
            Point xy = this.getLocationOnScreen();
            // Example: a window whose top-left corner is at screen point (200, 100) puts the
            // dialog at (230, 130). getLocationOnScreen requires this window to be showing on
            // screen.
            editorDialog.setLocation(xy.x + 30, xy.y + 30);
            editorDialog.setSize(700, 500);          
            editorDialog.show();
        }
    }
    
    // This method is called by the editor dialog instance.
    public void updateSrcAndImage() 
    {
        // Does nothing before the editor exists. Otherwise it copies the edited MathML into the
        // source area and rebuilds the preview from the editor's rendering.
        if (editorDialog != null) 
        {
            // Edited MathML source.
            String mathml = editorDialog.getMathML();
            srcInput.setText(mathml);
            // Preview image.
           Image img = editorDialog.getEquationImage(18, "yellow"); 
            // The same argument 18 is given to all three calls, so the width and ascent describe
            // the image just fetched. ImageCanvas uses them to center that image.
            int w = editorDialog.getPreferredWidthAt(18);       
            int ascent = editorDialog.getPreferredAscentAt(18); 
            imgCanvas.setImage(img, w, ascent);
            // A repaint is needed because setImage only stores the values.
            imgCanvas.repaint();          
        }
    }
    
    // This method is called by the editor dialog instance.
    public void notifyEditorShown()
    {
       // Ends the wait cursor begun in showEditor once the editor is visible.
       setCursor(new Cursor(Cursor.DEFAULT_CURSOR));             
    }
        
    public void actionPerformed(ActionEvent e) 
    {
        // By default the command is the component's label, so each branch must match a button or
        // menu item text exactly. The About item is matched by prefix.
        String cmd = e.getActionCommand();
        if (cmd.equals("Edit Equation...")) 
        {
            showEditor();
        } 
        else if (cmd.equals("Open MathML...")) 
        {
            loadMathML();
        }
        else if (cmd.equals("Save MathML...")) 
        {
            saveMathML();
        }
        else if (cmd.equals("Quit")) 
        {
            System.exit(0);
        }
        else if (cmd.startsWith("About")) 
        {
            showAboutBox();
        }
    }
    
    // Opens a saved MathML file.
    private void loadMathML()
    {   
        // Cancel or a dialog error leaves the source unchanged.
        int status = fileChooser.showOpenDialog(this);
        if (status == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            String srcMathML = "";
            // Lines are rejoined with a newline whatever ending the file used, and a newline
            // follows the last line too: a file holding a, CRLF, b becomes a, newline, b, newline.
            // FileReader decodes with the platform default charset.
            try (BufferedReader rd = new BufferedReader(new FileReader(file))) {
                String line;                
                while ((line = rd.readLine()) != null)
                {
                    srcMathML += line + "\n";
                }                
            }
            catch (Exception e) 
            { 
                // A read failure is only printed to standard output. The text area keeps its
                // previous contents and the user sees no dialog.
                System.out.println("Can't open the file: " + file);
                return; 
            } 
            // Only the source text is replaced. The preview keeps the old image until the next
            // edit.
            srcInput.setText(srcMathML);
        }
         
    }

    // Saves MathML data to a file.
    private void saveMathML()
    {   
        // A file already at the chosen path is overwritten, because FileOutputStream truncates it.
        int status = fileChooser.showSaveDialog(this);
        if (status == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            try {
                // PrintWriter does not throw on write errors, so its error state is checked once
                // it is closed. println adds a line separator after the text.
                PrintWriter prn = new PrintWriter(new FileOutputStream(file));
                prn.println(srcInput.getText());
                prn.flush();
                prn.close();
                if (prn.checkError())
                    throw new IOException("write error");
            }
            catch (Exception e) 
            {
                // Reached when the file cannot be opened for writing or when checkError reports a
                // failed write. The message goes to standard output and to a dialog.
                System.out.println("Can't save the file: " + file);
                JOptionPane.showMessageDialog(this, "Can't save the file: " + file);
            }
        }        
    }
    
    /**
     * Builds the about box once, then centers it over this window each time it is shown.
     */
    private void showAboutBox()
    {
        if (aboutBox == null)
        {
            aboutBox = new SampleStructureEditorAboutBox(this);                 
        }    
        Rectangle mainRect = getBounds();
        Rectangle aboutRect = aboutBox.getBounds();       
        // Example: this window at (200, 100) sized 700 by 500 with a 300 by 200 box places the box
        // at (400, 250).
        aboutBox.setLocation(mainRect.x + (mainRect.width - aboutRect.width) / 2, 
                             mainRect.y + (mainRect.height - aboutRect.height) / 2);
        aboutBox.show();
    }
        
    public static void main(String[] args)
    {        
        StructureEditorDemoApplication app = new StructureEditorDemoApplication();
        app.setSize(700, 500); 
        app.setLocation(200,100);
        app.show();
    }
    
    /**
     * Paints the preview image centered horizontally with its baseline on the component's vertical
     * middle. When there is no image yet, it paints a red placeholder message instead.
     */
    private class ImageCanvas extends JComponent 
    {
        private Image image;
        /**
         * Width and ascent of the image as reported by the editor. Both stay 0 until setImage is
         * called.
         */
        private int width;  
        private int ascent; 
        
        protected void paintComponent(Graphics g) 
        {   
            if (isOpaque()) 
            { 
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            } 
            // Centers the image horizontally: a 400-pixel-wide canvas and a 100-pixel image give x
            // = 150.
            int x = (getWidth() - width) / 2;
            int y = getHeight() / 2;
            if (image != null)
            {
                // The image top goes ascent pixels above the middle line, so its baseline sits on
                // that line: a height of 200 and an ascent of 30 put the top at y = 70.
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
         * Returns the shared constant, so every call yields the same 150 by 200 object.
         */
        public Dimension getMinimumSize() 
        {
            return DEFAULT_SIZE;
        }      
    }
}
