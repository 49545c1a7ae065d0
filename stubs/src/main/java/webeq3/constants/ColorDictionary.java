// Stand-in for the MathFlow SDK, which no registry serves: its colour names.
package webeq3.constants;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The colour keywords that the SDK's options take, and #rrggbb values.
 */
public final class ColorDictionary {

    private static final Map<String, Color> COLORS = new LinkedHashMap<>();

    static {
        COLORS.put("black", new Color(0x000000));
        COLORS.put("white", new Color(0xFFFFFF));
        COLORS.put("red", new Color(0xFF0000));
        COLORS.put("green", new Color(0x008000));
        COLORS.put("blue", new Color(0x0000FF));
        COLORS.put("yellow", new Color(0xFFFF00));
        COLORS.put("orange", new Color(0xFFA500));
        COLORS.put("purple", new Color(0x800080));
        COLORS.put("dimgray", new Color(0x696969));
        COLORS.put("whitesmoke", new Color(0xF5F5F5));
        COLORS.put("steelblue", new Color(0x4682B4));
        COLORS.put("lightsteelblue", new Color(0xB0C4DE));
    }

    private ColorDictionary() {
    }

    /**
     * @return the colour for a keyword or a #rrggbb value, or null for anything else
     */
    public static Color resolveColor(String name) {
        if (name == null)
            return null;
        if (name.matches("#[0-9a-fA-F]{6}"))
            return new Color(Integer.parseInt(name.substring(1), 16));
        return COLORS.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * @return the keyword of a colour where one matches, else its #rrggbb value
     */
    public static String getKeyword(Color color) {
        for (Map.Entry<String, Color> entry : COLORS.entrySet())
            if (entry.getValue().getRGB() == color.getRGB())
                return entry.getKey();
        return String.format("#%06x", color.getRGB() & 0xffffff);
    }
}
