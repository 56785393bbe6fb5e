/*
 * Reads a six-digit date from a band near the lower left of the card for the single font type it
 * lists. validate rejects null, requires ScanMode.ALL and passes the result of extractDate through
 * the inherited checkValue, whose ResultValidator counts the scans.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SixDigitDateParser extends DriversLicenseBaseParser {
    /**
     * Exactly six consecutive digits with no separators, so "01.02.14" fails. A longer run matches
     * its first six: "0102140" gives "010214".
     */
    private static final Pattern sixDigitPattern = Pattern.compile(
            // 010214
            "(\\d{2})(\\d{2})(\\d{2})",
            Pattern.CASE_INSENSITIVE);

    public SixDigitDateParser() {
        setMinThreshold(0.05f);
        setScale(0.0f);

    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return calculatePreviewRect(in);
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {

        // For in = (0,0,700,400): x = 50, y = 336, width 117 and height 36.
        int x = (int) (in.left + in.width() * 1f / 14f);
        int y = (int) (in.top + in.height() * 0.84f);
        int width = (int) (in.width() * 0.16844054f);
        int height = (int) (in.height() * 3f / 36f * 1.1f);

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

    public String extractDate(String line) {
        if (line == null) { return null; }

        line = line.replace(" ", ""); // "  01 02 14 " -> "010214"

        String number = null;
        Matcher m = sixDigitPattern.matcher(line);
        if (m.find()) {
            int day = Integer.parseInt(m.group(1));
            int month = Integer.parseInt(m.group(2));
            int year = Integer.parseInt(m.group(3));
            // Only day and month are range-checked; any two-digit year passes, so "311299" is
            // accepted.
            if (month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                number = m.group(1) + m.group(2) + m.group(3);
            }
        }

        // No checkValue here; only validate consults the validator.
        return number;
    }

    @Override
    public String validate(String line, ScanMode mode) {
        // Null returns before the mode check, so it never throws.
        if (line == null) { return null; }
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("Expiration dates are scanned as a whole:" + line + ", " + mode);
        }

        String number = extractDate(line);

        return checkValue(number);
    }

    @Override
    public float getWeight(String mrz) {
        return ScanConfig.recognitionThreshold;
    }

}
