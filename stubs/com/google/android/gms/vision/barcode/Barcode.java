// Stand-in for Play Services Vision's Barcode (not served): one code found by the BarcodeDetector stand-in.
package com.google.android.gms.vision.barcode;

public class Barcode {
    /**
     * Only rawValue is set; Play Services' Barcode also carries format, displayValue, cornerPoints
     * and more.
     */
    public String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }
}
