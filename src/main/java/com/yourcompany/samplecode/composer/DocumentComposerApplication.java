package com.yourcompany.samplecode.composer;

import com.dessci.mathflow.sdk.composer.DocumentComposer;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import webeq3.constants.ColorDictionary;

public class DocumentComposerApplication extends JFrame {

	DocumentComposer dc;
	
	JTextArea txtaInput;
	JTextArea txtaOutput;
	JTextField txtLicense;
	JTextField txtInputStatus;
	JTextField txtOutputStatus;

	JComboBox cboForeground;
	JComboBox cboBackground;
	JTextField txtPointsize;
	JComboBox cboDPI;
	JTextField txtBreakwidth;
	JTextField txtPadding;	
	JCheckBox chbFontmapping;
	JTextField txtFontmapping;
	
	JTextField txtOutputfile;	
	JComboBox cboOutputtype;
	JCheckBox chbFontmetrics;
	JTextField txtImagefolder;
	JTextField txtImagename;
	JComboBox cboImagetype;
	JCheckBox chbLogfile;
	JTextField txtLogfile;
	JComboBox cboVerbosity;

	JTextField txtOptionsFile;

	Color lightSteelBlue, steelBlue, whiteSmoke, statusbg, dimGray;
	Font labelFont, headingFont, componentFont;
	Border blackline, loweredbevel, empty;

	String linebreak = "--------------------\n";
		
	/**
	 * The composer must be created and given defaults before initUI. Panel construction and
	 * getOptions read its values back into the fields. Each failed setter prints and clears the
	 * last message so it does not carry into the next one.
	 */
	public DocumentComposerApplication(){
		// Create a new DocumentComposer object.
		dc = new DocumentComposer();
		
		// Do some initialization on the DocumentComposer object.
		
		try { dc.SetLicense(System.getProperty("user.dir") + System.getProperty("file.separator") + "dessci.lic"); }
		catch(LicenseException lex) { System.err.println(dc.GetLastMessage()); dc.ClearLastMessage(); }
		
		// The relative name is resolved against the working directory. getOptions builds the
		// status text on that basis.
		try { dc.SetInputDoc("input.html"); } 
		catch(IllegalArgumentException iax) { System.err.println(dc.GetLastMessage()); dc.ClearLastMessage(); }
		
		try { dc.SetImageName("img"); }
		catch(IllegalArgumentException iax) { System.err.println(dc.GetLastMessage()); dc.ClearLastMessage(); };
		
		try { dc.SetImageFolder("_images"); }
		catch(IllegalArgumentException iax) { System.err.println(dc.GetLastMessage()); dc.ClearLastMessage(); };
		
		try { dc.SetOutputDoc("out.xml"); }
		catch(IllegalArgumentException iax) { System.err.println(dc.GetLastMessage()); dc.ClearLastMessage(); };
		
		try { dc.SetPointSize(24); }
		catch(IllegalArgumentException iax) { System.err.println(dc.GetLastMessage()); dc.ClearLastMessage(); };	
		
		setResizable(false);
		// The window is not resizable; the fixed panel sizes in initUI are tuned to fill it
		// exactly.
		initUI();
	}

    /**
     * Colours, fonts and borders must be created before the panel factories run, since every panel
     * uses them. getOptions must run after all panels exist, because it writes into their fields.
     */
    public void initUI() {
    	
    	lightSteelBlue = ColorDictionary.resolveColor("lightsteelblue");
    	steelBlue = ColorDictionary.resolveColor("steelblue");
    	whiteSmoke = ColorDictionary.resolveColor("whitesmoke");
    	dimGray = ColorDictionary.resolveColor("dimgray");
    		
    	statusbg = new Color(224, 224, 224);
    	
    	labelFont = new Font("Microsoft Sans Serif", Font.BOLD, 14);
    	headingFont = new Font("Microsoft Sans Serif", Font.BOLD, 21);
    	componentFont = new Font("Microsoft Sans Serif", Font.PLAIN, 11);
    	
    	blackline = BorderFactory.createLineBorder(Color.black);
    	loweredbevel = BorderFactory.createLoweredBevelBorder();
    	empty = BorderFactory.createEmptyBorder(10, 10, 10, 10);
   
    	//use the container from the application frame
        Container pane = getContentPane();

        JPanel jpn = new JPanel();    	
        pane.add(jpn);
        jpn.setLayout(new BorderLayout(15, 15));
        jpn.setBackground(lightSteelBlue);
        jpn.setBorder(empty);

    	JPanel jpnTitle = new JPanel();
    	jpnTitle.setBackground(whiteSmoke);
    	jpnTitle.setBorder(blackline);
    	JLabel title = new JLabel();
    	title.setFont(headingFont);
		title.setForeground(dimGray);
    	title.setText("MathFlow SDK Document Composer Application");
    	
    	jpnTitle.add(title, BorderLayout.NORTH);
    	
    	jpn.add(jpnTitle, BorderLayout.NORTH);

    	JPanel leftPanel = new JPanel();
    	leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
    	leftPanel.setBackground(lightSteelBlue);
    	
    	//left column: input document, license and options file
    	JPanel jpnInputDocument = createInputDocPanel();
    	JPanel jpnLicense = createLicensePanel();
    	JPanel jpnOptions = createOptionsPanel();
    	
    	jpnInputDocument.setAlignmentX(Component.CENTER_ALIGNMENT);
    	jpnLicense.setAlignmentX(Component.CENTER_ALIGNMENT);
    	jpnOptions.setAlignmentX(Component.CENTER_ALIGNMENT);
    	
    	leftPanel.add(jpnInputDocument);
    	leftPanel.add(Box.createRigidArea(new Dimension(5, 15)));
    	leftPanel.add(jpnLicense);
    	leftPanel.add(Box.createRigidArea(new Dimension(5, 15)));
    	leftPanel.add(jpnOptions);
    	
    	jpn.add(leftPanel, BorderLayout.WEST);
    	
    	//middle column: image and output parameters
    	JPanel midPanel = new JPanel();
    	midPanel.setLayout(new BoxLayout(midPanel, BoxLayout.Y_AXIS));
    	midPanel.setBackground(lightSteelBlue);
    	
    	JPanel jpnGraphics = createImageParamPanel();
    	JPanel jpnOutput = createOutParamPanel();

    	midPanel.add(jpnGraphics);
    	midPanel.add(Box.createRigidArea(new Dimension(5, 15)));
    	midPanel.add(jpnOutput);
        
    	jpn.add(midPanel, BorderLayout.CENTER);
        
    	JPanel rightPanel = new JPanel();
    	rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
    	rightPanel.setBackground(lightSteelBlue);
    	
    	//right column: output document and copyright line
    	JPanel jpnOutputDocument = createOutputDocPanel();
    	jpnOutputDocument.setAlignmentX(Component.CENTER_ALIGNMENT);
    	
    	JPanel jpnCopyright = new JPanel();
    	jpnCopyright.setBackground(lightSteelBlue);
    	jpnCopyright.setLayout(new BorderLayout(0, 0));
    	
    	JLabel copyright = new JLabel();
    	copyright.setText("Copyright \u00a9 2009 Example Software, Inc.  All rights reserved.");
    	copyright.setFont(componentFont);
    	copyright.setAlignmentY(JLabel.TOP_ALIGNMENT);
    	jpnCopyright.add(copyright, BorderLayout.EAST);
    	
    	rightPanel.add(jpnOutputDocument);
    	rightPanel.add(Box.createRigidArea(new Dimension(5, 15)));
    	rightPanel.add(jpnCopyright);
    	
    	jpn.add(rightPanel, BorderLayout.EAST);
    	
    	getOptions();
        
        //basic frame properties
        setTitle("MathFlow SDK Document Composer Application");
        // pack() must run before getSize(). Before packing, the frame size is zero and the
        // centring would place the corner at screen centre.
        pack();
        
        //center frame window on screen
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, on a 1920x1080 screen a 1000x700 frame is placed at (460, 190).
        Dimension frameSize = this.getSize();
        setLocation( (int) ((dim.getWidth() - frameSize.getWidth()) / 2), (int) ((dim.getHeight() - frameSize.getHeight()) / 2));        
        
        // Closing the window ends the whole JVM.
        addWindowListener(new EFWAdapter());
    }
    
