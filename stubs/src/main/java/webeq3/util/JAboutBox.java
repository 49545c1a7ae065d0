// Stand-in for the MathFlow SDK, which no registry serves: the about box of its products.
package webeq3.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A 300x200 box that paints the product's name and then paintCustomText, which subclasses
 * override to add their own lines. Its Close button hides it, so it can be shown again.
 */
public class JAboutBox extends JDialog {

    private final String product;

    public JAboutBox(JFrame owner, String product) {
        super(owner, "About " + product);
        this.product = product;
        build();
    }

    public JAboutBox(JDialog owner, String product) {
        super(owner, "About " + product);
        this.product = product;
        build();
    }

    private void build() {
        JPanel face = new JPanel(new BorderLayout()) {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(new Color(0, 51, 153));
                g.setFont(new Font("Helvetica", Font.BOLD, 15));
                g.drawString(product, 20, 40);
                paintCustomText(g);
            }
        };
        face.setBackground(Color.white);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        buttons.add(close);
        face.add(buttons, BorderLayout.SOUTH);
        setContentPane(face);
        setResizable(false);
        setSize(300, 200);
    }

    /**
     * Called after the product's name is painted; draws nothing here.
     */
    public void paintCustomText(Graphics g) {
    }
}
