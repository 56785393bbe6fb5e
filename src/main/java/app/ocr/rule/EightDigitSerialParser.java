/*
 * Extracts eight consecutive digits from a band near the lower left of the card and passes them to
 * the inherited ResultValidator. validate rejects null, requires ScanMode.ALL, strips spaces
 * through extractSerial and returns the value only when checkValue accepts it.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EightDigitSerialParser extends DriversLicenseNumberParser {

    /**
     * Both \D? parts are optional, so they never reject a match; in a longer run such as
     * "123456789", find() returns the first eight digits, "12345678".
     */
    private static final Pattern serialPattern = Pattern.compile(
            // ab12345678cd
            "\\D?(\\d{8})\\D?",
            Pattern.CASE_INSENSITIVE);

    public EightDigitSerialParser() {
        setMinThreshold(0.05f);
        setScale(0.0f);

    }

    private String extractSerial(String line) {
        if (line == null) { return null; }

        line = line.replace(" ", ""); // "  ab 123  45678cd " -> "ab12345678cd"

        String number = null;
        Matcher m = serialPattern.matcher(line);
        if (m.find()) {
            // Only the eight digits are kept, e.g. "ab12345678cd" gives "12345678".
            number = m.group(1);
        }
        return number;
    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return calculatePreviewRect(in);
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {

        // For in = (0,0,700,360): x = 50, y = 345, width 142 and height 30, giving
        // Rect(50,345,192,375). The band starts at 96% of the height, so its bottom lies below
        // in.bottom.
        int x = (int) (in.left + in.width() * 1f / 14f);
        int y = (int) (in.top + in.height() * 0.96f);
        int width = (int) (in.width() * 0.20352282f);
        int height = in.height() * 3 / 36;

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
    public String validate(String line, ScanMode mode) {
        // A null line returns null before the mode check, so it never throws.
        if (line == null) { return null; }
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("SerialNumber codes are scanned as a whole:" + line + ", " + mode);
        }

        String number = extractSerial(line);
        return checkValue(number);
    }

    @Override
    public float getWeight(String mrz) {
        return ScanConfig.recognitionThreshold;
    }

}
