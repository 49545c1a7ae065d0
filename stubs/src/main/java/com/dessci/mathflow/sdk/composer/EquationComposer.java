// Stand-in for the MathFlow SDK, which no registry serves: its Equation Composer, which makes an
// image of one equation, drawn by JEuclid.
package com.dessci.mathflow.sdk.composer;

import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class EquationComposer extends Composer {

    public EquationComposer() {
        options.setProperty("MathML", "");
    }

    /**
     * @throws IllegalArgumentException when the MathML does not parse or its root is not math
     */
    public void SetMathML(String mathml) {
        parse(mathml, "The equation");
        options.setProperty("MathML", mathml);
    }

    public String GetMathML() {
        return options.getProperty("MathML");
    }

    /**
     * Reads a file's text and sets it as the MathML.
     * @throws IOException when the file can't be read
     */
    public void LoadMathML(String path) throws IOException {
        String text;
        try {
            text = Files.readString(Path.of(path));
        } catch (IOException e) {
            throw new IOException(message("The MathML file " + path + " could not be read: " + e), e);
        }
        SetMathML(text);
    }

    /**
     * @throws LicenseException when the licence is refused
     */
    public BufferedImage GenerateImageData() throws LicenseException {
        checkLicense();
        return draw(layout(parse(GetMathML(), "The equation")));
    }

    /**
     * Writes the image to ImageFolder/ImageName.ImageType.
     * @throws LicenseException when the licence is refused
     */
    public void GenerateImageFile() throws LicenseException, IOException {
        write(GenerateImageData(), GetImageName());
    }
}
