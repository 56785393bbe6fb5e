/*
 * Places the SSN band in the upper left of the card, a quarter of the way down, for the single
 * font type it lists. Parsing and scan counting come from SsnBaseParser.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;

public class RectangleSsnParser extends SsnBaseParser {

    public RectangleSsnParser() {
        setScale(0.0f);
        setMinThreshold(0.05f);

    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return calculatePreviewRect(in);
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {

        // For in = (0,0,700,400): x = 50, y = 100, width 209 and height 33.
        int x = (int) (in.left + in.width() * 1f / 14f);
        int y = (int) (in.top + in.height() * 2f / 8f);
        int width = (int) (in.width() * 0.23f * 1.3f);
        int height = (int) (in.height() * 3f / 36f);

        return new Rect(x, y, x + width, y + height);

    }

    @Override
    public boolean matches(String line) {
        return validate(line, ScanMode.ALL) != null;
    }

    @Override
    public List<FontType> getFontTypes() {
        return Arrays.asList(
                FontType.DKDRIVERLICENSEPRE1997_ADHOC);
    }

    @Override
    public float getWeight(String mrz) {
        return ScanConfig.recognitionThreshold;
    }

}
