// Stand-in for the MathFlow SDK, which no registry serves: the options and messages that its
// Equation Composer and Document Composer share, and their drawing through JEuclid.
package com.dessci.mathflow.sdk.composer;

import com.dessci.mathflow.sdk.license.LicenseCheck;
import com.dessci.mathflow.sdk.license.LicenseException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.imageio.ImageIO;

import net.sourceforge.jeuclid.layout.JEuclidView;

import org.w3c.dom.Document;

import webeq3.constants.ColorDictionary;
import webeq3.util.EquationRenderer;

/**
 * Each option is kept as text under its own name, which is also its name in an options file. A
 * setter refuses a bad value with an IllegalArgumentException and adds a message saying what was
 * wrong; every message added since ClearLastMessage is in GetLastMessage.
 */
public class Composer {

    protected final Properties options = new Properties();
    private final StringBuilder messages = new StringBuilder();

    protected Composer() {
        options.setProperty("License", "");
        options.setProperty("Foreground", "black");
        options.setProperty("Background", "white");
        options.setProperty("PointSize", "12");
        options.setProperty("DPI", "96");
        options.setProperty("BreakWidth", "0");
        options.setProperty("Padding", "0");
        options.setProperty("FontMapping", "");
        options.setProperty("LogFile", "");
        options.setProperty("Verbosity", "normal");
        options.setProperty("ImageFolder", "");
        options.setProperty("ImageName", "image");
        options.setProperty("ImageType", "gif");
    }

    /** Adds a message, and appends it to the log file where one is set. */
    protected String message(String text) {
        messages.append(text).append('\n');
        if (!GetLogFile().equals("")) {
            try (Writer log = new FileWriter(GetLogFile(), true)) {
                log.write(text + System.lineSeparator());
            } catch (IOException e) {
                System.err.println("Could not write to the log file " + GetLogFile() + ": " + e);
            }
        }
        return text;
    }

    /** Keeps the value when it is valid, else adds a message and throws. */
    protected void set(String name, String value, boolean valid, String rule) {
        if (!valid)
            throw new IllegalArgumentException(message("\"" + value + "\" is not a valid " + name + ": " + rule));
        options.setProperty(name, value);
    }

    public String GetLastMessage() {
        return messages.toString();
    }

    public void ClearLastMessage() {
        messages.setLength(0);
    }

    /**
     * Keeps the licence file's path, then checks it.
     * @throws LicenseException when the licence is refused
     */
    public void SetLicense(String path) throws LicenseException {
        options.setProperty("License", path);
        checkLicense();
    }

    public String GetLicense() {
        return options.getProperty("License");
    }

    /** Every licensed call goes through here first. */
    protected void checkLicense() throws LicenseException {
        try {
            LicenseCheck.verify(GetLicense());
        } catch (LicenseException e) {
            message(e.getMessage());
            throw e;
        }
    }

    public void SetForeground(String color) {
        set("Foreground", color, ColorDictionary.resolveColor(color) != null, "not a known colour.");
    }

    public String GetForeground() {
        return options.getProperty("Foreground");
    }

    public void SetBackground(String color) {
        set("Background", color, "transparent".equals(color) || ColorDictionary.resolveColor(color) != null,
            "not a known colour or transparent.");
    }

    public String GetBackground() {
        return options.getProperty("Background");
    }

    public void SetPointSize(int size) {
        set("PointSize", String.valueOf(size), size > 0, "it must be above 0.");
    }

    public int GetPointSize() {
        return Integer.parseInt(options.getProperty("PointSize"));
    }

    public void SetDPI(int dpi) {
        set("DPI", String.valueOf(dpi), dpi > 0, "it must be above 0.");
    }

    public int GetDPI() {
        return Integer.parseInt(options.getProperty("DPI"));
    }

    /** Kept for the SDK's callers: JEuclid breaks no lines. */
    public void SetBreakWidth(int width) {
        set("BreakWidth", String.valueOf(width), width >= 0, "it must not be below 0.");
    }

    public int GetBreakWidth() {
        return Integer.parseInt(options.getProperty("BreakWidth"));
    }

    public void SetPadding(int padding) {
        set("Padding", String.valueOf(padding), padding >= 0, "it must not be below 0.");
    }

    public int GetPadding() {
        return Integer.parseInt(options.getProperty("Padding"));
    }

    /** An empty path sets no font mapping. */
    public void SetFontMapping(String path) {
        set("FontMapping", path, path.equals("") || new File(path).isFile(), "the file does not exist.");
    }

    public String GetFontMapping() {
        return options.getProperty("FontMapping");
    }

