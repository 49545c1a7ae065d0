package com.yourcompany.samplecode.editor;

import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import webeq3.app.SimpleConfigurationInfo;
import webeq3.util.TransparentBackgroundFilter;

//*****************************************************************************
// SimpleEditorDemoApplet customizes the options used for launching
// the Simple Editor and places a button on the applet that shows
// the editor window, whose instance is reused between uses.  There is also
// a button to get the MathML from the editor window.
//*****************************************************************************
public class SimpleEditorDemoApplet extends JApplet implements ActionListener {

    /**
     * Package-private, so other classes in this package can reach it. It stays null until an
     * editor has been built with an accepted key.
     */
    SampleSimpleEditorFrame editorFrame;  // (Editor can launch in either a frame or a dialog)

    private ImageCanvas imgCanvas = new ImageCanvas();

    private Image eqImage;
    private int width, height, ascent;

    private JButton launchButton, queryButton;

    /**
     * Shared minimum size for the canvas, 150 wide by 200 high.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(150, 200);

    // Builds the applet's layout and creates the editor.
    public void init() {

        // A missing os.name property throws inside the try and is reported like any other failure;
        // the default look and feel then stays in place.
        try {
            // Uses the system L&F except on Linux.
            if (!System.getProperty("os.name").toLowerCase().startsWith("linux"))
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            System.out.println("Could not set System L&F: " + e);
        }
        // Buttons and image share the applet's background color.
        Color bg = new Color(254, 255, 177);
        // Sets the look of the applet.
        getContentPane().setBackground(bg);

        imgCanvas.setBackground(bg);
        imgCanvas.setOpaque(true);
        getContentPane().add(imgCanvas, "Center");
        JPanel panel = new JPanel();
        panel.setBackground(bg);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(10, 10, 15, 10);
        // RELATIVE makes the launch button next-to-last in its row, and REMAINDER below ends the
        // row with the query button, so the two sit side by side.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;

        // button for launching the Editor
        launchButton = new JButton("Launch Editor");
        launchButton.setBackground(bg);
        launchButton.addActionListener(this);
        panel.add(launchButton, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;

        // Button for getting equation from the Editor
        queryButton = new JButton("Query MathML");
        queryButton.addActionListener(this);
        queryButton.setBackground(bg);
        panel.add(queryButton, gbc);

        getContentPane().add(panel, "South");
        setSize(280, 150);

        // The editor is built up front, so the first launch only has to show it. If this fails,
        // each launch tries again.
        createEditor();
    }

    // Listens for button events and performs the appropriate actions.
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == launchButton)
            showEditor();
        else if (e.getSource() == queryButton)
            displayMathML();
    }

    // Creates the Editor with a specified default equation.
    private boolean createEditor() {
        // The config options customize how the editor is launched.
        SimpleConfigurationInfo configInfo = new SimpleConfigurationInfo();
        configInfo.setMenuBarIncluded(true);
        configInfo.setInsertMenuAvailable(true);
        configInfo.setHelp(0);

        // The first argument is a reference to the applet.
        // The second argument is a product key.
        // The third argument is the licence mode.
        // The fourth argument is a ConfigurationInfo object that customizes the editor.
        try {
            // The constructor throws before the assignment, so a rejected key leaves editorFrame
            // null.
            editorFrame = new SampleSimpleEditorFrame(this, "Your MathFlow SDK product key goes here", 1, configInfo);
        } catch (LicenseException ex) {
            // Resets the wait cursor that showEditor sets when it retries creation from here.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            if (ex.getCode() == 1) {
                showStatus("");
                JOptionPane.showMessageDialog(this,
                                              "Your MathFlow SDK license has expired.",
                                              "MathFlow SDK Warning",
                                              JOptionPane.WARNING_MESSAGE);
                return false;
            }
            else if (ex.getCode() == 0) {
                showStatus("");
                JOptionPane.showMessageDialog(this,
                                              "Your MathFlow SDK license is not valid.",
                                              "MathFlow SDK Warning",
                            JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        // Sets the MathML for the Eqn Editor
        editorFrame.setMathML("<math><mi>x</mi><mo>+</mo><mi>&alpha;</mi></math>");
        return true;
    }

    // *** Launches the editor ***
    private void showEditor() {
        // The following code puts up a busy cursor and a status message
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        showStatus("launching Simple Editor...");
        // Stays true when an editor already exists, so only a missing editor is rebuilt.
        boolean createdOk = true;
        // If it hasn't been created, launch the editor.
        if (editorFrame == null)
            createdOk = createEditor();
        if (createdOk) {
            // Simple Editor is not modal, so it won't prevent other code from running.
            // Place Editor window at a pleasing spot
            Point launchPoint = this.getLocationOnScreen();
            // Opens 30 pixels right of and below the applet's on-screen corner.
            // getLocationOnScreen needs the applet to be showing, which holds while its button is
            // being clicked.
            this.editorFrame.setLocation(launchPoint.x + 30, launchPoint.y + 30);
            // The Editor instance is not destroyed between uses.
            // Subsequent calls to this method display the eqn editor frame again.
            this.editorFrame.show();
        }
    }

    // *** Displays eqn's MathML source ***
    private void displayMathML() {
        // Null here only when building the editor failed on the license.
        if (editorFrame == null) {
            JOptionPane.showMessageDialog(this,
                                          "You don't have a valid MathFlow SDK license key.",
                                          "MathFlow SDK Warning",
                                          JOptionPane.WARNING_MESSAGE);
        } else {
            // Uses the Editor's open API getMathML() method to get the eqn's MathML representation.
            JOptionPane.showMessageDialog(this,
                                          editorFrame.getMathML(),
                                          "MathML Source",
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }

    // *** Callback method that updates the image in imgCanvas based on the current equation. ***
    public void updateEquationImage() {
        // Without an editor only the cursor and status message are reset;
        // otherwise the Editor's open API getEquationImage() method supplies the eqn's image.
        if (editorFrame == null) {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            showStatus("");
        }
        else {
            // The same size 18 feeds the metrics and the image, so the width and ascent handed to
            // the canvas match the drawn image.
            this.height   = editorFrame.getPreferredHeightAt(18);
            this.width    = editorFrame.getPreferredWidthAt(18);
            this.ascent   = editorFrame.getPreferredAscentAt(18);
            this.eqImage  = applyFilter(this, editorFrame.getEquationImage(18, "white"));
            // Prints the metrics to standard output on every refresh.
            System.out.println("h=" + height + ", w=" + width + ", a=" + ascent);
            imgCanvas.setImage(eqImage, width, ascent);
            imgCanvas.repaint();
        }
    }

    /** 
     * Called to notify applet frame is showing and causes cursor to reset
     */
    public void notifyEditorShown() {
        // Ends the wait cursor and status text set by showEditor once the editor appears.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        showStatus("");
    }

