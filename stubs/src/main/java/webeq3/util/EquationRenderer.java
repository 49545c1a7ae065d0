// Stand-in for the MathFlow SDK, which no registry serves: equation layout and drawing, handed on
// to JEuclid.
package webeq3.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import net.sourceforge.jeuclid.MathMLParserSupport;
import net.sourceforge.jeuclid.MutableLayoutContext;
import net.sourceforge.jeuclid.context.LayoutContextImpl;
import net.sourceforge.jeuclid.context.Parameter;
import net.sourceforge.jeuclid.layout.JEuclidView;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses MathML, lays it out at a size in pixels and draws it. Sizes are rounded up to whole
 * pixels, so an image is exactly width by height and its baseline lies ascent pixels below its
 * top (plus any padding).
 */
public final class EquationRenderer {

    /** Named entities such as &amp;alpha; resolve through this DTD, which JEuclid's jar holds. */
    private static final String DOCTYPE = "<!DOCTYPE math PUBLIC \"-//W3C//DTD MathML 2.0//EN\" "
            + "\"http://www.w3.org/Math/DTD/mathml2/mathml2.dtd\">";

    private EquationRenderer() {
    }

    /**
     * @throws IllegalArgumentException with the parser's message, when the text does not parse or
     *         its root is not math
     */
    public static Document parse(String mathml) {
        String text = mathml.trim();
        // The DOCTYPE must follow an XML declaration, where there is one.
        int start = text.startsWith("<?xml") ? text.indexOf("?>") + 2 : 0;
        Document doc;
        try {
            doc = MathMLParserSupport.parseString(text.substring(0, start) + DOCTYPE + text.substring(start));
        } catch (SAXException | IOException | ParserConfigurationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        String root = doc.getDocumentElement().getNodeName();
        if (!root.substring(root.indexOf(':') + 1).equals("math"))
            throw new IllegalArgumentException("the root element is " + root + ", not math");
        return doc;
    }

    /**
     * @param font the font to try first for the equation's letters, or null for JEuclid's own
     */
    @SuppressWarnings("unchecked")
    public static JEuclidView layout(Document doc, float size, Color color, String font) {
        MutableLayoutContext context = new LayoutContextImpl(LayoutContextImpl.getDefaultLayoutContext());
        context.setParameter(Parameter.MATHSIZE, size);
        context.setParameter(Parameter.MATHCOLOR, color);
        if (font != null) {
            List<String> fonts = new ArrayList<>();
            fonts.add(font);
            fonts.addAll((List<String>) context.getParameter(Parameter.FONTS_SERIF));
            context.setParameter(Parameter.FONTS_SERIF, fonts);
        }
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        return new JEuclidView(doc, context, g);
    }

    public static int width(JEuclidView view) {
        return Math.max(1, (int) Math.ceil(view.getWidth()));
    }

    public static int ascent(JEuclidView view) {
        return (int) Math.ceil(view.getAscentHeight());
    }

    public static int height(JEuclidView view) {
        return Math.max(1, ascent(view) + (int) Math.ceil(view.getDescentHeight()));
    }

    /**
     * @param background the colour to fill with, or null to leave the background transparent
     * @param padding pixels left free on each side
     */
    public static BufferedImage draw(JEuclidView view, Color background, int padding) {
        BufferedImage image = new BufferedImage(width(view) + 2 * padding, height(view) + 2 * padding,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
        }
        view.draw(g, padding, padding + ascent(view));
        g.dispose();
        return image;
    }
}
