// Stand-in for Play Services Vision's Barcode (not served): one code found by the BarcodeDetector stand-in.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;

public class Barcode {
    /**
     * 1 << the ZXing BarcodeFormat ordinal of the code.
     */
    public int format;
    public String rawValue;
    public String displayValue;
    public Point[] cornerPoints;

    public Barcode(int format, String rawValue, Point[] cornerPoints) {
        this.format = format;
        this.rawValue = rawValue;
        this.displayValue = rawValue;
        this.cornerPoints = cornerPoints;
    }
}
