/*
 * Turns MathML into equation images through one shared EquationComposer, with a fixed-size Swing
 * window around it. The constructor gives the composer a license path, a sample equation, a point
 * size, padding and an image folder. initUI then builds three columns of panels and calls
 * getOptions, which copies the composer's current settings into the widgets. Button handlers move
 * data the other way: setOptions pushes every widget value into the composer before an image is
 * generated or an options file is saved, and readOptions reloads the widgets from a file through
 * getOptions. Errors travel through the composer's last-message buffer, which the handlers read
 * with GetLastMessage and then usually clear.
 */
package com.yourcompany.samplecode.composer;

import com.dessci.mathflow.sdk.composer.EquationComposer;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import webeq3.constants.ColorDictionary;

/**
 * Demonstrates basic usage of the Equation Composer interface.
 *
 */
public class EquationComposerApplication extends JFrame {

	/**
	 * The one composer that every handler uses; settings stay on it between button presses, so an
	 * option setOptions skips (the log file or font mapping when its box is unchecked) keeps
	 * whatever value the composer already held.
	 */
	EquationComposer ec;

	// GUI Components
	JScrollPane imageScrollPane;
	/**
	 * MathML editor; setOptions sends its text to the composer, and getOptions and loadMathML
	 * refill it from the composer.
	 */
	JTextArea rtxtMathML;
	
	/**
	 * License path; setOptions passes it to SetLicense on every call, and a LicenseException there
	 * stops the rest of the option transfer.
	 */
	JTextField txtLicense;
    /**
     * Read-only status line under the MathML editor; only a successful loadMathML writes to it.
     */
    JTextField txtInputStatus;
    /**
     * Read-only status line under the image; generateImageFile writes the saved path here and
     * clear empties it.
     */
    JTextField txtOutputStatus;

	/**
	 * Editable, so a color name typed by hand, a list entry or a keyword returned by chooseColor
	 * can each reach SetForeground.
	 */
	JComboBox cboForeground;
	JComboBox cboBackground;
	JTextField txtPointsize;
	/**
	 * Editable DPI choice; setOptions parses its text as an int and falls back to 96 when parsing
	 * fails.
	 */
	JComboBox cboDPI;
	JTextField txtBreakwidth;
	JTextField txtPadding;
	/**
	 * Controls whether txtFontmapping is enabled and whether setOptions calls SetFontMapping at
	 * all.
	 */
	JCheckBox chbFontmapping;
	JTextField txtFontmapping;

	JTextField txtImagefolder;
	JTextField txtImagename;
	JComboBox cboImagetype;
	/**
	 * Controls whether txtLogfile is enabled and whether setOptions calls SetLogFile.
	 */
	JCheckBox chbLogfile;
	JTextField txtLogfile;
	/**
	 * Its value goes to SetVerbosity; the handlers then read the composer's verbosity back, and
	 * "mute" turns off their stderr reports and message dialogs.
	 */
	JComboBox cboVerbosity;

	/**
	 * Path used by both readOptions and saveOptions; a blank value makes both report "No options
	 * file specified" without calling the composer.
	 */
	JTextField txtOptionsFile;

	// Colors and Sizes
	Color lightSteelBlue;
	/**
	 * Look-and-feel fields stay null until initUI assigns them, and the create*Panel builders read
	 * them, so the builders must run after those assignments.
	 */
	Color steelBlue;
	Color whiteSmoke;
	Color statusbg;
	Color dimGray;
	Font labelFont;
	Font headingFont;
	Font mssSmaller;
	Font componentFont;
	Border blackline;
	Border loweredbevel;
	Border empty;

    /**
     * Prefixed to each message that setOptions collects, so the combined dialog shows one
     * separated block per option that had a problem.
     */
    String linebreak = "--------------------\n";

	/** Creates the application window with default composer options. */
	public EquationComposerApplication()
	{
		super();

		// Created before any option call, because every try block below reads the message buffer
		// of this same instance.
		ec = new EquationComposer();

        // Set defaults
        // Replace with valid license info
        String mathml = "<math>\n" +
            "  <msup>\n" +
            "    <mi>e</mi>\n" +
            "  <mrow>\n" +
            "      <mi>&pi;</mi>\n" +
            "      <mo>&InvisibleTimes;</mo>\n" +
            "      <mi>&ImaginaryI;</mi>\n" +
            "    </mrow>\n" +
            "  </msup>\n" +
            "  <mo>+</mo>\n" +
            "  <mn>1</mn>\n" +
            "  <mo>=</mo>\n" +
            "  <mn>0</mn>\n" +
            "</math>";
        // Default license is a file in the working directory (user.dir plus the platform
        // separator); on failure the message is only printed and cleared, so the window still
        // opens and the path can be corrected in txtLicense.
        try
        {
            ec.SetLicense(System.getProperty("user.dir") + System.getProperty("file.separator") + "dessci.lic");
            
        } catch (LicenseException le)
        {
            System.err.println(ec.GetLastMessage());
            ec.ClearLastMessage();
        }
        
        try
        {
            // Seeds the editor: getOptions later copies this MathML into rtxtMathML through
            // GetMathML.
            ec.SetMathML(mathml);
        } catch (IllegalArgumentException iae)
        {
            System.err.println(ec.GetLastMessage());
            ec.ClearLastMessage();
        }
            
        try
        {
            // Point size 24 and padding 10 become the initial widget values, because getOptions
            // reads them back from the composer.
            ec.SetPointSize(24);
        } catch (IllegalArgumentException iae)
        {
            System.err.println(ec.GetLastMessage());
            ec.ClearLastMessage();
        }
        try
        {
            ec.SetPadding(10);
        } catch (IllegalArgumentException iae)
        {
            System.err.println(ec.GetLastMessage());
            ec.ClearLastMessage();
        }

        try
        {
            // Output images go to the working directory unless the user changes the image folder
            // field.
            ec.SetImageFolder(System.getProperty("user.dir"));
        } catch (IllegalArgumentException iae)
        {
            System.err.println(ec.GetLastMessage());
            ec.ClearLastMessage();
        }
        

		// Panels use fixed sizes (for example 245x302 and 400x532), so the window is sized once by
		// pack and not stretched.
		setResizable(false);

		// Runs after the defaults above, so that the getOptions call inside initUI shows them in
		// the widgets.
		initUI();
    }


