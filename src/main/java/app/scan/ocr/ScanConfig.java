/*
 * Global mutable scan settings read directly by other classes. scaleForDisplay rescales the symbol
 * size limits from the base values in proportion to screen width over referenceWidth.
 */
package app.scan.ocr;

import android.graphics.Point;

/**
 * Adjustable params for Ocr
 */
public class ScanConfig {
    public static boolean cacheTemplates = true;

    public static boolean debug = false;

    public static float meanFactor = 3.0f / 4.0f;

    public static float recognitionThreshold = 3.0f / 5.0f;

    public static float minThreshold = 0.05f;

    public static int inkThreshold = 150;
    /**
     * Width that the scaled values are relative to
     */
    public static int referenceWidth = 400;
    /**
     * Base values stay fixed, so repeated calls to scaleForDisplay do not compound.
     */
    private static int baseSymbolMinWidth = 2;
    private static int baseSymbolMinHeight = 2;
    private static int baseSymbolMaxWidth = 16;
    public static int symbolMinWidth = baseSymbolMinWidth;
    public static int symbolMinHeight = baseSymbolMinHeight;
    public static int symbolMaxWidth = baseSymbolMaxWidth;

    public static void scaleForDisplay (Point screen) {
        // A float division, so a width of 700 gives 1.75.
        float proportion = (float) screen.x / referenceWidth;
        // With a proportion of 1.75, the limits become min width 3, min height 3 and max width 28,
        // each truncated by the cast.
        symbolMinWidth = (int)(baseSymbolMinWidth * proportion);
        symbolMinHeight = (int)(baseSymbolMinHeight * proportion);
        symbolMaxWidth = (int)(baseSymbolMaxWidth * proportion);
    }
}
