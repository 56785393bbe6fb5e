/*
 * Places the SSN band at mid-height in the right half of the card for the bold fonts it lists.
 * Parsing and scan counting come from SsnBaseParser, and the weight is
 * ScanConfig.recognitionThreshold.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;

public class HelveticaFieldParser extends SsnBaseParser {

    public HelveticaFieldParser() {
        setMinThreshold(0.05f);
        setScale(0.0f);

    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return calculatePreviewRect(in);
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {

        // For in = (0,0,1000,340): x = 578 (578.99 truncated), y = 150, width 255 and height 28.
        int x = (int) (in.left + in.width() * 0.5789902f);
        int y = in.top + in.height() * 15 / 34;
        int width = (int) (in.width() * 0.23233359f * 1.1f);
        int height = (int) (in.height() * 0.075f * 1.1f);

        return new Rect(x, y, x + width, y + height);

    }

    @Override
    public List<FontType> getFontTypes() {
        return Arrays.asList(
                FontType.HELVETICA_BOLD,
                FontType.HELVETICA_BOLD_ADHOC);
    }

    @Override
    public float getWeight(String mrz) {
        return ScanConfig.recognitionThreshold;
    }

}