    /** An empty path sets no log file. */
    public void SetLogFile(String path) {
        set("LogFile", path, path.equals("") || new File(path).getAbsoluteFile().getParentFile().isDirectory(),
            "its folder does not exist.");
    }

    public String GetLogFile() {
        return options.getProperty("LogFile");
    }

    public void SetVerbosity(String verbosity) {
        set("Verbosity", verbosity, verbosity.matches("mute|normal|debug"), "it must be mute, normal or debug.");
    }

    public String GetVerbosity() {
        return options.getProperty("Verbosity");
    }

    /** The folder is made when an image is written into it. */
    public void SetImageFolder(String folder) {
        options.setProperty("ImageFolder", folder);
    }

    public String GetImageFolder() {
        return options.getProperty("ImageFolder");
    }

    public void SetImageName(String name) {
        set("ImageName", name, !name.trim().equals(""), "it must not be empty.");
    }

    public String GetImageName() {
        return options.getProperty("ImageName");
    }

    public void SetImageType(String type) {
        set("ImageType", type, type.matches("gif|png"), "it must be gif or png.");
    }

    public String GetImageType() {
        return options.getProperty("ImageType");
    }

    /**
     * Writes every option under its own name, in java.util.Properties' XML form.
     */
    public void SaveOptions(String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            options.storeToXML(out, "MathFlow SDK composer options");
        } catch (IOException e) {
            throw new IOException(message("The options file " + path + " could not be written: " + e.getMessage()), e);
        }
    }

    /**
     * Applies each option in the file through its setter, so bad values are refused as when set.
     * The licence path is only kept: it is checked by each licensed call.
     */
    public void ReadOptions(String path) throws IOException {
        Properties read = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            read.loadFromXML(in);
        } catch (IOException e) {
            throw new IOException(message("The options file " + path + " could not be read: " + e.getMessage()), e);
        }
        for (String name : read.stringPropertyNames()) {
            String value = read.getProperty(name);
            if (name.equals("License")) {
                options.setProperty(name, value);
                continue;
            }
            Method setter = null;
            for (Method method : getClass().getMethods())
                if (method.getName().equals("Set" + name))
                    setter = method;
            if (setter == null || !options.containsKey(name))
                throw new IllegalArgumentException(message(name + " in " + path + " is not an option."));
            Class<?> type = setter.getParameterTypes()[0];
            try {
                setter.invoke(this, type == int.class ? Integer.valueOf(value)
                                  : type == boolean.class ? (Object) Boolean.valueOf(value) : value);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(message("\"" + value + "\" is not a valid " + name + ": it is not a number."));
            } catch (InvocationTargetException e) {
                throw (RuntimeException) e.getCause();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * @param what names the MathML in the message when it does not parse
     */
    protected Document parse(String mathml, String what) {
        try {
            return EquationRenderer.parse(mathml);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(message(what + " is not valid MathML: " + e.getMessage()), e);
        }
    }

    /** Lays the equation out at PointSize x DPI / 72 pixels, in the foreground colour and mapped font. */
    protected JEuclidView layout(Document doc) {
        return EquationRenderer.layout(doc, GetPointSize() * GetDPI() / 72f,
                                       ColorDictionary.resolveColor(GetForeground()), mappedFont());
    }

    /** Draws on the background colour, or leaves it unfilled when it is transparent, with Padding pixels around. */
    protected BufferedImage draw(JEuclidView view) {
        return EquationRenderer.draw(view, ColorDictionary.resolveColor(GetBackground()), GetPadding());
    }

    /** The font named for key 100 ("100=font name") in the font mapping file, or null. */
    private String mappedFont() {
        if (GetFontMapping().equals(""))
            return null;
        Properties mapping = new Properties();
        try (Reader in = new FileReader(GetFontMapping())) {
            mapping.load(in);
        } catch (IOException e) {
            message("The font mapping file " + GetFontMapping() + " could not be read: " + e.getMessage());
        }
        return mapping.getProperty("100");
    }

    /**
     * Writes ImageFolder/name.ImageType, making the folder when missing.
     * @return the path written, relative to the working folder unless ImageFolder is absolute
     */
    protected String write(BufferedImage image, String name) throws IOException {
        String folder = GetImageFolder();
        String path = (folder.equals("") ? "" : folder + "/") + name + "." + GetImageType();
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try {
            if (!ImageIO.write(image, GetImageType(), file))
                throw new IOException("no " + GetImageType() + " writer");
        } catch (IOException e) {
            throw new IOException(message("The image " + path + " could not be written: " + e.getMessage()), e);
        }
        if (!GetVerbosity().equals("mute"))
            message("Image written to " + path + ".");
        return path;
    }
}