    // Applies a transparent background filter to an image
    private Image applyFilter(Component canvas, Image img) {
        ImageFilter filter = new TransparentBackgroundFilter();
        // The filter acts on a new producer; the editor's image itself is not changed.
        ImageProducer prod = new FilteredImageSource(img.getSource(), filter);
        // createImage on the canvas turns the filtered producer into an Image.
        return canvas.createImage(prod);
    }

    // ImageCanvas is the part that displays the image representing the eqn on the applet.
    private class ImageCanvas extends JComponent {

        private Image image;
        private int width, ascent;

        protected void paintComponent(Graphics g) {
            // Fills the background by hand because a plain JComponent paints none; without this,
            // old pixels show through a transparent image.
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            // Centers image in canvas
            int x = (getWidth() - width) / 2;
            // Drawing at y minus ascent puts the equation baseline on the vertical centre. A
            // height of 200 and an ascent of 12 put the top of the image at 88.
            int y = getHeight() / 2;
            if (image != null)
                g.drawImage(image, x, y - ascent, this);
            super.paintComponent(g);
        }
        public void setImage(Image img, int width, int ascent) {
            this.image = img;
            this.width = width;
            this.ascent = ascent;
        }
        public Image getImage() {
            return image;
        }
        public Dimension getMinimumSize() {
            return DEFAULT_SIZE;
        }
    } // ImageCanvas
}
