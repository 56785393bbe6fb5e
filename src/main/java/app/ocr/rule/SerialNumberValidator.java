/*
 * Reads an eight-digit serial number from recognized text and passes it through checkValue, so it
 * is confirmed over repeated reads. The crop area equals a fixed-fraction preview box inside the
 * frame. Fonts, weight and the whole-text scan mode match those of the expiry date field.
 */
package app.ocr.rule;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialNumberValidator extends DriversLicenseNumberParser
{
    /**
     * Both \D? are optional, so this finds the first run of eight consecutive digits; in a
     * ten-digit run it takes the first eight.
     */
    final private static Pattern serialPattern = Pattern.compile(
        "\\D?(\\d{8})\\D?", Pattern.CASE_INSENSITIVE);

    public SerialNumberValidator() {
        super();
        setMinThreshold(0.05f);
        setScale(0.0f);
    }

    private String extractSerial(String base) {
        if (base == null) {
            return null;
        }

        String serial = null;
        Matcher matcher = serialPattern.matcher(base);
        if (matcher.find()) {
            serial = matcher.group(1);
        }
        return serial;
    }

    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        return calculatePreviewRect(drawingFrame);
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        // For a frame at (0,0) that is 1000 by 720: width = (int)(1000 * 0.17352282 * 1.1) = 190,
        // left = 428, height = 2160 / 36 = 60, top = (int)398.4 = 398.
        int width = (int)(drawingFrame.width() * 0.17352282f * 1.1f);
        int left = drawingFrame.left + (drawingFrame.width() * 3 / 7);
        int height = (drawingFrame.height() * 3 / 36);
        int top = (int)(drawingFrame.top + (drawingFrame.height() * 0.5533871f));

        return new Rect(left, top, left + width, top + height);
    }

    @Override
    public List<FontType> getFontTypes() {
        return Arrays.asList(
                FontType.FUTURA_CONDENSED_MEDIUM,
                FontType.FUTURA_MEDIUM,
                FontType.FUTURA_CONDENSED_MEDIUM_ADHOC
                );
    }

    @Override
    public String validate(String base, ScanMode mode) {
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("SerialNumber codes are scanned as a whole:" + base + ", " + mode);
        }
        String toScan = (base != null)? base : "";
        // Spaces are removed before matching, so "1234 5678" yields "12345678". Null input becomes
        // empty, and its null result is still passed to checkValue.
        return checkValue(extractSerial(toScan.replace(" ", "")));
    }

    @Override
    public float getWeight(String sequence) {
        return 0.67f;
    }
}
