/*
 * Reads a day, month and four-digit year from a small band of a card image and hands the digits to
 * the ResultValidator inherited from DriversLicenseBaseParser. validate accepts only ScanMode.ALL
 * and delegates to extractDate, which strips spaces, matches the pattern, range-checks the parts
 * and runs checkValue. A null from either step means the line was rejected.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateFieldParser extends DriversLicenseBaseParser {
    /**
     * Two digits, up to two non-digits, two digits, up to two non-digits, four digits;
     * "01.02.2014" gives the groups 01, 02 and 2014.
     */
    private static final Pattern datePattern = Pattern.compile(
            // 01022014
            "(\\d{2})[\\D]{0,2}(\\d{2})[\\D]{0,2}(\\d{4})",
            Pattern.CASE_INSENSITIVE);

    public DateFieldParser() {
        setMinThreshold(0.05f);
        setScale(0.0f);

    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return calculatePreviewRect(in);
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {

        // The integer fractions multiply before they divide; for in = (0,0,290,340) this gives x =
        // 90, y = 150, width 60 and height 28, so Rect(90,150,150,178).
        int x = in.left + in.width() * 9 / 29;
        int y = in.top + in.height() * 15 / 34;
        int width = (int) (in.width() * 0.18997756f * 1.1f);
        int height = (int) (in.height() * 0.075f * 1.1f);

        return new Rect(x, y, x + width, y + height);

    }

    public String extractDate(String line) {
        if (line == null) { return null; }

        // Only plain spaces are removed; tabs and other whitespace still count as non-digits in
        // the pattern.
        line = line.replace(" ", ""); // "  01 02 20   14 " -> "01022014"

        String number = null;
        Matcher m = datePattern.matcher(line);
        if (m.find()) {
            int day = Integer.parseInt(m.group(1));
            int month = Integer.parseInt(m.group(2));
            int year = Integer.parseInt(m.group(3));
            // Day is checked against 1–31 whatever the month, so "31022014" passes. The result
            // drops any separators: "01.02.2014" becomes "01022014".
            if (year > 1900 && year < 2199 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                number = m.group(1) + m.group(2) + m.group(3);
            }
        }

        return checkValue(number);
    }

    @Override
    public String validate(String line, ScanMode mode) {
        // Any mode other than ALL throws, even for a null line.
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("Expiration dates are scanned as a whole:" + line + ", " + mode);
        }
        if (line == null) { line = ""; }

        String number = extractDate(line);
        return checkValue(number);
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
