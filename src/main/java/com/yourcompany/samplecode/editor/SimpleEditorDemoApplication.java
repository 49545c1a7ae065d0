/*
 * Runs a desktop window with a read-only MathML source pane, a preview canvas and an edit button,
 * and hands the source to an editor dialog that is built only when first needed. showEditor
 * creates the dialog on first use through createEditor, copies the pane's text into it and shows
 * it. updateSrcAndImage later pulls the edited MathML and a rendered image back into the pane and
 * the canvas. The File menu reads or writes the pane's text through one shared file chooser. Every
 * menu item and the button reach actionPerformed, which dispatches on the command text; the dialog
 * stays null until creation succeeds and is then reused.
 */
package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import webeq3.app.SimpleConfigurationInfo;
import webeq3.constants.UIConstants;

public class SimpleEditorDemoApplication extends javax.swing.JFrame
    implements java.awt.event.ActionListener
{
    /**
     * Null until createEditor succeeds. showEditor and updateSrcAndImage both test for null, and
     * the same instance is reused for every later edit.
     */
    SampleSimpleEditorDialog editorDialog;

    /**
     * Holds the MathML sent to and received from the editor. It is not user-editable, so it
     * changes only when a file is loaded or updateSrcAndImage runs.
     */
    private JTextArea srcInput = new JTextArea(8, 5);
    private ImageCanvas imgCanvas = new ImageCanvas();
    /**
     * One chooser serves both open and save, so the folder reached in one dialog is where the
     * other starts.
     */
    private JFileChooser fileChooser = new JFileChooser();
    private SampleSimpleEditorAboutBox aboutBox;

    /**
     * Returned by the canvas as its minimum size, 150 wide by 200 tall.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(150, 200);
    private static final Font TITLE_FONT = new Font("Helvetica", Font.PLAIN, 12);

    static {
        // Runs once when the class loads, before any component is built, so the components here
        // pick up the system look and feel. An os.name beginning with "linux", in any letter case,
        // keeps the default one. Any exception, including one from a missing property, is printed
        // and the default look and feel stays.
        try
        {
            if (!System.getProperty("os.name").toLowerCase().startsWith("linux"))
                javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            System.out.println("Could not set System L&F: " + e);
        }
    }

    public SimpleEditorDemoApplication()
    {
        super();

        this.setTitle("Sample Simple Editor Demo");
        initUI();
    }

    private void initUI()
    {
        setJMenuBar(createMenuBar());

        // One constraints object is reused for every add below, so any field not reset carries
        // over; the preview panel never sets fill and inherits BOTH from the source panel.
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
        JButton editButton = new JButton("Edit Equation...");
        editButton.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        // The frame listens to its own button, and actionPerformed matches the button's text, so
        // renaming the button changes dispatch.
        editButton.addActionListener(this);
        buttonPanel.add(editButton, c);

        // The source and preview panels both get weighty 1.0 and split extra height equally. The
        // button row gets 0.0 and keeps its preferred height.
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

        // A double-click opens the editor only once an image has been set, so before the first
        // updateSrcAndImage the canvas ignores clicks.
        imgCanvas.addMouseListener(new java.awt.event.MouseAdapter()
            {
                public void mouseClicked(java.awt.event.MouseEvent evt)
                {
                    if (evt.getClickCount() == 2 && imgCanvas.getImage() != null)
                        showEditor();
                }
            });

        addWindowListener(new java.awt.event.WindowAdapter()
            {
                public void windowClosing(java.awt.event.WindowEvent evt)
                {
                    // Ends the whole JVM, so any open editor dialog or about box closes with the
                    // frame.
                    System.exit(0);
                }
            }
        );
    }

    /**
     * Each item's action command defaults to its label, and actionPerformed compares against those
     * labels, so a label change must be matched there.
     */
    private JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        menuBar.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        JMenu menu = new JMenu("File");
        menu.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        JMenuItem mi = new JMenuItem("Open MathML...");
        mi.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
        mi.addActionListener(this);
        menu.add(mi);
        mi = new JMenuItem("Save MathML...");
        mi.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        mi.addActionListener(this);
        menu.add(mi);
        menu.addSeparator();
        mi = new JMenuItem("Quit");
        mi.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
        mi.addActionListener(this);
        menu.add(mi);

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        mi = new JMenuItem("About MathFlow SDK Simple Editor");
        mi.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
        mi.addActionListener(this);
        helpMenu.add(mi);

        menuBar.add(menu);
        menuBar.add(helpMenu);

        return menuBar;
    }

    /**
     * Builds the editor dialog with its menu bar and insert menu enabled and reports whether that
     * worked. On a license exception it resets the wait cursor set by showEditor and shows a
     * warning chosen by the exception code: 1 gives the expired text and 0 the not-valid text. It
     * then returns false and leaves editorDialog null, so the next request tries again.
     */
    private boolean createEditor()
    {
        SimpleConfigurationInfo configInfo = new SimpleConfigurationInfo();
        configInfo.setMenuBarIncluded(true);
        configInfo.setInsertMenuAvailable(true);
        configInfo.setHelp(1, "../docs/help/html/simple/index.htm");
        
        try
        {
            editorDialog = new SampleSimpleEditorDialog(
                SimpleEditorDemoApplication.this, "dessci.lic", 0, configInfo);
        }
        catch (LicenseException ex)
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (ex.getCode() == 1)
            {
                javax.swing.JOptionPane.showMessageDialog(
                    SimpleEditorDemoApplication.this,
                    "Your MathFlow SDK license has expired.",
                    "MathFlow SDK Warning",
                    javax.swing.JOptionPane.WARNING_MESSAGE);
                return false;
            }
            else if (ex.getCode() == 0)
            {
                javax.swing.JOptionPane.showMessageDialog(
                    SimpleEditorDemoApplication.this,
                    "Your MathFlow SDK license is not valid.",
                    "MathFlow SDK Warning",
                    javax.swing.JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the wait cursor, then builds the dialog on first use. On success it loads the current
     * source text into the dialog and places it 30 pixels right of and below the frame's screen
     * position; a frame at (200, 100) puts it at (230, 130). The wait cursor stays until
     * notifyEditorShown resets it.
     */
    private void showEditor()
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        boolean show = true;
        if (editorDialog == null)
            show = createEditor();
        if (show)
        {
            editorDialog.setMathML(srcInput.getText());

            java.awt.Point p = getLocationOnScreen();
            editorDialog.setLocation(p.x + 30, p.y + 30);
            editorDialog.show();
        }
    }

    /**
     * Copies the editor's MathML into the source pane and replaces the preview with an image taken
     * from the editor. The same 18 goes to the image, width and ascent calls, so the canvas
     * centres and aligns that one rendering; change all three together. Does nothing before the
     * dialog exists.
     */
    public void updateSrcAndImage()
    {
        if (editorDialog != null)
        {
            String mathML = editorDialog.getMathML();
            srcInput.setText(mathML);
            Image img = editorDialog.getEquationImage(18, "yellow");
            int w = editorDialog.getPreferredWidthAt(18);
            int asc = editorDialog.getPreferredAscentAt(18);
            imgCanvas.setImage(img, w, asc);
            imgCanvas.repaint();
        }
    }

    public void notifyEditorShown()
    {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * The help item is matched only by its "About" prefix, and an unknown command is ignored.
     */
    public void actionPerformed(ActionEvent evt)
    {
        String cmd = evt.getActionCommand();
        if (cmd.equals("Edit Equation..."))
            showEditor();
        else if (cmd.equals("Open MathML..."))
            loadMathML();
        else if (cmd.equals("Save MathML..."))
            saveMathML();
        else if (cmd.equals("Quit"))
            System.exit(0);
        else if (cmd.startsWith("About"))
            showAboutBox();
    }

    /**
     * Reads the chosen file line by line and appends "\n" after each line, so Windows line ends
     * become "\n" and the text always ends with one; "a\r\nb" loads as "a\nb\n". On cancel, or if
     * opening or reading throws, the pane keeps its old text and the failure is only printed.
     */
    private void loadMathML()
    {
        int returnVal = fileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            String xmlData = "";
            try (BufferedReader frdr = new BufferedReader(new FileReader(file)))
            {
                String str;
                while ((str = frdr.readLine()) != null)
                    xmlData += str + "\n";
            }
            catch (Exception ex)
            {
                System.out.println("Can't open the file: " + file);
                return;
            }

            srcInput.setText(xmlData);
        }
    }

    /**
     * FileOutputStream overwrites an existing file without asking. println adds a line separator,
     * so "a\nb" is saved as "a\nb" plus a separator and loads back as "a\nb\n". A failure to open
     * or write is logged and shown.
     */
    private void saveMathML()
    {
        int returnVal = fileChooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            try
            {
                PrintWriter os = new PrintWriter(new FileOutputStream(file));
                os.println(srcInput.getText());
                os.flush();
                // checkError is read after close, so a failure while closing is caught as well as
                // one while writing.
                os.close();
                // PrintWriter does not throw on write errors.
                if (os.checkError())
                    throw new IOException("write error");
            }
            catch (Exception ex)
            {
                System.out.println("Can't save the file: " + file);
                javax.swing.JOptionPane.showMessageDialog(this, "Can't save the file: " + file);
            }
        }
    }

    /**
     * Draws the preview image centred horizontally with its baseline on the vertical middle, or
     * red placeholder text when there is no image.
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

            // Example: a 400 by 200 canvas showing an image 100 wide with ascent 30 draws it at x
            // = 150, y = 100 - 30 = 70, so the baseline lands at 100. An image wider than the
            // canvas gets a negative x and is cut off at both sides.
            int x = (getWidth() - width) / 2;
            int y = getHeight() / 2;

            if (image != null)
                g.drawImage(image, x, y-ascent, this);
            else {
                g.setFont(new Font("Dialog", Font.PLAIN, 24));
                g.setColor(Color.red);
                g.drawString("No preview image", 20, y);
            }

            super.paintComponent(g);
        }

        /**
         * Only stores the values; the caller must repaint, as updateSrcAndImage does.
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

    /**
     * The about box is built once and then recentred over the frame on every call. A 700 by 500
     * frame at (200, 100) and a 300 by 200 box give (200 + 200, 100 + 150) = (400, 250).
     */
    private void showAboutBox()
    {
        if (aboutBox == null)
            aboutBox = new SampleSimpleEditorAboutBox(this);
            
        Rectangle r1 = this.getBounds();
        Rectangle r2 = aboutBox.getBounds();
        aboutBox.setLocation(
            r1.x + (r1.width - r2.width)/2,
            r1.y + (r1.height - r2.height) / 2);
        aboutBox.show();
    }

    /**
     * Opens the frame at 700 by 500 pixels with its top-left corner at (200, 100) on screen.
     */
    public static void main(String[] args)
    {
        SimpleEditorDemoApplication frame = new SimpleEditorDemoApplication();
        frame.setSize(700, 500);
        frame.setLocation(200, 100);
        frame.show();
        
    }
}