	/** Set up the user interface. */
	public void initUI()
	{
		// Colors are looked up by keyword in ColorDictionary; the status background is a fixed
		// light gray given as RGB.
		lightSteelBlue = ColorDictionary.resolveColor("lightsteelblue");
		steelBlue = ColorDictionary.resolveColor("steelblue");
		whiteSmoke = ColorDictionary.resolveColor("whitesmoke");
		dimGray = ColorDictionary.resolveColor("dimgray");
		statusbg = new Color(224, 224, 224);

		// Bold label font, larger heading font and small plain font for the input controls; every
		// panel builder uses these.
		labelFont = new Font("Microsoft Sans Serif", Font.BOLD, 13);
		headingFont = new Font("Microsoft Sans Serif", Font.BOLD, 21);
		componentFont = new Font("Microsoft Sans Serif", Font.PLAIN, 11);

		blackline = BorderFactory.createLineBorder(Color.black);
		loweredbevel = BorderFactory.createLoweredBevelBorder();
		// Ten-pixel padding used as the inner part of each titled border, so titles and contents
		// sit inside the black outline.
		empty = BorderFactory.createEmptyBorder(10, 10, 10, 10);

		// Get the frame's content pane
		Container cp = getContentPane();

		// Container/layout for the application
		JPanel appPanel = new JPanel();
		cp.add(appPanel);
		appPanel.setLayout(new BorderLayout(20, 15));
		appPanel.setBackground(lightSteelBlue);
		appPanel.setBorder(empty);

		// Header
		JPanel headingPanel = new JPanel();
		headingPanel.setBackground(whiteSmoke);
		headingPanel.setBorder(blackline);

		JLabel headingLabel = new JLabel();
		headingLabel.setFont(headingFont);
		headingLabel.setForeground(dimGray);
		headingLabel.setText("MathFlow SDK Equation Composer Application");
		headingPanel.add(headingLabel, BorderLayout.NORTH);

		appPanel.add(headingPanel, BorderLayout.NORTH);

		// Footer
		JPanel footerPanel = new JPanel();
		footerPanel.setBackground(lightSteelBlue);
		footerPanel.setLayout(new BorderLayout(0, 0));
		JLabel copyrightLabel = new JLabel();
		copyrightLabel.setText("Copyright " + "\u00A9 2009 Example Software, Inc.  All rights reserved.");
		copyrightLabel.setFont(componentFont);
		copyrightLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);
		// Placing the label at EAST right-aligns the footer text within the full-width footer.
		footerPanel.add(copyrightLabel, BorderLayout.EAST);

		appPanel.add(footerPanel, BorderLayout.SOUTH);

		// Left Column
		JPanel leftPanel = new JPanel();
		// Left column stacks the MathML, license and options panels top to bottom with 15-pixel
		// rigid gaps between them.
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.setBackground(lightSteelBlue);

		// Create the MathML, license and options panels
		JPanel mathmlPanel = createMathMLPanel();
		JPanel licensePanel = createLicensePanel();
		JPanel xmlPanel = createOptionsPanel();

		// All three panels are 245 wide; center alignment keeps BoxLayout from offsetting them
		// against each other.
		mathmlPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		licensePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
		xmlPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		leftPanel.add(mathmlPanel);
		leftPanel.add(Box.createRigidArea(new Dimension(5, 15)));
		leftPanel.add(licensePanel);
		leftPanel.add(Box.createRigidArea(new Dimension(5, 15)));
		leftPanel.add(xmlPanel);
		appPanel.add(leftPanel, BorderLayout.WEST);

		// Center Column
		JPanel middlePanel = new JPanel();
		// Center column stacks the image and output parameter grids with a 15-pixel gap.
		middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
		middlePanel.setBackground(lightSteelBlue);

		// Create two parameter panels
		JPanel paramPanel = createImageParamPanel();
		JPanel outputPanel = createOutputParamPanel();

		middlePanel.add(paramPanel);
		middlePanel.add(Box.createRigidArea(new Dimension(5, 15)));
		middlePanel.add(outputPanel);
		appPanel.add(middlePanel, BorderLayout.CENTER);

		// Right Column
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		rightPanel.setBackground(lightSteelBlue);

		// Create image panel
		JPanel imagePanel = createImagePanel();

		// Right column holds only the fixed 400x532 image panel.
		rightPanel.add(imagePanel);

		appPanel.add(rightPanel, BorderLayout.EAST);

		// Must follow every create*Panel call, because getOptions writes into widget fields that
		// those builders create; any earlier call would hit null fields.
		getOptions();

		setTitle("MathFlow SDK Equation Composer Application");

		// pack fixes the frame size that the centering arithmetic below reads.
		pack();

		// Center the window onscreen.
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension screenSize = tk.getScreenSize();
		Dimension frameSize = getSize();
		// Half of the leftover screen space on each axis; for example a 1920x1080 screen and a
		// 1000x640 frame give a location of (460, 220).
		double hgap = (screenSize.getWidth() - frameSize.getWidth()) / 2.0;
		double vgap = (screenSize.getHeight() - frameSize.getHeight()) / 2.0;
		setLocation((int) hgap, (int) vgap);

