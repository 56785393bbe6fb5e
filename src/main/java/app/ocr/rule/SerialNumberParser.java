/*
 * Extracts eight consecutive digits from a band at mid-height of the card, read in the bold fonts,
 * and passes them to the inherited ResultValidator. validate requires ScanMode.ALL, turns null
 * into an empty string, strips spaces and returns the digits only when checkValue accepts them.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialNumberParser extends DriversLicenseNumberParser {

    /**
     * Both \D? parts are optional, so a longer digit run gives its first eight digits: "123456789"
     * yields "12345678".
     */
    private static final Pattern serialPattern = Pattern.compile(
            // ab12345678cd
            "\\D?(\\d{8})\\D?",
            Pattern.CASE_INSENSITIVE);

    public SerialNumberParser() {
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

        // For in = (0,0,290,400): x = 90, y = 210, width 53 and height 33.
        int x = in.left + in.width() * 9 / 29;
        int y = (int) (in.top + in.height() * 0.5251515f);
        int width = (int) (in.width() * 0.16666667f * 1.1f);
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
    public String validate(String line, ScanMode mode) {
        // The mode is checked before the null test, so a null line with another mode throws.
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("SerialNumber codes are scanned as a whole:" + line + ", " + mode);
        }
        // An empty line finds no match, so checkValue receives null.
        if (line == null) { line = ""; }

        line = line.replace(" ", ""); // "  ab 123  45678cd " -> "ab12345678cd"

        String number = extractSerial(line);
        return checkValue(number);
    }

    @Override
    public float getWeight(String mrz) {
        return ScanConfig.recognitionThreshold;
    }

}