    private JPanel createInputDocPanel(){
    	//creates panel fit with input document text and button in it
    	TitledBorder winputText = BorderFactory.createTitledBorder(empty, "Input Document", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);
    	
		JPanel jpnInput = new JPanel();
    	jpnInput.setLayout(new BoxLayout(jpnInput, BoxLayout.Y_AXIS));
    	jpnInput.setBorder(blackline);
    	// Preferred, maximum and minimum sizes are equal so BoxLayout cannot stretch or shrink the
    	// panel. The left column sums to 375+15+62+15+95 = 562. The middle column sums to
    	// 253+15+294 = 562. The output panel is also 562 high, so all three columns line up.
    	jpnInput.setPreferredSize(new Dimension(320, 375));    	
    	jpnInput.setMaximumSize(new Dimension(320, 375));    	
    	jpnInput.setMinimumSize(new Dimension(320, 375));    	
    	
    	txtaInput = new JTextArea();
    	txtaInput.setText("");
    	txtaInput.setLineWrap(true);
    	txtaInput.setWrapStyleWord(true);
    	// Read-only view; the text is replaced whenever an input file is loaded.
    	txtaInput.setEditable(false);
    	txtaInput.setFont(componentFont);
    	
		JPanel jpn = new JPanel();
		jpn.setLayout(new BoxLayout(jpn, BoxLayout.Y_AXIS));
		jpn.setBackground(whiteSmoke);
		jpn.setBorder(winputText);
    	
		JScrollPane jspn = new JScrollPane(txtaInput);
		jspn.setBorder(loweredbevel);
		jspn.setBackground(whiteSmoke);
		jspn.setPreferredSize(new Dimension(290, 300));

		JButton jbnLoadInput = new JButton("Load Input Document");
		jbnLoadInput.setFont(componentFont);
		jbnLoadInput.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					readInputFile();
				}
			}
		);
		
		jbnLoadInput.setAlignmentX(Component.CENTER_ALIGNMENT);
    	
    	txtInputStatus = new JTextField("");
    	txtInputStatus.setEditable(false);
    	txtInputStatus.setBackground(statusbg);
    	txtInputStatus.setMaximumSize(new Dimension(700, 20));
    	txtInputStatus.setFont(componentFont);

    	jpn.add(jspn);
    	jpn.add(Box.createRigidArea(new Dimension(100, 15)));
		jpn.add(jbnLoadInput);

    	jpnInput.add(jpn);
    	jpnInput.add(txtInputStatus);

    	return jpnInput;
    }

    private JPanel createLicensePanel(){
    	TitledBorder wlicense = BorderFactory.createTitledBorder(empty, "License File", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);
    	Border wlicenseCompound = BorderFactory.createCompoundBorder(blackline, wlicense);
    	
    	JPanel jpnLicense = new JPanel();
    	txtLicense = new JTextField();
    	txtLicense.setFont(componentFont);
    	txtLicense.setMaximumSize(new Dimension(600, 20));
    	jpnLicense.setLayout(new BoxLayout(jpnLicense, BoxLayout.Y_AXIS));
    	jpnLicense.setBorder(wlicenseCompound);
    	jpnLicense.setPreferredSize(new Dimension(300, 62));
    	
    	jpnLicense.setMaximumSize(new Dimension(320, 62));
    	jpnLicense.setMinimumSize(new Dimension(320, 62));
    	
    	jpnLicense.setBackground(whiteSmoke);
    	jpnLicense.add(txtLicense);

    	return jpnLicense;
    }
    
    private JPanel createImageParamPanel(){
    	TitledBorder wimgParams = BorderFactory.createTitledBorder(empty, "Image Parameters", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);
    	Border wimgParamsCompound = BorderFactory.createCompoundBorder(blackline, wimgParams);
    	
		JPanel jpn = new JPanel();
		jpn.setBackground(whiteSmoke);
		jpn.setBorder(wimgParamsCompound);

		jpn.setMaximumSize(new Dimension(600, 253));
		jpn.setMinimumSize(new Dimension(320, 253));		
    	jpn.setPreferredSize(new Dimension(320, 253));
    	
    	jpn.setLayout(new GridBagLayout());
    	GridBagConstraints jctrtPgraphics = new GridBagConstraints();
    	
		JLabel jlblForeground;
		JLabel jlblBackground;
		JLabel jlblPointsize;
		JLabel jlblDPI;
		JLabel jlblBreakwidth;
		JLabel jlblPadding;		
	
		String dpiValues[] = { "72", "96", "120" };
		String foregroundValues[] = { "black", "blue", "green", "purple", "red", "orange", "yellow", "white" };
		String backgroundValues[] = { "white", "transparent", "yellow", "orange", "red", "purple", "green", "blue", "black" };
		
		jlblForeground = new JLabel();
		jlblBackground = new JLabel();
		jlblPointsize = new JLabel();
		jlblDPI = new JLabel();
		jlblBreakwidth = new JLabel();
		jlblPadding = new JLabel();
		
		jlblForeground.setForeground(steelBlue);
		jlblBackground.setForeground(steelBlue);
		jlblPointsize.setForeground(steelBlue);
		jlblDPI.setForeground(steelBlue);
		jlblBreakwidth.setForeground(steelBlue);
		jlblPadding.setForeground(steelBlue);
		
		jlblForeground.setFont(labelFont);
		jlblBackground.setFont(labelFont);
		jlblPointsize.setFont(labelFont);
		jlblDPI.setFont(labelFont);
		jlblBreakwidth.setFont(labelFont);
		jlblPadding.setFont(labelFont);
		
		jlblForeground.setText("Foreground");
		jlblBackground.setText("Background");
		jlblPointsize.setText("Point size");
		jlblDPI.setText("DPI");
		jlblBreakwidth.setText("Breakwidth");
		jlblPadding.setText("Padding");
		
		cboForeground = new JComboBox(foregroundValues);
		cboBackground = new JComboBox(backgroundValues);
		txtPointsize = new JTextField();
		cboDPI = new JComboBox(dpiValues);
		txtBreakwidth = new JTextField();
		txtPadding = new JTextField();
		txtFontmapping = new JTextField();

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
		// Disabled until "Font mapping" is ticked, matching setOptions, which ignores the text
		// otherwise.
		txtFontmapping.setEnabled(false);
		chbFontmapping.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (chbFontmapping.isSelected())
					txtFontmapping.setEnabled(true);
				else
					txtFontmapping.setEnabled(false);
			}
		});
		
		// Clicking the label opens a colour chooser. An empty result means the dialog was
		// cancelled, and the combo is left unchanged.
		jlblForeground.addMouseListener(
			new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					String color = chooseColor();
					if(!color.equals(""))
						cboForeground.setSelectedItem(color);
				}
			}
		);		
		
		jlblBackground.addMouseListener(
			new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					String color = chooseColor();
					if(!color.equals(""))
						cboBackground.setSelectedItem(color);
				}
			}
		);

		jctrtPgraphics.fill = GridBagConstraints.HORIZONTAL;
		jctrtPgraphics.anchor = GridBagConstraints.WEST;
		jctrtPgraphics.weightx = 1.0;
		jctrtPgraphics.gridwidth = 1;
		jctrtPgraphics.insets = new Insets(10, 0, 0, 0);

		jctrtPgraphics.gridx = 0;
		jctrtPgraphics.gridy = 0;
		jpn.add(jlblForeground, jctrtPgraphics);		
		jctrtPgraphics.gridx = 1;
		jctrtPgraphics.gridy = 0;
		jpn.add(cboForeground, jctrtPgraphics);

		jctrtPgraphics.gridx = 0;
		jctrtPgraphics.gridy = 1;
		jpn.add(jlblBackground, jctrtPgraphics);
		jctrtPgraphics.gridx = 1;
		jctrtPgraphics.gridy = 1;
		jpn.add(cboBackground, jctrtPgraphics);

		jctrtPgraphics.gridx = 0;
		jctrtPgraphics.gridy = 2;
		jpn.add(jlblPointsize, jctrtPgraphics);
		jctrtPgraphics.gridx = 1;
		jctrtPgraphics.gridy = 2;
		jpn.add(txtPointsize, jctrtPgraphics);

		jctrtPgraphics.gridx = 0;
		jctrtPgraphics.gridy = 3;
		jpn.add(jlblDPI, jctrtPgraphics);
		jctrtPgraphics.gridx = 1;
		jctrtPgraphics.gridy = 3;
		jpn.add(cboDPI, jctrtPgraphics);

		jctrtPgraphics.gridx = 0;
		jctrtPgraphics.gridy = 4;
		jpn.add(jlblBreakwidth, jctrtPgraphics);
		jctrtPgraphics.gridx = 1;
		jctrtPgraphics.gridy = 4;
		jpn.add(txtBreakwidth, jctrtPgraphics);

		jctrtPgraphics.gridx = 0;
		jctrtPgraphics.gridy = 5;
		jpn.add(jlblPadding, jctrtPgraphics);
		jctrtPgraphics.gridx = 1;
		jctrtPgraphics.gridy = 5;
		jpn.add(txtPadding, jctrtPgraphics);
		
		jctrtPgraphics.gridx = 0;
		jctrtPgraphics.gridy = 6;
		jpn.add(chbFontmapping, jctrtPgraphics);
		jctrtPgraphics.gridx = 1;
		jctrtPgraphics.gridy = 6;
		jpn.add(txtFontmapping, jctrtPgraphics);
    	
    	return jpn;
    }
    
    private JPanel createOutParamPanel(){
    	TitledBorder woutParams = BorderFactory.createTitledBorder(empty, "Output Parameters", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);
    	Border woutParamsCompound = BorderFactory.createCompoundBorder(blackline, woutParams);
    	
    	JPanel jpn = new JPanel();
		jpn.setLayout(new GridBagLayout());
		jpn.setBackground(whiteSmoke);
		jpn.setBorder(woutParamsCompound);
		jpn.setMaximumSize(new Dimension(600, 294));
		jpn.setMinimumSize(new Dimension(320, 294));    	
    	jpn.setPreferredSize(new Dimension(320, 294));
    	
		JLabel jlblOutputfile;
		JLabel jlblOutputtype;
		JLabel jlblImagefolder;
		JLabel jlblImagename;
		JLabel jlblImagetype;
		JLabel jlblFontmetrics;
		JLabel jlblVerbosity;

		jlblOutputfile = new JLabel();
		jlblOutputtype = new JLabel();
		jlblImagefolder = new JLabel();
		jlblImagename = new JLabel();
		jlblImagetype = new JLabel();
		jlblFontmetrics = new JLabel();
		jlblVerbosity = new JLabel();
		
    	jlblOutputfile.setFont(labelFont);
    	jlblOutputtype.setFont(labelFont);
    	jlblImagefolder.setFont(labelFont);
    	jlblImagename.setFont(labelFont);
    	jlblImagetype.setFont(labelFont);
    	jlblFontmetrics.setFont(labelFont);
    	jlblVerbosity.setFont(labelFont);
    	
		jlblOutputfile.setForeground(steelBlue);
		jlblOutputtype.setForeground(steelBlue);
		jlblImagefolder.setForeground(steelBlue);
		jlblImagename.setForeground(steelBlue);
		jlblImagetype.setForeground(steelBlue);
		jlblFontmetrics.setForeground(steelBlue);
		jlblVerbosity.setForeground(steelBlue);    	
    	
		jlblOutputfile.setText("Output file");
		jlblOutputtype.setText("Output type");
		jlblImagefolder.setText("Image folder");
		jlblImagename.setText("Image base name");
		jlblImagetype.setText("Image type");
		jlblFontmetrics.setText("Include font metrics");
		jlblVerbosity.setText("Verbosity");
		
		String imagetypeValues[] = { "gif", "png"};
		String docoutputtypeValues[] = { "MathML tags", "Image tags" };
		String verbosityValues[] = { "mute", "normal", "debug" };

		txtOutputfile = new JTextField();
		cboOutputtype = new JComboBox(docoutputtypeValues);
		txtImagefolder = new JTextField();
		txtImagename = new JTextField();
		cboImagetype = new JComboBox(imagetypeValues);
		chbFontmetrics = new JCheckBox("Include font metrics");
		chbLogfile = new JCheckBox("Log file");
		txtLogfile = new JTextField();
		cboVerbosity = new JComboBox(verbosityValues);
		
    	txtOutputfile.setFont(componentFont);
    	cboOutputtype.setFont(componentFont);
    	txtImagefolder.setFont(componentFont);
    	txtImagename.setFont(componentFont);
    	cboImagetype.setFont(componentFont);
    	txtLogfile.setFont(componentFont);
    	cboVerbosity.setFont(componentFont);
    	
    	chbLogfile.setFont(labelFont);
    	chbFontmetrics.setFont(labelFont);

    	chbLogfile.setBackground(whiteSmoke);
    	chbFontmetrics.setBackground(whiteSmoke);
		chbLogfile.setForeground(steelBlue);
		chbFontmetrics.setForeground(steelBlue);    	
    	
    	txtOutputfile.setPreferredSize(new Dimension(140, 20));
    	cboOutputtype.setPreferredSize(new Dimension(140, 20));
    	txtImagefolder.setPreferredSize(new Dimension(140, 20));
    	txtImagename.setPreferredSize(new Dimension(140, 20));
    	cboImagetype.setPreferredSize(new Dimension(140, 20));
    	chbFontmetrics.setPreferredSize(new Dimension(140, 20));
    	chbLogfile.setPreferredSize(new Dimension(140, 20));
    	txtLogfile.setPreferredSize(new Dimension(140, 20));
    	cboVerbosity.setPreferredSize(new Dimension(140, 20));
    	
    	// The listener runs on every ItemEvent, deselect included, without checking the state. It
    	// forces font metrics off and disabled for image output and back on for MathML output. Any
    	// user choice on the checkbox is overwritten on each change.
    	cboOutputtype.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) { 
				
					if(cboOutputtype.getSelectedIndex() == 1) { //Image
						chbFontmetrics.setSelected(false);
						chbFontmetrics.setEnabled(false);
					}
					else {
						chbFontmetrics.setSelected(true);
						chbFontmetrics.setEnabled(true);
					}
					
				}
		});
    	
		txtLogfile.setEnabled(false);
		
		chbLogfile.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (chbLogfile.isSelected())
					txtLogfile.setEnabled(true);
				else
					txtLogfile.setEnabled(false);
			}
		});
   
    	GridBagConstraints jctrtPwoutParams = new GridBagConstraints();

    	jctrtPwoutParams.anchor = GridBagConstraints.WEST;
    	jctrtPwoutParams.fill = GridBagConstraints.HORIZONTAL;
    	jctrtPwoutParams.insets = new Insets(10, 0, 0, 0);
    	jctrtPwoutParams.weightx = 1.0;
    	
    	txtOutputfile.setText(dc.GetOutputDoc());
    	
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 0;
    	jpn.add(jlblOutputfile, jctrtPwoutParams);
    	jctrtPwoutParams.gridx = 1;
    	jctrtPwoutParams.gridy = 0;
    	jpn.add(txtOutputfile, jctrtPwoutParams);
    	
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 1;
    	jpn.add(jlblOutputtype, jctrtPwoutParams);
    	jctrtPwoutParams.gridx = 1;
    	jctrtPwoutParams.gridy = 1;
    	jpn.add(cboOutputtype, jctrtPwoutParams);
    	
    	// Font metrics spans both columns with a 20 pixel indent, so it sits under the output type
    	// as a sub-option.
    	jctrtPwoutParams.insets = new Insets(8, 20, 0, 0);
    	jctrtPwoutParams.gridwidth = 2;
    	
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 2;
    	jpn.add(chbFontmetrics, jctrtPwoutParams);
    	
    	jctrtPwoutParams.insets = new Insets(8, 0, 0, 0);
    	jctrtPwoutParams.gridwidth = 1;
    	
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 3;
    	jpn.add(jlblImagefolder, jctrtPwoutParams);
    	jctrtPwoutParams.gridx = 1;
    	jctrtPwoutParams.gridy = 3;
    	jpn.add(txtImagefolder, jctrtPwoutParams);
    	
    	jctrtPwoutParams.insets = new Insets(12, 0, 0, 0);
    	
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 4;
    	jpn.add(jlblImagename, jctrtPwoutParams);
    	jctrtPwoutParams.gridx = 1;
    	jctrtPwoutParams.gridy = 4;
    	jpn.add(txtImagename, jctrtPwoutParams);
    	
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 5;
    	jpn.add(jlblImagetype, jctrtPwoutParams);
    	jctrtPwoutParams.gridx = 1;
    	jctrtPwoutParams.gridy = 5;
    	jpn.add(cboImagetype, jctrtPwoutParams);
    	
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 6;
    	jpn.add(chbLogfile, jctrtPwoutParams);
    	jctrtPwoutParams.gridx = 1;
    	jctrtPwoutParams.gridy = 6;
    	jpn.add(txtLogfile, jctrtPwoutParams);

    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 7;
    	jpn.add(jlblVerbosity, jctrtPwoutParams);
    	jctrtPwoutParams.gridx = 1;
    	jctrtPwoutParams.gridy = 7;
    	jpn.add(cboVerbosity, jctrtPwoutParams);
    	
    	// An empty last row with vertical weight absorbs the spare height, keeping the parameter
    	// rows packed at the top.
    	jctrtPwoutParams.weighty = 1.0;
    	jctrtPwoutParams.gridx = 0;
    	jctrtPwoutParams.gridy = 8;
    	jpn.add(new JLabel(), jctrtPwoutParams);
    	
    	return jpn;
    }
 
    private JPanel createOutputDocPanel(){
    	//creates panel fit with output document text
    	TitledBorder woutputText = BorderFactory.createTitledBorder(empty, "Output Document", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);

		JPanel jpnOutput = new JPanel();
    	jpnOutput.setLayout(new BoxLayout(jpnOutput, BoxLayout.Y_AXIS));
    	jpnOutput.setBorder(blackline);
    	// The height of 562 matches the summed height of the left and middle columns.
    	jpnOutput.setPreferredSize(new Dimension(323, 562));    	
    	jpnOutput.setMaximumSize(new Dimension(323, 562));    	
    	jpnOutput.setMinimumSize(new Dimension(323, 562));  
    	
    	txtaOutput = new JTextArea();
    	txtaOutput.setText("");
    	txtaOutput.setLineWrap(true);
    	txtaOutput.setWrapStyleWord(true);
    	txtaOutput.setEditable(false);
    	txtaOutput.setFont(componentFont);
    	
		JPanel jpn = new JPanel();
		jpn.setLayout(new BoxLayout(jpn, BoxLayout.Y_AXIS));
		jpn.setBackground(whiteSmoke);
		jpn.setBorder(woutputText);

		JScrollPane jspn = new JScrollPane(txtaOutput);
		jspn.setBorder(loweredbevel);
		jspn.setBackground(whiteSmoke);
		jspn.setPreferredSize(new Dimension(290, 460));
    	
		JButton jbnProcess = new JButton("Generate Output Document");
		jbnProcess.setFont(componentFont);
		jbnProcess.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					processDocument();
				}
			}
		);
		
		jbnProcess.setAlignmentX(Component.CENTER_ALIGNMENT);
		
    	txtOutputStatus = new JTextField("");
    	txtOutputStatus.setEditable(false);
    	txtOutputStatus.setBackground(statusbg);
    	txtOutputStatus.setMaximumSize(new Dimension(700, 20));
    	txtOutputStatus.setFont(componentFont);
		
    	jpn.add(jspn);
    	jpn.add(Box.createRigidArea(new Dimension(110, 15)));
		jpn.add(jbnProcess);
    	
    	jpnOutput.add(jpn);
    	jpnOutput.add(txtOutputStatus);
    	
    	return jpnOutput;
    }
    
    private JPanel createOptionsPanel(){
    	TitledBorder woptions = BorderFactory.createTitledBorder(empty, "Options File", TitledBorder.LEADING, TitledBorder.TOP, labelFont, dimGray);
    	Border woptionsCompound = BorderFactory.createCompoundBorder(blackline, woptions);
    	
    	JPanel jpn = new JPanel();
		jpn.setLayout(new BoxLayout(jpn, BoxLayout.Y_AXIS));
		jpn.setBackground(whiteSmoke);
		jpn.setBorder(woptionsCompound);
		jpn.setPreferredSize(new Dimension(320, 95));
		
		jpn.setMaximumSize(new Dimension(320, 95));
		jpn.setMinimumSize(new Dimension(320, 95));    	
    	// Replaces the BoxLayout set above; the grid constraints below apply to this layout.
    	jpn.setLayout(new GridBagLayout());
		
    	GridBagConstraints jctrtPoptionsFile = new GridBagConstraints();
    	    	
		txtOptionsFile = new JTextField();
		
    	txtOptionsFile.setFont(componentFont);
    	txtOptionsFile.setMaximumSize(new Dimension(600, 20));
		
    	jctrtPoptionsFile.fill = GridBagConstraints.HORIZONTAL;
    	jctrtPoptionsFile.anchor = GridBagConstraints.WEST;
    	jctrtPoptionsFile.weightx = 1.0;
    	jctrtPoptionsFile.gridx = 0;
    	jctrtPoptionsFile.gridy = 0;
    	jctrtPoptionsFile.gridwidth = 2;
		
		jpn.add(txtOptionsFile, jctrtPoptionsFile);
    	
    	String defFile = System.getProperty("user.dir") + System.getProperty("file.separator") + "options.xml";
		
		// Prefilled only when options.xml exists in the working directory; otherwise the field
		// stays empty.
		File optionsFile = new File(defFile);
		if (optionsFile.exists())
			txtOptionsFile.setText(defFile);
    	
		JButton jbnReadOptions = new JButton("Read Options");
		jbnReadOptions.setFont(componentFont);
		jbnReadOptions.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					readOptions();
				}
			}
		);

		jctrtPoptionsFile.fill = GridBagConstraints.NONE;
		jctrtPoptionsFile.gridx = 0;
		jctrtPoptionsFile.gridy = 1;
		jctrtPoptionsFile.gridwidth = 1;
		jctrtPoptionsFile.insets = new Insets(15, 0, 0, 0);
    	
		jpn.add(jbnReadOptions,jctrtPoptionsFile);
		
		JButton jbnSaveOptions = new JButton("Save Options");
		jbnSaveOptions.setFont(componentFont);
		jbnSaveOptions.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveOptions();
				}
			}
		);
		
		jctrtPoptionsFile.gridx = 1;
		jctrtPoptionsFile.gridy = 1;
		jctrtPoptionsFile.anchor = GridBagConstraints.EAST;

		jpn.add(jbnSaveOptions, jctrtPoptionsFile);
    	
    	return jpn;    	
    }
    
    /**
     * Copies the composer's current settings into the UI fields. It runs at start-up and after
     * reading an options file.
     */
    private void getOptions()
    {
		// An empty input document name skips loading. A read failure only changes the status text.
		if (!dc.GetInputDoc().equals(""))
		{
			try {
				txtaInput.setText(getEquationFromFile(dc.GetInputDoc()));
				txtInputStatus.setText("Input file: " + new File(dc.GetInputDoc()).getAbsolutePath());
			}
			catch(IOException iox) { txtInputStatus.setText("No input file is currently selected."); }
		}
		
		txtLicense.setText(dc.GetLicense());
		cboForeground.setSelectedItem(dc.GetForeground());
		cboBackground.setSelectedItem(dc.GetBackground());
		txtPointsize.setText(String.valueOf(dc.GetPointSize()));
		cboDPI.setSelectedItem(String.valueOf(dc.GetDPI()));
		txtBreakwidth.setText(String.valueOf(dc.GetBreakWidth()));
		txtPadding.setText(String.valueOf(dc.GetPadding()));		
		
        // Only ever turns the checkbox on; an empty mapping leaves its current state as it is. The
        // text field's enabled state follows through the checkbox listener.
        if (!dc.GetFontMapping().equals(""))
			chbFontmapping.setSelected(true);		
		
		txtFontmapping.setText(dc.GetFontMapping());
		txtOutputfile.setText(dc.GetOutputDoc());

		// Index 0 is "MathML tags" and index 1 is "Image tags". This mapping from "images" must
		// match the one in setOptions and the listener's index check.
		cboOutputtype.setSelectedIndex(0);
		if ("images".equals(dc.GetOutputType()))
			cboOutputtype.setSelectedIndex(1);		
		
		// Must follow the output type selection. Selecting an index fires the output type
		// listener, which forces this checkbox on or off. Only after that is the composer's real
		// font metrics setting restored.
		chbFontmetrics.setSelected(dc.IsFontMetricsEnabled());
		txtImagefolder.setText(dc.GetImageFolder());
		txtImagename.setText(dc.GetImageName());
		
		// An image type outside the list leaves "gif" selected.
		cboImagetype.setSelectedIndex(0);
		for (int i = 0; i < cboImagetype.getItemCount(); ++i) {
			if (cboImagetype.getItemAt(i).equals(dc.GetImageType())) {
				cboImagetype.setSelectedIndex(i);
				break;
			}
		}
			
        if (!dc.GetLogFile().equals(""))
			chbLogfile.setSelected(true);
		
		txtLogfile.setText(dc.GetLogFile());
		
		// Defaults to "normal" when the composer reports a verbosity not in the list.
		cboVerbosity.setSelectedIndex(1);
		for (int i = 0; i < cboVerbosity.getItemCount(); ++i) {
			if (cboVerbosity.getItemAt(i).equals(dc.GetVerbosity())) {
				cboVerbosity.setSelectedIndex(i);
				break;
			}
		}
    }
    
    /**
     * Loads an options file into the composer, then refreshes the UI from it. An empty or blank
     * path is reported without calling the composer. Messages are suppressed when verbosity is
     * mute. Verbosity is checked after the read, so a mute setting in the file applies.
     */
    private void readOptions(){
		String errorMsg = "";
			
		if (!txtOptionsFile.getText().trim().equals("")) {
			try {
				// The untrimmed text is passed on; only the emptiness test trims.
				dc.ReadOptions(txtOptionsFile.getText());
				getOptions();
			}
			catch(Exception ex)
			{
				errorMsg += dc.GetLastMessage();
				dc.ClearLastMessage();
			}
		}
		else
			errorMsg += "No options file specified. \n";
		
		if (!errorMsg.trim().equals("") && (!dc.GetVerbosity().equals("mute"))){			
			String str = "Problem reading options file: \n" + errorMsg;
			System.err.println(str);
			JOptionPane.showMessageDialog(this, str, "Document Composer Application", JOptionPane.PLAIN_MESSAGE);			
		}
    }
    
    /**
     * setOptions runs first so the saved file reflects the current fields, not the composer's
     * older state. A license failure from setOptions lands in the generic catch and stops the
     * save.
     */
    private void saveOptions(){
		String errorMsg = "";
			
		if (!txtOptionsFile.getText().trim().equals("")) {
			try {
				setOptions();
				dc.SaveOptions(txtOptionsFile.getText());
				System.err.println("Options saved to " + txtOptionsFile.getText() + ". \n");
			}
			catch(Exception ex)
			{
				errorMsg += dc.GetLastMessage();
				dc.ClearLastMessage();
			}
		}
		else
			errorMsg += "No options file specified. \n";
		
		if(!errorMsg.trim().equals("") && (!dc.GetVerbosity().equals("mute"))){			
			String str = "Problem saving options file: \n" + errorMsg;
			System.err.println(str);
			JOptionPane.showMessageDialog(this, str,  "Document Composer Application", JOptionPane.PLAIN_MESSAGE);
		}
    }
    
    /**
     * Pushes every UI field into the composer. Verbosity is applied first so that the mute check
     * at the end uses the value now in the UI. Most setter failures are collected into errorMsg,
     * each after a linebreak separator. Each failure's last message is cleared as it is collected
     * so it is not repeated. A LicenseException is rethrown and ends the method, so every setter
     * after the license is skipped.
     */
    private void setOptions() throws LicenseException
    {
		String errorMsg = "";
    	
		try { dc.SetVerbosity((String)cboVerbosity.getSelectedItem()); }
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
				
		// The log file and font mapping text are sent only while their checkbox is ticked.
		// Unticking leaves the composer's previous value in place.
		if (chbLogfile.isSelected())
		{
			try { dc.SetLogFile(txtLogfile.getText()); }
			catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		}
		
		// License failures propagate to the caller instead of being collected. Verbosity and the
		// log file are already applied when this throws; colours, sizes, output and image settings
		// are not.
		try { dc.SetLicense(txtLicense.getText()); }
		catch(LicenseException licex) { throw licex; }
		catch(StringIndexOutOfBoundsException sie){ throw sie; }
		
		try { dc.SetForeground((String)cboForeground.getSelectedItem()); }
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); };
		
		try { dc.SetBackground((String)cboBackground.getSelectedItem()); }
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		
		// NumberFormatException extends IllegalArgumentException, so it must be caught first. A
		// parse failure falls back to 12. A value that parses but is rejected by the setter goes
		// to the second catch and reports the composer's last message instead. parseInt does not
		// trim, so " 24" or "24pt" both fall back to 12.
		try { dc.SetPointSize(Integer.parseInt(txtPointsize.getText())); }
		catch(NumberFormatException nfex) {
		
			dc.SetPointSize(12);
			
			if(txtPointsize.getText().trim().equals(""))
				errorMsg += linebreak + "No pointsize value provided. " +
					"Will use default value of 12.\n";				
			else
				errorMsg += linebreak + "\"" + txtPointsize.getText() + "\"" +
					" is not a valid pointsize argument. " +
					"Will use default value of 12 instead.\n";
		}
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }			
		
		// The combo is editable, so the selected item may be typed text outside 72/96/120. Text
		// that fails to parse falls back to 96.
		try { dc.SetDPI(Integer.parseInt((String)cboDPI.getSelectedItem())); }
		catch(NumberFormatException nfex) {
		
			dc.SetDPI(96);
			
			if(((String)cboDPI.getSelectedItem()).trim().equals(""))
				errorMsg += linebreak + "No dpi value provided. " +
					"Will use default value of 96.\n";				
			else
				errorMsg += linebreak + "\"" + cboDPI.getSelectedItem() + "\"" +
					" is not a valid dpi argument. " +
					"Will use default value of 96 instead.\n";
		}
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }	
		
		// Same fallback scheme as the point size, with 0 as the default.
		try { dc.SetBreakWidth(Integer.parseInt(txtBreakwidth.getText())); }
		catch(NumberFormatException nfex) {
			
			dc.SetBreakWidth(0);
			
			if(txtBreakwidth.getText().trim().equals(""))
				errorMsg += linebreak + "No breakwidth value provided. " +
					"Will use default value of 0.\n";				
			else
				errorMsg += linebreak + "\"" + txtBreakwidth.getText() + "\"" +
					" is not a valid breakwidth argument. " +
					"Will use default value of 0 instead.\n";
		}
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		
		try { dc.SetPadding(Integer.parseInt(txtPadding.getText())); }
		catch(NumberFormatException nfex) {
			
			dc.SetPadding(0);
			
			if(txtPadding.getText().trim().equals(""))
				errorMsg += linebreak + "No padding value provided. " +
					"Will use default value of 0.\n";				
			else
				errorMsg += linebreak + "\"" + txtPadding.getText() + "\"" +
					" is not a valid padding argument. " +
					"Will use default value of 0 instead.\n";
		}
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		
		if (chbFontmapping.isSelected())
		{
			try { dc.SetFontMapping(txtFontmapping.getText()); }
			catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		}
		
		try { dc.SetOutputDoc(txtOutputfile.getText()); }
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }

		// Maps the display label to the composer keyword: "Image tags" becomes "images", anything
		// else becomes "mathml". The labels must stay identical to docoutputtypeValues.
		try { 
			if (cboOutputtype.getSelectedItem().equals("Image tags"))
				dc.SetOutputType("images"); 
			else
				dc.SetOutputType("mathml");
		}
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		
		if (chbFontmetrics.isSelected())
			dc.SetFontMetrics(true);
		else
			dc.SetFontMetrics(false);
		
		try { dc.SetImageFolder(txtImagefolder.getText()); }
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		
		try { dc.SetImageName(txtImagename.getText()); }
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		
		try { dc.SetImageType((String)cboImagetype.getSelectedItem()); }
		catch(IllegalArgumentException iax) { errorMsg += linebreak + dc.GetLastMessage(); dc.ClearLastMessage(); }
		
		if(!errorMsg.trim().equals("") && (!dc.GetVerbosity().equals("mute"))){			
			String str = "Messages were generated setting document composer parameters: \n" + errorMsg;
			System.err.println(str);
			JOptionPane.showMessageDialog(this, str, "Document Composer Application", JOptionPane.PLAIN_MESSAGE);
		}
    }
    
    /**
     * Opens in the working directory. The input is stored as an absolute path, which the status
     * line shows unchanged.
     */
    private void readInputFile(){
		JFileChooser chooser = new JFileChooser();
		String currentPath = System.getProperty("user.dir"); 
		chooser.setCurrentDirectory(new File(currentPath));
		
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION){
			dc.SetInputDoc(chooser.getSelectedFile().getAbsolutePath());
			try {
				txtaInput.setText(getEquationFromFile(dc.GetInputDoc()));
				txtInputStatus.setText("Input file: " + dc.GetInputDoc());
			}
			catch(IOException iox) { 
                if(!dc.GetVerbosity().equals("mute")) {
                    System.err.println(iox.getMessage());
                    JOptionPane.showMessageDialog(this, iox.getMessage(), "Document Composer Application", JOptionPane.PLAIN_MESSAGE);
                }
			    dc.ClearLastMessage();
			}
		}		
    }
    
    /**
     * Reads the whole file as text, appending "\n" to every line. For example, "a\r\nb" becomes
     * "a\nb\n", and an empty file yields "". UTF-8 is tried first. IOExceptions from opening or
     * reading reach the caller, and the file is closed either way.
     */
    protected String getEquationFromFile(String filename) throws IOException
    {
		BufferedReader reader = null;
		String equation = "";
		String line = "";

		try 
		{
			// fall back to the platform encoding if UTF-8 is unavailable
			try
			{ 
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF-8"));
			}
			catch(UnsupportedEncodingException utx) {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
			}
			
			if(reader != null) {

				do { 
					line = reader.readLine();
					if (line != null) equation += line + "\n"; 
				}
				while(line != null);
			}
			
			return equation;
		}
		catch(IOException iox)
		{
			throw iox;
		}		
		finally
		{
			if (reader != null) reader.close();
		}
    }    
    
    /**
     * Applies the UI settings, runs the composer, then shows the output document's contents. On
     * any caught failure, the output area and status are emptied. On success the composer's last
     * message is still shown unless it is blank or verbosity is mute. The last message is cleared
     * in both branches so it cannot resurface in a later call.
     */
    private void processDocument(){
		
		String errorMsg = "";
		
		try { 
			// A LicenseException here means setOptions stopped early, and ProcessDocument is never
			// reached.
			setOptions(); 			
			dc.ProcessDocument();
			txtOutputStatus.setText("Images saved to " + dc.GetImageFolder());			
			String outFile = dc.GetOutputDoc() + "";
			txtaOutput.setText(getEquationFromFile(outFile));
		}
		catch(LicenseException lx) { errorMsg += dc.GetLastMessage(); } // If a license exception occurs, the setOptions() method exits
		catch(StringIndexOutOfBoundsException | IOException | IllegalArgumentException ee)
		{
			errorMsg += dc.GetLastMessage();
			// Reading the output document is no composer call, so its failure may leave no message.
			if (errorMsg.trim().equals("")) errorMsg = ee.toString();
		}		
		
		// Any non-blank collected message counts as failure.
		if (!errorMsg.trim().equals(""))
        {
			String str = "Input document could not be processed: \n" + errorMsg;
			if(!dc.GetVerbosity().equals("mute")) {
    			System.err.println(str);
    			JOptionPane.showMessageDialog(this, str, "Document Composer Application", JOptionPane.PLAIN_MESSAGE);
	        }
			dc.ClearLastMessage();            
            txtaOutput.setText("");
            txtOutputStatus.setText("");
        }
        else
        {
		   String str = errorMsg + dc.GetLastMessage();
           if(!str.trim().equals("") && !dc.GetVerbosity().equals("mute")) {
				System.err.println(str);
				JOptionPane.showMessageDialog(this, str, "Document Composer Application", JOptionPane.PLAIN_MESSAGE);
		   }
           dc.ClearLastMessage();                      
        }        
    }
    
	/**
	 * Returns "" when the dialog is cancelled. Otherwise returns the ColorDictionary keyword for
	 * the picked colour.
	 */
	private String chooseColor()
	{
		Color color = JColorChooser.showDialog(this, "Color", Color.black);
		if (color != null) return ColorDictionary.getKeyword(color);
		return "";
	}

    public static void main(String[] args) {

    	try 
    	{
    		// If the platform look and feel cannot be loaded, the error is printed and the default
    		// look and feel stays.
    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    	}
    	catch (Exception e) {
    		System.err.println("Could not set System L&F: " + e);
    	}     	
    	
    	DocumentComposerApplication app = new DocumentComposerApplication();
    	app.show();
    }
    
	/**
	 * Ends the process when the window closes, since a JFrame otherwise only hides.
	 */
	private class EFWAdapter extends WindowAdapter 
	{
		public void windowClosing (WindowEvent e)
		{
			System.exit (0);
		}
	}
}