		// Closing the window ends the process through EFWAdapter.
		addWindowListener(new EFWAdapter());
	}

	/**
	 * Builds the fixed-size MathML column: a word-wrapping text area in a scroll pane, a button
	 * that calls loadMathML, and txtInputStatus underneath. It also assigns rtxtMathML and
	 * txtInputStatus, which later methods write to.
	 */
	private JPanel createMathMLPanel()
	{
		TitledBorder tbMathML =
			BorderFactory.createTitledBorder(empty, "MathML", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);

		JPanel mathmlTextPanel = new JPanel();
		JPanel mathmlPanel = new JPanel();

		mathmlPanel.setLayout(new BoxLayout(mathmlPanel, BoxLayout.Y_AXIS));
		mathmlPanel.setBackground(lightSteelBlue);
		mathmlPanel.setBorder(blackline);
		// Minimum, maximum and preferred sizes are all equal so BoxLayout can neither stretch nor
		// shrink this panel.
		mathmlPanel.setMaximumSize(new Dimension(245, 302));
		mathmlPanel.setMinimumSize(new Dimension(245, 302));
		mathmlPanel.setPreferredSize(new Dimension(245, 302));

        rtxtMathML = new JTextArea();
        rtxtMathML.setFont(componentFont);
        rtxtMathML.setLineWrap(true);
        rtxtMathML.setWrapStyleWord(true);


		mathmlTextPanel.setLayout(new BoxLayout(mathmlTextPanel, BoxLayout.Y_AXIS));
		mathmlTextPanel.setBackground(whiteSmoke);
		mathmlTextPanel.setBorder(tbMathML);

        JScrollPane mathmlScrollPane = new JScrollPane(rtxtMathML);
        mathmlScrollPane.setBorder(loweredbevel);
        mathmlScrollPane.setBackground(whiteSmoke);
        // Preferred height 280 leaves room in the 302-high panel for the spacer, the load button
        // and the status line.
        mathmlScrollPane.setPreferredSize(new Dimension(95, 280));

        JButton btnLoadMathML = new JButton("Load MathML File");
        btnLoadMathML.setFont(componentFont);
        btnLoadMathML.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    loadMathML();
                }
            }
        );
        mathmlTextPanel.add(mathmlScrollPane);
        mathmlTextPanel.add(Box.createRigidArea(new Dimension(80, 15)));
        // The button goes in the titled area under the editor; the status field is added to the
        // outer panel so it sits outside the titled border.
        mathmlTextPanel.add(btnLoadMathML);

        txtInputStatus = new JTextField("");
        txtInputStatus.setEditable(false);
        txtInputStatus.setBackground(statusbg);
        // A maximum height of 20 keeps BoxLayout from giving the status field spare vertical
        // space.
        txtInputStatus.setMaximumSize(new Dimension(600, 20));
        txtInputStatus.setFont(componentFont);

        mathmlPanel.add(mathmlTextPanel);
        mathmlPanel.add(txtInputStatus);

		return mathmlPanel;
	}


	/**
	 * Builds the fixed 245x80 license box: a black line outside, a titled padded border inside,
	 * and txtLicense under a 10-pixel spacer.
	 */
	private JPanel createLicensePanel()
	{
		TitledBorder tbLicense =
			BorderFactory.createTitledBorder(empty, "License File", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);

		CompoundBorder licenseBorder = BorderFactory.createCompoundBorder(blackline, tbLicense);

		JPanel licenseTextPanel = new JPanel();
	    txtLicense = new JTextField();
        txtLicense.setFont(componentFont);
        // Capping the height at 20 stops the Y-axis BoxLayout from stretching the field to fill
        // the box.
        txtLicense.setMaximumSize(new Dimension(600, 20));

		licenseTextPanel.setLayout(new BoxLayout(licenseTextPanel, BoxLayout.Y_AXIS));
		licenseTextPanel.setBorder(licenseBorder);
		licenseTextPanel.setMaximumSize(new Dimension(245, 80));
		licenseTextPanel.setMinimumSize(new Dimension(245, 80));
		licenseTextPanel.setPreferredSize(new Dimension(245, 80));
		licenseTextPanel.setBackground(whiteSmoke);

        licenseTextPanel.add(Box.createRigidArea(new Dimension(80, 10)));
	    licenseTextPanel.add(txtLicense);

		return licenseTextPanel;
	}

	/**
	 * Builds the image parameter grid. GridLayout(7, 2) fills cells row by row, so the
	 * label/control pairs added at the end must alternate to line each label up with its control,
	 * giving seven rows of two. It also assigns the image option fields that getOptions and
	 * setOptions use.
	 */
	private JPanel createImageParamPanel()
	{
		TitledBorder tbImageParams =
			BorderFactory.createTitledBorder(empty, "Image Parameters", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);

		CompoundBorder imageParamsBorder = BorderFactory.createCompoundBorder(blackline, tbImageParams);
		JPanel imageParamPanel = new JPanel();
		imageParamPanel.setLayout(new GridLayout(7, 2, 0, 15));
		imageParamPanel.setBackground(whiteSmoke);
		imageParamPanel.setBorder(imageParamsBorder);
		imageParamPanel.setMaximumSize(new Dimension(600, 302));

        // DPI entries are strings because setOptions casts the selected item to String before
        // parsing it.
        String dpiItems[] = {"72", "96", "120"};
        String colorItems[] = {"black", "blue", "green", "purple", "red", "orange", "yellow", "white"};
        // Only the background list offers "transparent"; both lists accept any typed value because
        // the combos are editable.
        String bgColorItems[] = {"white", "transparent", "yellow", "orange", "red", "purple", "green", "blue", "black"};
		
		JLabel foregroundLabel = new JLabel();
		JLabel backgroundLabel = new JLabel();
		JLabel pointsizeLabel = new JLabel();
		JLabel dpiLabel = new JLabel();
		JLabel breakwidthLabel = new JLabel();
		JLabel paddingLabel = new JLabel();

		foregroundLabel.setForeground(steelBlue);
		backgroundLabel.setForeground(steelBlue);
		pointsizeLabel.setForeground(steelBlue);
		dpiLabel.setForeground(steelBlue);
		breakwidthLabel.setForeground(steelBlue);
		paddingLabel.setForeground(steelBlue);

		foregroundLabel.setFont(labelFont);
		backgroundLabel.setFont(labelFont);
		pointsizeLabel.setFont(labelFont);
		dpiLabel.setFont(labelFont);
		breakwidthLabel.setFont(labelFont);
		paddingLabel.setFont(labelFont);

		foregroundLabel.setText("Foreground");
		backgroundLabel.setText("Background");
		pointsizeLabel.setText("Point size");
		dpiLabel.setText("DPI");
		breakwidthLabel.setText("Breakwidth");
		paddingLabel.setText("Padding");

        cboForeground = new JComboBox(colorItems);
        cboBackground = new JComboBox(bgColorItems);
        txtPointsize = new JTextField();
        cboDPI = new JComboBox(dpiItems);
        txtBreakwidth = new JTextField();
        txtPadding = new JTextField();
        txtFontmapping = new JTextField();

        // With an editable combo, getSelectedItem returns typed text as a String, which setOptions
        // casts and passes on.
        cboForeground.setEditable(true);
        cboBackground.setEditable(true);
        cboDPI.setEditable(true);

        cboForeground.setFont(componentFont);
        cboBackground.setFont(componentFont);
        txtPointsize.setFont(componentFont);
        cboDPI.setFont(componentFont);
        txtBreakwidth.setFont(componentFont);
        txtPadding.setFont(componentFont);
        txtFontmapping.setFont(componentFont);

        cboForeground.setPreferredSize(new Dimension(140, 20));
        cboBackground.setPreferredSize(new Dimension(140, 20));
        txtPointsize.setPreferredSize(new Dimension(140, 20));
        cboDPI.setPreferredSize(new Dimension(140, 20));
        txtBreakwidth.setPreferredSize(new Dimension(140, 20));
        txtPadding.setPreferredSize(new Dimension(140, 20));
        txtFontmapping.setPreferredSize(new Dimension(140, 20));

        chbFontmapping = new JCheckBox("Font mapping");
        chbFontmapping.setFont(labelFont);
        chbFontmapping.setForeground(steelBlue);
        chbFontmapping.setBackground(whiteSmoke);
        chbFontmapping.setPreferredSize(new Dimension(140, 20));
        // Starts disabled; the item listener below enables it only while the checkbox is selected,
        // including when getOptions selects the box in code.
        txtFontmapping.setEnabled(false);
        chbFontmapping.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent ie)
                {
                    if (chbFontmapping.isSelected())
                        txtFontmapping.setEnabled(true);
                    else
                        txtFontmapping.setEnabled(false);
                }
            }
        );

        // Clicking the label opens the color dialog; chooseColor returns "" when the dialog is
        // cancelled, and the selection is then left unchanged.
        foregroundLabel.addMouseListener(
            new MouseAdapter() 
                {
                public void mouseClicked(MouseEvent me) 
                {
                  String col = chooseColor();
                  if (!col.equals(""))
                    cboForeground.setSelectedItem(col);
                }
            }
        );

        backgroundLabel.addMouseListener(
            new MouseAdapter() 
                {
                public void mouseClicked(MouseEvent me) 
                {
                  String col = chooseColor();
                  if (!col.equals(""))
                    cboBackground.setSelectedItem(col);
                }
            }
        );

		// Add order decides the grid pairing: foreground, background, point size, DPI, breakwidth,
		// padding and then font mapping, one label or checkbox beside each control.
		imageParamPanel.add(foregroundLabel);
		imageParamPanel.add(cboForeground);
		imageParamPanel.add(backgroundLabel);
		imageParamPanel.add(cboBackground);
		imageParamPanel.add(pointsizeLabel);
		imageParamPanel.add(txtPointsize);
		imageParamPanel.add(dpiLabel);
		imageParamPanel.add(cboDPI);
		imageParamPanel.add(breakwidthLabel);
		imageParamPanel.add(txtBreakwidth);
		imageParamPanel.add(paddingLabel);
		imageParamPanel.add(txtPadding);
		imageParamPanel.add(chbFontmapping);
		imageParamPanel.add(txtFontmapping);

		return imageParamPanel;
	}

	/**
	 * Builds the output parameter grid of five label/control rows (folder, name, type, log file,
	 * verbosity) and assigns the fields that setOptions reads and getOptions fills.
	 */
	private JPanel createOutputParamPanel()
	{
		TitledBorder tbGenerateParams =
			BorderFactory.createTitledBorder(empty, "Output Parameters", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);

		CompoundBorder generateParamsBorder = BorderFactory.createCompoundBorder(blackline, tbGenerateParams);

		JPanel generateParamPanel = new JPanel();

        // Image type is picked only from this list; getOptions falls back to the first entry when
        // the composer reports a type not listed here.
        String imagetypeItems[] = {"gif", "png"};
        String verbosityItems[] = {"mute", "normal", "debug"};
		
		generateParamPanel.setLayout(new GridLayout(5, 2, 0, 15));
		generateParamPanel.setBackground(whiteSmoke);
		generateParamPanel.setBorder(generateParamsBorder);
		generateParamPanel.setMaximumSize(new Dimension(600, 215));

		JLabel imagefolderLabel = new JLabel();
		JLabel imagenameLabel = new JLabel();
		JLabel imagetypeLabel = new JLabel();
		JLabel verbosityLabel = new JLabel();

		imagefolderLabel.setFont(labelFont);
		imagenameLabel.setFont(labelFont);
		imagetypeLabel.setFont(labelFont);
		verbosityLabel.setFont(labelFont);
		imagefolderLabel.setForeground(steelBlue);
		imagenameLabel.setForeground(steelBlue);
		imagetypeLabel.setForeground(steelBlue);
		verbosityLabel.setForeground(steelBlue);
		imagefolderLabel.setText("Image folder");
		imagenameLabel.setText("Image name");
		imagetypeLabel.setText("Image type");
		verbosityLabel.setText("Verbosity");

        txtImagefolder = new JTextField();
        txtImagename = new JTextField();
        cboImagetype = new JComboBox(imagetypeItems);
        chbLogfile = new JCheckBox("Log file");
        txtLogfile = new JTextField();
        cboVerbosity = new JComboBox(verbosityItems);
        
        txtImagefolder.setFont(componentFont);
        txtImagename.setFont(componentFont);
        cboImagetype.setFont(componentFont);
        txtLogfile.setFont(componentFont);
        cboVerbosity.setFont(componentFont);

        chbLogfile.setFont(labelFont);
        chbLogfile.setBackground(whiteSmoke);
        chbLogfile.setForeground(steelBlue);

        txtImagefolder.setPreferredSize(new Dimension(140, 20));
        txtImagename.setPreferredSize(new Dimension(140, 20));
        cboImagetype.setPreferredSize(new Dimension(140, 20));
        chbLogfile.setPreferredSize(new Dimension(140, 20));
        txtLogfile.setPreferredSize(new Dimension(140, 20));
        cboVerbosity.setPreferredSize(new Dimension(140, 20));

        // Disabled until the log file box is checked, which matches setOptions sending the log
        // file only in that case.
        txtLogfile.setEnabled(false);
        chbLogfile.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent ie)
                {
                    if (chbLogfile.isSelected())
                        txtLogfile.setEnabled(true);
                    else
                        txtLogfile.setEnabled(false);
                }
            }
        );


		// Pairs are added row by row into the 5x2 grid; the log file checkbox takes the label cell
		// of its row.
		generateParamPanel.add(imagefolderLabel);
		generateParamPanel.add(txtImagefolder);
		generateParamPanel.add(imagenameLabel);
		generateParamPanel.add(txtImagename);
		generateParamPanel.add(imagetypeLabel);
		generateParamPanel.add(cboImagetype);
		generateParamPanel.add(chbLogfile);
		generateParamPanel.add(txtLogfile);
		generateParamPanel.add(verbosityLabel);
		generateParamPanel.add(cboVerbosity);

		return generateParamPanel;
	}

	/**
	 * Builds the fixed 400x532 image panel. Inside is a GridBagLayout with the image scroll pane
	 * across three columns on row 0 and the file, data and clear buttons on row 1, and
	 * txtOutputStatus below all of it.
	 */
	private JPanel createImagePanel()
	{
		TitledBorder tbImage = BorderFactory.createTitledBorder(empty, "Image", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);

		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new BoxLayout(imagePanel, BoxLayout.Y_AXIS));
		imagePanel.setBackground(whiteSmoke);
		imagePanel.setBorder(blackline);
		imagePanel.setPreferredSize(new Dimension(400, 532));
		imagePanel.setMinimumSize(new Dimension(400, 532));
		imagePanel.setMaximumSize(new Dimension(400, 532));

		JPanel positionPanel = new JPanel();
		positionPanel.setLayout(new GridBagLayout());
		positionPanel.setBorder(tbImage);
		positionPanel.setBackground(whiteSmoke);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;

		// Starts empty; the generate methods replace its viewport view with a label that holds the
		// new image.
		imageScrollPane = new JScrollPane();
		imageScrollPane.getViewport().setBackground(whiteSmoke);
        imageScrollPane.setPreferredSize(new Dimension(370, 417));
		imageScrollPane.setMinimumSize(new Dimension(370, 417));
		imageScrollPane.setMaximumSize(new Dimension(370, 417));
        imageScrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Spanning three columns lets the image area sit above all three buttons on the next row.
        gbc.gridwidth = 3;
		positionPanel.add(imageScrollPane, gbc);

        JButton btnGenerateImageFile = new JButton("Generate Image File");
        btnGenerateImageFile.setFont(componentFont);
        btnGenerateImageFile.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    generateImageFile();
                }
            }
        );
        // The same constraints object is reused, so fill, weight, width and insets set here also
        // apply to the later buttons unless changed again.
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0.5;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        // A 15-pixel top inset separates the buttons from the image area; the later buttons
        // inherit it.
        gbc.insets = new Insets(15,0,0,0);
        gbc.anchor = GridBagConstraints.WEST;
        positionPanel.add(btnGenerateImageFile, gbc);

        JButton btnGenerateImageData = new JButton("Generate Image Data");
        btnGenerateImageData.setFont(componentFont);
        btnGenerateImageData.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    generateImageData();
                }
            }
        );
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(15,0,0,0);
        // Only column and anchor change here, so the data button sits centered in the middle
        // column.
        gbc.anchor = GridBagConstraints.CENTER;
        positionPanel.add(btnGenerateImageData, gbc);

        JButton btnClearImage = new JButton("Clear Image");
        btnClearImage.setFont(componentFont);
        btnClearImage.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    clear();
                }
            }
        );
        gbc.gridx = 2;
        gbc.gridy = 1;
        // Anchoring EAST pushes the clear button to the right edge, so the three buttons read
        // left, center, right.
        gbc.anchor = GridBagConstraints.EAST;
        positionPanel.add(btnClearImage, gbc);

        txtOutputStatus = new JTextField("");
        txtOutputStatus.setEditable(false);
        txtOutputStatus.setBackground(statusbg);
        // Capped in size so that BoxLayout leaves most of the panel's height to the image area.
        txtOutputStatus.setMaximumSize(new Dimension(450, 10));
        txtOutputStatus.setFont(componentFont);

        imagePanel.add(positionPanel);
        imagePanel.add(txtOutputStatus);

		return imagePanel;
	}

	/**
	 * Builds the options file box: a path field across two columns over Read and Save buttons. The
	 * path field is filled in ahead of time only when options.xml exists in the working directory.
	 */
	private JPanel createOptionsPanel()
	{
		TitledBorder tbOptions = BorderFactory.createTitledBorder(empty, "Options File", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);

		CompoundBorder xmlOptionsParamsBorder = BorderFactory.createCompoundBorder(blackline, tbOptions);

		JPanel xmlPanel = new JPanel();
		xmlPanel.setLayout(new BoxLayout(xmlPanel, BoxLayout.Y_AXIS));
		xmlPanel.setBackground(whiteSmoke);
		xmlPanel.setBorder(xmlOptionsParamsBorder);

		xmlPanel.setPreferredSize(new Dimension(245, 120));
		xmlPanel.setMaximumSize(new Dimension(245, 120));
		xmlPanel.setMinimumSize(new Dimension(245, 120));

		// This GridBagLayout is the layout in effect for the panel, so the constraints below
		// decide placement.
		xmlPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		txtOptionsFile = new JTextField();
        txtOptionsFile.setFont(componentFont);
        txtOptionsFile.setMaximumSize(new Dimension(600, 20));

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The field spans both button columns and fills horizontally with weight 1.0.
        gbc.gridwidth = 2;
		xmlPanel.add(txtOptionsFile, gbc);
		
		// Initialize optionsFile to contain the path to 'options.xml'
		// if it exists
		String optionsFile = System.getProperty("user.dir") + 
		              System.getProperty("file.separator") +
		              "options.xml";
		
		File file = new File(optionsFile);
		// When no options.xml is found the field stays empty, and both option buttons report a
		// missing file until a path is typed.
		if (file.exists())
		    txtOptionsFile.setText(optionsFile);
		

        JButton btnOpenXML = new JButton("Read Options");
        btnOpenXML.setFont(componentFont);
        btnOpenXML.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    readOptions();
                }
            }
        );
		// Reused constraints: the read button keeps the WEST anchor from the field, and the save
		// button switches to EAST.
		gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(15,0,0,0);
		xmlPanel.add(btnOpenXML, gbc);

        JButton btnSaveXML = new JButton("Save Options");
        btnSaveXML.setFont(componentFont);
        btnSaveXML.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    saveOptions();
                }
            }
        );
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
		xmlPanel.add(btnSaveXML, gbc);

		return xmlPanel;
	}


    /**
     * Clears the old image, pushes every widget value to the composer, asks for an in-memory
     * image, and shows it as a top-left-aligned label in the scroll pane. Any exception, including
     * a LicenseException rethrown by setOptions, leaves the image area hidden because clear ran
     * first.
     */
    private void generateImageData()
    {
        Image image;
        // Holds only composer messages; if an exception leaves the composer's buffer empty, the
        // test below finds nothing and no dialog appears.
        String exceptionMsgs = "";
        
        try
        {
            // Set the options and generate the image to be displayed
            clear();
            setOptions();
            // Runs after setOptions, so it uses the license, MathML and image settings just taken
            // from the widgets.
            image = ec.GenerateImageData();
            
            // Display the image in a scroll pane
            ImageIcon imageIcon = new ImageIcon(image);
            JLabel imagePanelLabel = new JLabel(imageIcon, JLabel.LEFT);

            imagePanelLabel.setVerticalAlignment(SwingConstants.TOP);
            imagePanelLabel.setBorder(loweredbevel);
            // The new label replaces any earlier view, and setVisible(true) undoes the hide from
            // clear.
            imageScrollPane.setViewportView(imagePanelLabel);
            imageScrollPane.setVisible(true);
        
        } catch (Exception iae)
        {
            exceptionMsgs += ec.GetLastMessage();
        }

        // exceptionMsgs contains the exception messages thrown.  These
        // may be IllegalArgumentExceptions from setOptions or regular
        // exceptions thrown by GenerateImageData. If there were exceptions
        // we should not proceed, as not enough options may have been 
        // explicitly passed to create the generated image.
        
        if (!exceptionMsgs.trim().equals(""))
        {
            String mdErrMsg = "Equation image data could not be generated: \n" 
                                + exceptionMsgs;

            // Reads the composer's verbosity, which setOptions has just set from the combo, so
            // "mute" hides both the stderr report and the dialog.
            if (!ec.GetVerbosity().equals("mute") )
            {
                System.err.println(mdErrMsg);
                JOptionPane.showMessageDialog(this, mdErrMsg, 
                                           "Equation Composer Application", 
                                           JOptionPane.PLAIN_MESSAGE);
            }

            // Emptying the buffer keeps this message from being added again by the next action;
            // clear hides any partial result.
            ec.ClearLastMessage();
            clear();

        }
    }


    //----------------------------------------------------------------

	// generateImageFile
	// Passes the GUI options to the composer with setOptions and then
	// generates an image file. If setOptions or GenerateImageFile throws,
	// the user is informed that the image could not be generated and the
	// image area is cleared. Otherwise the saved image is displayed and
	// any remaining composer message is shown to the user.
	private void generateImageFile()
    {
        String exceptionMsgs = "";
        
        try
        {
            // Set the options and generate the image file
            setOptions();
            
            // Writes the image using the folder, name and type just set, then reads those three
            // values back to find the written file.
            ec.GenerateImageFile();
            
            // Try to load the image and display it
            String imageFolder = ec.GetImageFolder();
    
            // Builds the display path: an empty folder or "./" gives just the file name, resolved
            // against the working directory, and any other folder gets the platform separator. For
            // example folder "/tmp/out", name "eq" and type "png" give "/tmp/out/eq.png", while
            // folder "./" gives "eq.png".
            if (!imageFolder.trim().equals("") && 
                    !imageFolder.trim().equals("./"))
                imageFolder = imageFolder + 
                        System.getProperty("file.separator");
            else imageFolder = "";
    
            String imageName = ec.GetImageName() + "." + ec.GetImageType();
            String imagePath = imageFolder  + imageName;
            // The toolkit image is created from the path, and the ImageIcon constructor waits for
            // it to load before the label is sized.
            Image image = 
                Toolkit.getDefaultToolkit().createImage(imagePath);
            ImageIcon imageIcon = new ImageIcon(image);
            JLabel imagePanelLabel = new JLabel(imageIcon, JLabel.LEFT);
    
            imagePanelLabel.setVerticalAlignment(SwingConstants.TOP);
            imageScrollPane.setViewportView(imagePanelLabel);
            imageScrollPane.setVisible(true);
        
        // Status message in the GUI
            txtOutputStatus.setText("Image saved to " + imagePath);
            image.flush();
        } catch (LicenseException le)
        {
            // Both catch blocks do the same thing: they collect the composer's message so the
            // shared report below handles every failure the same way.
            exceptionMsgs += ec.GetLastMessage();
        } catch (Exception iae)
        {
            exceptionMsgs += ec.GetLastMessage();
        }
        
        // exceptionMsgs contains the exception messages thrown.  These
        // may be IllegalArgumentExceptions from setOptions or regular
        // exceptions thrown by GenerateImageFile. If there were exceptions
        // we should not proceed, as not enough options may have been 
        // explicitly passed to create the generated image.
        
        if (!exceptionMsgs.trim().equals(""))
        {
            String mdErrMsg = "Equation image could not be generated: \n" 
                                + exceptionMsgs;

            if (!ec.GetVerbosity().equals("mute"))
            {
                System.err.println(mdErrMsg);
                JOptionPane.showMessageDialog(this, mdErrMsg, 
                                        "Equation Composer Application", 
                                        JOptionPane.PLAIN_MESSAGE);
            }

            // Clearing the buffer and the image area means a failed run leaves neither a stale
            // image nor a message for the next run.
            ec.ClearLastMessage();
            clear();
        }        
        else
        {
            // Use getLastMessage in order to notify user if the
            // image was succesfully created but with new options
            // overriding other options passed in (ie - imagetype
            // moving into a new output directory)
        
            String mdErrMsg = exceptionMsgs + ec.GetLastMessage();
            // In this branch exceptionMsgs is empty, so the text is just whatever note the
            // composer left after a successful run; it is shown only when not blank and not muted,
            // and the buffer is cleared either way.
            if (!mdErrMsg.trim().equals("") && !ec.GetVerbosity().equals("mute"))
            {
                System.err.println(mdErrMsg);
                JOptionPane.showMessageDialog(this, mdErrMsg, 
                                   "Equation Composer Application", 
                                   JOptionPane.PLAIN_MESSAGE);
            }
            ec.ClearLastMessage();
        }
    }


