// Stand-in for the MathFlow SDK, which no registry serves: its Document Composer, which makes an
// image of each equation in a document, drawn by JEuclid.
package com.dessci.mathflow.sdk.composer;

import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.jeuclid.layout.JEuclidView;

import org.w3c.dom.Document;

import webeq3.util.EquationRenderer;

public class DocumentComposer extends Composer {

    private static final Pattern MATH = Pattern.compile("<math\\b.*?</math>", Pattern.DOTALL);

    public DocumentComposer() {
        options.setProperty("InputDoc", "");
        options.setProperty("OutputDoc", "");
        options.setProperty("OutputType", "mathml");
        options.setProperty("FontMetrics", "true");
    }

    /** A relative name is read from the working folder. */
    public void SetInputDoc(String path) {
        options.setProperty("InputDoc", path);
    }

    public String GetInputDoc() {
        return options.getProperty("InputDoc");
    }

    public void SetOutputDoc(String path) {
        options.setProperty("OutputDoc", path);
    }

    public String GetOutputDoc() {
        return options.getProperty("OutputDoc");
    }

    /** "images" replaces each equation with an img tag; "mathml" keeps it, with an altimg. */
    public void SetOutputType(String type) {
        set("OutputType", type, type.matches("images|mathml"), "it must be images or mathml.");
    }

    public String GetOutputType() {
        return options.getProperty("OutputType");
    }

    /** With MathML output, adds the image's size and baseline to each equation. */
    public void SetFontMetrics(boolean enabled) {
        options.setProperty("FontMetrics", String.valueOf(enabled));
    }

    public boolean IsFontMetricsEnabled() {
        return Boolean.parseBoolean(options.getProperty("FontMetrics"));
    }

    /**
     * Makes an image ImageFolder/ImageName + N + "." + ImageType of the Nth equation in the input
     * document, and writes the output document: the input with each equation replaced by its
     * image or given its altimg.
     * @throws LicenseException when the licence is refused
     * @throws IllegalArgumentException when an equation is not valid MathML
     */
    public void ProcessDocument() throws LicenseException, IOException {
        checkLicense();
        String input;
        try {
            input = Files.readString(Path.of(GetInputDoc()));
        } catch (IOException e) {
            throw new IOException(message("The input document " + GetInputDoc() + " could not be read: " + e), e);
        }
        StringBuffer output = new StringBuffer();
        Matcher math = MATH.matcher(input);
        for (int n = 1; math.find(); n++) {
            Document doc = parse(math.group(), "Equation " + n + " in " + GetInputDoc());
            JEuclidView view = layout(doc);
            BufferedImage image = draw(view);
            String src = write(image, GetImageName() + n);
            String tag;
            if (GetOutputType().equals("images")) {
                String alt = doc.getDocumentElement().getTextContent().replaceAll("\\s+", " ").trim()
                        .replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
                tag = "<img src=\"" + src + "\" alt=\"" + alt + "\"/>";
            } else {
                String metrics = "";
                if (IsFontMetricsEnabled()) {
                    int below = image.getHeight() - GetPadding() - EquationRenderer.ascent(view);
                    metrics = " altimg-width=\"" + image.getWidth() + "px\" altimg-height=\"" + image.getHeight()
                            + "px\" altimg-valign=\"" + -below + "px\"";
                }
                tag = "<math altimg=\"" + src + "\"" + metrics + math.group().substring("<math".length());
            }
            math.appendReplacement(output, Matcher.quoteReplacement(tag));
        }
        math.appendTail(output);
        try {
            Files.writeString(Path.of(GetOutputDoc()), output);
        } catch (IOException e) {
            throw new IOException(message("The output document " + GetOutputDoc() + " could not be written: " + e), e);
        }
    }
}
