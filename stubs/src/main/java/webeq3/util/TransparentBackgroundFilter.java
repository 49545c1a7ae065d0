// Stand-in for the MathFlow SDK, which no registry serves: its transparent background filter.
package webeq3.util;

import java.awt.image.RGBImageFilter;

/**
 * Makes white pixels transparent, so an equation drawn on white sits on any background.
 */
public class TransparentBackgroundFilter extends RGBImageFilter {

    public TransparentBackgroundFilter() {
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        return (rgb & 0xffffff) == 0xffffff ? 0 : rgb;
    }
}
