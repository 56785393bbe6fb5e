/*
 * Places the SSN band in the right part of the card for the three fonts it lists. Extraction and
 * scan counting come from SsnBaseParser. getWeight returns a fixed 0.67 instead of
 * ScanConfig.recognitionThreshold.
 */
package app.ocr.rule;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.List;

public class FuturaFieldParser extends SsnBaseParser {

    public FuturaFieldParser() {
        setMinThreshold(0.05f);
        setScale(0.0f);

    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return calculatePreviewRect(in);
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {

        // For in = (0,0,1000,320): x = 722, y = 150, width 253 and height 26, so the band ends at
        // x = 975.
        int x = (int) (in.left + in.width() * 0.722f);
        int y = (int) (in.top + in.height() * 0.46875f);
        int width = (int) (in.width() * 0.23f * 1.1f);
        int height = (int) (in.height() * 3.0f / 36.0f);

        return new Rect(x, y, x + width, y + height);

    }

    @Override
    public List<FontType> getFontTypes() {
        return Arrays.asList(
                FontType.FUTURA_CONDENSED_MEDIUM,
                FontType.FUTURA_MEDIUM,
                FontType.FUTURA_CONDENSED_MEDIUM_ADHOC);
    }

    @Override
    public float getWeight(String mrz) {
        return 0.67f;
    }

}