//----------------------------------------------------------------


    private String chooseColor()
    {
      // Returned unchanged when the dialog is cancelled, because showDialog then returns null;
      // callers treat "" as no choice.
      String strCol = "";

      Color initialcolor = Color.black;
      Color color = JColorChooser.showDialog(
              this,
              "Color", initialcolor);

      if (color != null) 
      {
        // Turns the chosen Color into a keyword string that the editable color combos accept.
        strCol = ColorDictionary.getKeyword(color);
      }

      return strCol;
    }

 	// Creates an imageicon if path is available
	protected ImageIcon createImageIcon(String path, String description)
    {
       // Only a null path takes the error branch, which returns null to the caller.
       if (path != null)
	   {
		   return new ImageIcon(path, description);
	   } else
	   {
		   System.err.println("Couldn\'t find file: " + path);
		   return null;
	   }
	}

	private void clear()
	{
        // Hides the image area and empties the output status; the old label stays in the viewport
        // until a generate method replaces it, and composer state is untouched.
        imageScrollPane.setVisible(false);
        txtOutputStatus.setText("");
	}


	// getOptions 
	// Get values of current options and initialize the GUI values
	private void getOptions()
	{
	    // Math text
	    rtxtMathML.setText(ec.GetMathML());
	    
	    // license
        txtLicense.setText(ec.GetLicense());
	    
        // Image parameters        
		cboForeground.setSelectedItem(ec.GetForeground());
		cboBackground.setSelectedItem(ec.GetBackground());
		// Numbers are shown as decimal strings; DPI is selected as a string so that, for example,
		// 96 matches the "96" entry, and because the combo is editable an unlisted value such as
		// 150 is still displayed.
		txtPointsize.setText(String.valueOf(ec.GetPointSize()));
		cboDPI.setSelectedItem(String.valueOf(ec.GetDPI()));
		txtBreakwidth.setText(String.valueOf(ec.GetBreakWidth()));
        txtPadding.setText(String.valueOf(ec.GetPadding()));

        // The box is only ever turned on here, never off, so after reading options without a font
        // mapping a box checked earlier stays checked; turning it on fires the listener that
        // enables the text field.
        if (!ec.GetFontMapping().equals(""))
	        chbFontmapping.setSelected(true);
	    txtFontmapping.setText(ec.GetFontMapping());

		// Output parameters
		txtImagefolder.setText(ec.GetImageFolder());
		txtImagename.setText(ec.GetImageName());
		// Resetting to index 0 first means an image type missing from the list, such as "jpg",
		// shows the first entry instead of keeping the previous choice.
		cboImagetype.setSelectedIndex(0);
		for (int i = 0; i < cboImagetype.getItemCount(); i++)
		{
		    if (cboImagetype.getItemAt(i).equals(ec.GetImageType()))
		    {
		        cboImagetype.setSelectedIndex(i);
		        break;
		    }
		}
        // Same pattern as font mapping: a non-empty log file checks the box, which enables
        // txtLogfile through its listener.
        if (!ec.GetLogFile().equals(""))
	        chbLogfile.setSelected(true);
	    txtLogfile.setText(ec.GetLogFile());
        
		// Defaults to index 1, "normal", when the composer's verbosity matches none of the
		// entries.
		cboVerbosity.setSelectedIndex(1);		
		for (int i = 0; i < cboVerbosity.getItemCount(); i++)
		{
		    if (cboVerbosity.getItemAt(i).equals(ec.GetVerbosity()))
		    {
		        cboVerbosity.setSelectedIndex(i);
		        break;
		    }
		}
	}


	/**
	 * Opens a file dialog in the working directory. On approval the composer loads the file and
	 * the editor is refilled from the composer, so it shows the MathML the composer holds, not the
	 * raw file. Cancelling does nothing.
	 */
	private void loadMathML()
	{
		JFileChooser chooser = new JFileChooser();
		String directoryName = System.getProperty("user.dir");

        chooser.setCurrentDirectory(new File(directoryName));

        int result = chooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) 
        {
            try
            {
		        // Use this to load the input MathML from a file
                ec.LoadMathML(chooser.getSelectedFile().getAbsolutePath());
                rtxtMathML.setText(ec.GetMathML());
                // The input status is updated only after a successful load, so after a failure it
                // still names the last file that loaded.
                txtInputStatus.setText("Input file: " + chooser.getSelectedFile().getAbsolutePath());
            } catch (IOException ioe)
            {
	            // I/O failures are always reported, whatever the verbosity; the
	            // IllegalArgumentException branch below respects "mute".
	            System.err.println(ec.GetLastMessage());
                JOptionPane.showMessageDialog(this, ec.GetLastMessage(),
                                    "Equation Composer Application",
                                    JOptionPane.PLAIN_MESSAGE);
                ec.ClearLastMessage();
            } catch (IllegalArgumentException iae)
            {
                if (!ec.GetVerbosity().equals("mute"))
                {
	                System.err.println(ec.GetLastMessage());
                    JOptionPane.showMessageDialog(this, ec.GetLastMessage(),
                                        "Equation Composer Application",
                                        JOptionPane.PLAIN_MESSAGE);
                }
                ec.ClearLastMessage();
            }
        }
	}

	private void readOptions()
	{
	    String exceptionMsgs = "";
        // A blank field skips the composer entirely and records its own message instead.
        if (!txtOptionsFile.getText().trim().equals(""))
        {
            try
            {
                ec.ReadOptions(txtOptionsFile.getText());
                // After a successful read every widget is refreshed from the composer, so the form
                // shows the file's values.
                getOptions();
            } catch (Exception e)
            {
                exceptionMsgs += ec.GetLastMessage();
                // Cleared at once here, because the final report uses the copied text rather than
                // the buffer.
                ec.ClearLastMessage();
            }
        }       
        else
            exceptionMsgs += "No options file specified. \n";
            
        // The mute check reads the composer's verbosity, which may have just come from the options
        // file.
        if (!exceptionMsgs.trim().equals(""))
            if (!ec.GetVerbosity().equals("mute"))
            {
                String mdErrMsg = "Problem reading options file: \n" + exceptionMsgs;
	            System.err.println(mdErrMsg);
	            JOptionPane.showMessageDialog(this, mdErrMsg, 
	                                "Equation Composer Application", 
	                                JOptionPane.PLAIN_MESSAGE);                
            }

	}

    
    private void saveOptions()
	{
        String exceptionMsgs = "";
        // A blank path skips both setOptions and the save and reports "No options file specified."
        if (!txtOptionsFile.getText().trim().equals(""))
        {
            try
            {
                // setOptions runs first so that the saved file reflects the current widgets rather
                // than older composer settings. It may show its own dialog for minor problems and
                // still let the save go ahead, while a license or MathML error aborts before
                // SaveOptions.
                setOptions();
                ec.SaveOptions(txtOptionsFile.getText());
                // Success is reported only on stderr; no dialog is shown.
                System.err.println("Options saved to " + txtOptionsFile.getText() + ". \n");
            } catch (Exception e)
            {
                exceptionMsgs += ec.GetLastMessage();
                ec.ClearLastMessage();
            }
        }       
        else
            exceptionMsgs += "No options file specified. \n";
            
        if (!exceptionMsgs.trim().equals(""))
            if (!ec.GetVerbosity().equals("mute"))
            {
                String mdErrMsg = "Problem saving options file: \n" + exceptionMsgs;
	            System.err.println(mdErrMsg);
	            JOptionPane.showMessageDialog(this, mdErrMsg, 
	                                "Equation Composer Application", 
	                                JOptionPane.PLAIN_MESSAGE);                
            }

	}

	// setOptions
	// Pass all of the GUI's options to the equation composer. Problems
	// with the license or the MathML are rethrown; messages from the
	// other options are collected and shown to the user.
    private void setOptions() throws LicenseException
    {
	    // Collects messages from options that failed but can be skipped, so they are reported
	    // together in one dialog at the end instead of one at a time.
	    String exceptionMsgs = "";

        try
        {
            // Verbosity is set first, so the mute checks at the end of this method and in its
            // callers use the value from the combo.
            ec.SetVerbosity((String)cboVerbosity.getSelectedItem());
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }
    
        if (chbLogfile.isSelected())
        {
            try
            {
                // Sent only while the box is checked; otherwise the composer keeps its earlier log
                // file setting.
                ec.SetLogFile(txtLogfile.getText());
            } catch (IllegalArgumentException iae)
            {
                exceptionMsgs += linebreak + ec.GetLastMessage();
                ec.ClearLastMessage(); 
            }
        }
            
        // Options by which exceptions of an irreversible nature might be thrown
        
        try
        {
            // When this rethrows, only verbosity and the log file have reached the composer; none
            // of the options below are updated for this call.
            ec.SetLicense(txtLicense.getText());
        } catch (LicenseException le)
        {
            throw le;
        } catch (StringIndexOutOfBoundsException iae)
        {
            throw iae;
        }

        try
        {
            // A MathML rejection is also rethrown, which leaves the color, size and output options
            // below unapplied.
            ec.SetMathML(rtxtMathML.getText());
        } catch (IllegalArgumentException iae)
        {
            throw iae;
        }


        try
        {
            ec.SetForeground((String)cboForeground.getSelectedItem());
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }

        try
        {
            ec.SetBackground((String)cboBackground.getSelectedItem());
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }

        try
        {
            // NumberFormatException is a subclass of IllegalArgumentException, so it has to be
            // caught first. For example "abc" sets point size 12 with a message quoting "abc",
            // while an empty field sets 12 with "No pointsize value provided".
            ec.SetPointSize( Integer.parseInt(txtPointsize.getText()) );
        } catch (NumberFormatException nfe)
        {
            ec.SetPointSize(12);
            if (txtPointsize.getText().trim().equals(""))
                exceptionMsgs += linebreak + "No pointsize value provided. " 
                        + "Will use default value of 12.\n";
            else
                exceptionMsgs += linebreak + "\"" + txtPointsize.getText() + "\" is not a valid pointsize argument. " 
                        + "Will use default value of 12 instead.\n";
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }
        
        try
        {
            // The typed combo text must parse as an int; " 96" with spaces or "96dpi" falls back
            // to 96, and a parsed value the composer rejects goes to the IllegalArgumentException
            // branch.
            ec.SetDPI( Integer.parseInt((String)cboDPI.getSelectedItem()) );
        } catch (NumberFormatException nfe)
        {
            ec.SetDPI(96);
            if (((String)cboDPI.getSelectedItem()).trim().equals(""))
                exceptionMsgs += linebreak + "No dpi value provided. " 
                        + "Will use default value of 96.\n";
                        
            else
                exceptionMsgs += linebreak + "\"" + cboDPI.getSelectedItem() + "\" is not a valid dpi argument. " 
                        + "Will use default value of 96 instead.\n";
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }
        
        
        try
        {
            ec.SetBreakWidth( Integer.parseInt(txtBreakwidth.getText()) );
        } catch (NumberFormatException nfe)
        {
            // Breakwidth falls back to 0 whether the field is blank or not numeric; the message
            // says which case it was.
            ec.SetBreakWidth(0);
            if (txtBreakwidth.getText().trim().equals(""))
                exceptionMsgs += linebreak + "No breakwidth value provided. " 
                        + "Will use default value of 0.\n";
            else
                exceptionMsgs += linebreak + "\"" + txtBreakwidth.getText() + "\" is not a valid breakwidth argument. " 
                        + "Will use default value of 0 instead.\n";
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }
        
        
        try
        {
            ec.SetPadding(Integer.parseInt(txtPadding.getText()));
        } catch (NumberFormatException nfe)
        {
            // Padding follows the same rule: a non-numeric or empty entry becomes 0 with a
            // message.
            ec.SetPadding(0);
            if (txtPadding.getText().trim().equals(""))
                exceptionMsgs += linebreak + "No padding value provided. " 
                        + "Will use default value of 0.\n";
            else
                exceptionMsgs += linebreak + "\"" + txtPadding.getText() + "\" is not a valid padding argument. " 
                        + "Will use default value of 0 instead.\n";
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }
        

        if (chbFontmapping.isSelected())
        {
            try
            {
                // Font mapping is sent only while its box is checked, like the log file.
                ec.SetFontMapping(txtFontmapping.getText());
            } catch (IllegalArgumentException iae)
            {
                exceptionMsgs += linebreak + ec.GetLastMessage();
                ec.ClearLastMessage(); 
            }

        }

        try
        {
            // Folder, name and type are each applied separately, so one rejected value does not
            // stop the others from being set.
            ec.SetImageFolder(txtImagefolder.getText());
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }

        try
        {
            ec.SetImageName(txtImagename.getText());
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }
        
        try
        {
            ec.SetImageType((String)cboImagetype.getSelectedItem());
        } catch (IllegalArgumentException iae)
        {
            exceptionMsgs += linebreak + ec.GetLastMessage();
            ec.ClearLastMessage(); 
        }

        // Messages are reported but not thrown, so callers go on to generate or save using the
        // fallback values chosen above.
        if (!exceptionMsgs.trim().equals(""))
            if (!ec.GetVerbosity().equals("mute"))
            {
                String mdErrMsg = "Messages were generated setting equation composer parameters: \n" + exceptionMsgs;
	            System.err.println(mdErrMsg);
	            JOptionPane.showMessageDialog(this, 
	                                       mdErrMsg, 
	                                       "Equation Composer Application", 
	                                       JOptionPane.PLAIN_MESSAGE);                
            }



	}

	// getFontName
	// Returns the font name given for key 100 (a "100=<fontname>" line)
	// in the font mapping file, or "Times New Roman" if there is none.
    public String getFontName()
    {   
        // Reads the font mapping file named in the composer, not in the text field, so the mapping
        // must already have reached the composer through setOptions or readOptions.
        String mappingFile = ec.GetFontMapping();

        if (!mappingFile.equals(""))
        {
            File inputFile = new File(mappingFile);
            // Try-with-resources closes the reader on every exit, including the early return when
            // the key is found.
            try (BufferedReader in = new BufferedReader(new FileReader(inputFile)))
            {
                String nextline;
                int eqPos;
                String key, val;
    
                while (true)
            	{
                    nextline = in.readLine();
                    if (nextline != null)
                    {
	                    eqPos = nextline.indexOf("=");
                        // Lines with no "=" or with "=" as the last character are skipped. For
                        // example "100=Arial" gives key "100" and value "Arial", while "100=" is
                        // ignored.
                        if (eqPos >= 0 && eqPos < (nextline.length() - 1))
                        {
                            key = nextline.substring(0, eqPos);
                            val = nextline.substring(eqPos+1);
                            if (key.equals("100"))
                                return val;
                        }
                    }
                    // readLine returns null at end of file, which ends the loop when no line had
                    // key 100.
                    if (nextline == null) break;                    
                }
                
            } catch (FileNotFoundException fnfe)
            {
                System.err.println(fnfe.getMessage());
                // A missing file and any other read error both fall back to the same default name
                // after printing the message.
                return "Times New Roman";
            } catch (Exception ioe)
            {
                System.err.println(ioe.getMessage());
                return "Times New Roman";
            }
        }
	        
        return "Times New Roman";
    
    }


	// Handles closing the window
	private class EFWAdapter extends WindowAdapter {
		/**
		 * Ends the process as soon as the window closes; nothing is saved.
		 */
		public void windowClosing(WindowEvent e)
		{
			System.exit(0);
		}
	}


	/* Creates and shows the application window.
     */
	public static void main(String args[])
	{

		try {
			// The look and feel is set before any component is created, so every widget uses it;
			// if setting it fails, the default look and feel stays.
			UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.err.println("Could not set System L&F: " + e);
		}

		// The constructor builds, packs and centers the frame; show then makes it visible.
		EquationComposerApplication app = new EquationComposerApplication();
		app.show();
	}
}
