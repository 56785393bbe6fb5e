package app.scan.ocr;

import android.graphics.Point;

/**
 * Adjustable params for Ocr
 */
public class ScanConfig {
    public static boolean enabled = true;

    public static boolean debug = false;

    /**
     * Static and mutable, so any change applies to every scan that reads it afterwards.
     */
    public static float ratio = 3.0f / 4.0f;

    public static float secondaryRatio = 3.0f / 5.0f;

    public static float minScale = 0.05f;

    public static int minWidth = 150;
    /**
     * Width that the scaled values are relative to
     */
    public static int referenceWidth = 400;
    private static int baseA = 2;
    private static int baseB = 2;
    private static int baseC = 16;
    public static int scaledA = baseA;
    public static int scaledB = baseB;
    public static int scaledC = baseC;

    public static void scaleForDisplay (Point screen) {
        // A float division, so a width of 700 gives 1.75.
        float proportion = (float) screen.x / referenceWidth;
        // Scaled values stay at their base until scaleForDisplay is called.
        scaledA = (int)((float)baseA * proportion);
        scaledB = (int)((float)baseB * proportion);
        scaledC = (int)((float)baseC * proportion);
    }
}
