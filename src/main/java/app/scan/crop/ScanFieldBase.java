/*
 * Default field value and acceptance rule, both overridable.
 */
package app.scan.crop;

import app.scan.core.RectCalculator;

public abstract class ScanFieldBase
     extends RectCalculator
{
    public String getValue() {
        return "1";
    }

    public boolean isAccepted(int wordCount, float confidence) {
        // Needs at least one word and a confidence strictly above 0.3.
        return wordCount > 0 && confidence > 0.3;
    }
}
