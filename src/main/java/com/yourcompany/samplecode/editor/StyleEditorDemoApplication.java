/*
 * Shows a MathML snippet in a read-only text area above a preview image, and opens a style editor
 * dialog to change it, either from the button or by double-clicking a non-empty preview. The
 * dialog is created on first use and kept in editorDialog, so later openings reuse it and are fed
 * the current text each time. actionPerformed routes every button and menu click by comparing its
 * label text. The File menu reads or writes the text area contents, while updateSrcAndImage copies
 * the edited MathML and a rendered image back from the dialog into the text area and canvas.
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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

import webeq3.app.StyleConfigurationInfo;
import webeq3.constants.UIConstants;

public class StyleEditorDemoApplication extends JFrame 
                                    implements ActionListener {

   /**
    * Stays null until createEditor succeeds; showEditor and updateSrcAndImage both check it before
    * use.
    */
   SampleStyleEditorDialog  editorDialog;
   private JTextArea        srcInput = new JTextArea(8, 5);
   private ImageCanvas      imgCanvas = new ImageCanvas();
   private JFileChooser     fileChooser = new JFileChooser();
   private SampleStyleEditorAboutBox aboutBox;

   /**
    * Returned as the canvas's minimum size, so the layout never shrinks the preview below 150 by
    * 200 pixels.
    */
   private static final Dimension DEFAULT_SIZE = new Dimension(150, 200);
   private static final Font TITLE_FONT = new Font("Helvetica", Font.PLAIN, 12);

   static {
      try {
         // On Linux the default look and feel is kept; on other systems a failure to switch is
         // only printed and startup continues.
         if (! System.getProperty("os.name").toLowerCase().startsWith("linux"))
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception ex) {
         System.out.println("Could not set System L&F: " + ex);            
      }
   }

   public StyleEditorDemoApplication() {
      super();
      setTitle("Sample Style Editor Demo");
      initUI();
   }

   private void initUI() {
      setJMenuBar(createMenuBar());
      getContentPane().setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      getContentPane().setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();

      // Create the source panel with a scrollable multiline text area
      CompoundBorder edges = BorderFactory.
            createCompoundBorder(BorderFactory.createRaisedBevelBorder(), 
                                 BorderFactory.createLoweredBevelBorder());
      JPanel srcPanel = new JPanel();
      srcPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      srcPanel.setLayout(new BorderLayout());
      srcPanel.setBorder(BorderFactory.createTitledBorder(edges, "MathML source", 
                                           TitledBorder.LEFT, TitledBorder.ABOVE_TOP, 
                                           TITLE_FONT, Color.blue));
      String defaultMathML = "<math>\n   <mi>x</mi>\n   <mo>+</mo>\n   <mi>y</mi>\n</math>";
      srcInput.setFont(new Font("Dialog", Font.PLAIN, 12));
      srcInput.setText(defaultMathML);
      // Because the area is not editable, its text changes only through loadMathML or
      // updateSrcAndImage.
      srcInput.setEditable(false);
      srcPanel.add(new JScrollPane(srcInput), BorderLayout.CENTER);

      // Create the image panel with an image canvas that draws a preview image
      JPanel imgPanel = new JPanel();
      imgPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      imgPanel.setLayout(new BorderLayout());
      imgPanel.setBorder(BorderFactory.createTitledBorder(edges, "Preview image", 
                                           TitledBorder.LEFT, TitledBorder.ABOVE_TOP, 
                                           TITLE_FONT, Color.blue));
      imgCanvas.setBackground(Color.white);
      imgCanvas.setOpaque(true);
      imgPanel.add(imgCanvas, BorderLayout.CENTER);

      // Create the button panel
      JPanel buttonPanel = new JPanel();
      buttonPanel.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      buttonPanel.setLayout(new GridBagLayout());
      // The same constraints object is reused for every add, so each field that matters is set
      // again before each add rather than relying on earlier values.
      c.insets = new Insets(2, 10, 2, 10);
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.anchor = GridBagConstraints.CENTER;
      c.fill = GridBagConstraints.NONE;
      JButton editEqnBtn = new JButton("Edit Equation...");
      editEqnBtn.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      editEqnBtn.addActionListener(this);
      buttonPanel.add(editEqnBtn, c);

      // Add the three panels to the main panel with GridBagLayout
      c.insets = new Insets(5, 5, 10, 5);
      c.weightx = 1.0;
      c.weighty = 1.0;
      // Source is row 0, preview row 1 and buttons row 2; the button row gets weighty 0, so only
      // the first two rows take extra height.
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
      // fill is still BOTH from the source panel, so the preview also stretches in both
      // directions.
      getContentPane().add(imgPanel, c);
      c.insets = new Insets(5, 5, 5, 5);
      c.weightx = 1.0;
      c.weighty = 0.0;
      c.gridy = 2;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.gridwidth = GridBagConstraints.REMAINDER;
      getContentPane().add(buttonPanel, c);

      // Listen for double-click on the image canvas to show the Style Editor
      imgCanvas.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent evt) {
            // Before the first update the canvas has no image, so a double-click does nothing and
            // only the button opens the editor.
            if (evt.getClickCount() == 2 && imgCanvas.getImage() != null)
               showEditor();
         }
      });

      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            // Closing the window ends the whole JVM rather than just hiding the frame.
            System.exit(0);
         }
      });
   }

   private JMenuBar createMenuBar() {
      JMenuBar menuBar = new JMenuBar();
      menuBar.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      JMenu fileMenu = new JMenu("File");       
      fileMenu.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      JMenuItem openMItem = new JMenuItem("Open MathML...");
      openMItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      // The item text doubles as its action command, which actionPerformed matches exactly, so
      // renaming an item breaks its handler.
      openMItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 
                               InputEvent.CTRL_MASK));
      openMItem.addActionListener(this);
      fileMenu.add(openMItem);
      JMenuItem saveMItem = new JMenuItem("Save MathML...");
      saveMItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      saveMItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
                               InputEvent.CTRL_MASK));
      saveMItem.addActionListener(this);
      fileMenu.add(saveMItem);
      fileMenu.addSeparator();
      JMenuItem quitMItem = new JMenuItem("Quit");
      quitMItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      quitMItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, 
                               InputEvent.CTRL_MASK));
      quitMItem.addActionListener(this);
      fileMenu.add(quitMItem);

      JMenu helpMenu = new JMenu("Help");       
      helpMenu.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      // actionPerformed matches this item with startsWith("About"), so only the prefix must be
      // kept.
      JMenuItem aboutMItem = new JMenuItem("About MathFlow SDK Style Editor");
      aboutMItem.setBackground(UIConstants.MAIN_PANEL_BACKGROUND);
      aboutMItem.addActionListener(this);
      helpMenu.add(aboutMItem);    

      menuBar.add(fileMenu);
      menuBar.add(helpMenu);
      return menuBar;
   }

   /**
    * Returns false after showing a warning when the license check reports code 1 or 0, which
    * leaves editorDialog null; otherwise returns true.
    */
   private boolean createEditor() {
      // Specify Sample Style Editor and Help info
      StyleConfigurationInfo configInfo = new StyleConfigurationInfo();
      configInfo.setHelp(0, "MFStyleEditor.jar");
      try {
         editorDialog = new SampleStyleEditorDialog(this, 
                             "dessci.lic", 0, configInfo);
      } catch (LicenseException ex) {
         // The wait cursor set by showEditor is restored here because no editor will appear to
         // reset it.
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         // Code 1: license expired
         if (ex.getCode() == 1) {
            JOptionPane.showMessageDialog(this, 
              "Your MathFlow SDK license has expired.", 
              "MathFlow SDK Warning", JOptionPane.WARNING_MESSAGE);
            return false;
         }
         // Code 0: license not valid
         if (ex.getCode() == 0) {
            JOptionPane.showMessageDialog(this, 
              "Your MathFlow SDK license is not valid.", 
              "MathFlow SDK Warning", JOptionPane.WARNING_MESSAGE);
            return false;
         }
      }
      return true;
   }

   private void showEditor() {
      // On success the wait cursor remains until notifyEditorShown resets it.
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      boolean readyToEdit = true;
      if (editorDialog == null)
         readyToEdit = createEditor();
      if (readyToEdit) {
         // The dialog is handed the current text each time it opens, so a file loaded since the
         // last edit reaches it.
         editorDialog.setMathML(srcInput.getText());
         Point appLoc = getLocationOnScreen();
         // Places the dialog 30 pixels right and down from the frame's top-left corner, for
         // example at (230, 130) for a frame at (200, 100).
         editorDialog.setLocation(appLoc.x+30, appLoc.y+30);
         editorDialog.show();
      }
   }

   // Update the MathML and the preview image with values from the editor dialog
   public void updateSrcAndImage() {
      if (editorDialog == null)
         return;
      String mathml = editorDialog.getMathML();
      srcInput.setText(mathml);
      // The same 18 is passed to the image, width and ascent calls, so the canvas centres and
      // aligns the image with measurements that belong to it.
      Image img = editorDialog.getEquationImage(18, "yellow");
      int imgWidth = editorDialog.getPreferredWidthAt(18);
      int imgAscent = editorDialog.getPreferredAscentAt(18);
      imgCanvas.setImage(img, imgWidth, imgAscent);
      // setImage only stores the values, so this repaint is what makes the new image appear.
      imgCanvas.repaint();
   }
   
   // Notify the application that the editor is ready for user input
   public void notifyEditorShown() {
     // Ends the wait cursor that showEditor sets before opening the dialog.
     setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }

   public void actionPerformed(ActionEvent e) {
      // Commands are the button and menu labels, so this chain must stay in step with the texts in
      // initUI and createMenuBar.
      String cmd = e.getActionCommand();
      if (cmd.equals("Edit Equation...")) {
         showEditor();
      } else if (cmd.equals("Open MathML...")) {
         loadMathML();
      } else if (cmd.equals("Save MathML...")) {
         saveMathML();
      } else if (cmd.equals("Quit")) {
         System.exit(0);
      } else if (cmd.startsWith("About")) {
         showAboutBox();
      }
   }

   private void loadMathML() {
      int returnVal = fileChooser.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         File mlFile = fileChooser.getSelectedFile();

         // Each line read is appended with "\n", so the result always ends in a newline, and a
         // file holding "a\r\nb" becomes "a\nb\n"; an empty file yields an empty string.
         String mathML = "";
         try (BufferedReader fin = new BufferedReader(new FileReader(mlFile))) {
            String line;
            while ((line = fin.readLine()) != null)
               mathML += line + "\n";
         } catch (Exception ex) {
            // On any read failure the method returns before setText, leaving the text area
            // unchanged, and only prints a message.
            System.out.println("Can't open the file: " + mlFile);
            return;
         }  
         srcInput.setText(mathML);
      }
   }

   private void saveMathML() {
      int returnVal = fileChooser.showSaveDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         File mlFile = fileChooser.getSelectedFile();

         try {
            // Opening the stream replaces any existing file; println adds a trailing line
            // separator after the text.
            PrintWriter fout = new PrintWriter(new FileOutputStream(mlFile));
            fout.println(srcInput.getText());
            fout.flush();
            fout.close();
            // PrintWriter does not throw on write errors.
            if (fout.checkError())
               throw new IOException("write error");
         } catch (Exception ex) {
            // Covers failures both when opening the file and from the checkError test, printing
            // the message and also showing it in a dialog.
            System.out.println("Can't save the file: " + mlFile);
            JOptionPane.showMessageDialog(this, "Can't save the file: " + mlFile);
         }  
      }
   }

   private void showAboutBox() {
      // The about box is built once and reused on later calls.
      if(aboutBox == null)
         aboutBox = new SampleStyleEditorAboutBox(this);
      Rectangle appRect = getBounds();
      Rectangle abtRect = aboutBox.getBounds();
      // Centres the box over the frame; with the frame at x 200 and width 700 and a box 300 wide,
      // x becomes 200 + (700 - 300) / 2 = 400.
      aboutBox.setLocation(appRect.x+(appRect.width-abtRect.width)/2, 
                           appRect.y+(appRect.height-abtRect.height)/2);
      aboutBox.show();
   }

   // The main method to run the StyleEditorDemoApplication as an application
   public static void main(String[] args) {
      StyleEditorDemoApplication app = new StyleEditorDemoApplication();
      // Size and position are set before show so the frame first appears at 700 by 500 at (200,
      // 100).
      app.setSize(700, 500);
      app.setLocation(200, 100);
      app.show();
   }

   /**
    * Draws the preview image centred horizontally with its baseline on the vertical middle, or a
    * red placeholder message when no image is set.
    */
   private class ImageCanvas extends JComponent {
      private Image image;
      private int width; 
      private int ascent;

      protected void paintComponent(Graphics g) {
         // In Swing, JComponent's opaque property is always false by default,
         // and the paintComponent doesn't automatically clear the background.
         if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
         }

         // With a 400-pixel-wide canvas and a 100-pixel image, x is 150; with a height of 300 the
         // baseline y is 150, and an ascent of 20 puts the image top at 130.
         int x = (getWidth() - width) / 2;
         int y = getHeight() / 2;
         if (image != null)
            g.drawImage(image, x, y-ascent, this);
         else {
            g.setFont(new Font("Dialog", Font.PLAIN, 24));
            g.setColor(Color.red);
            // The placeholder starts 20 pixels from the left with its baseline on the vertical
            // middle.
            g.drawString("No preview image", 20, y);
         }
         super.paintComponent(g);   
      }
      
      /**
       * The width and ascent are kept alongside the image because paintComponent needs them for
       * positioning and does not measure the image itself.
       */
      public void setImage(Image img, int w, int asc) {
         image = img;
         width = w;
         ascent = asc;
      }

      public Image getImage() {
         return image;
      }

      public Dimension getMinimumSize() {
         return DEFAULT_SIZE;
      }
   }
}
