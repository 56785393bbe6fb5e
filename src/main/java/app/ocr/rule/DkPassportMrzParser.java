/*
 * Checks an OCR line read from the bottom strip of the card against one fixed pattern. On a match
 * the whole line is returned unchanged. No scans are counted or compared here, and matches is true
 * exactly when validate returns non-null.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DkPassportMrzParser extends FieldValidator {

    /**
     * Ten digits, DNK, a year-month-day group, one digit, F or M, a second year-month-day group,
     * one digit, a day-month-year group, one character, four digits, three characters and two
     * digits. CASE_INSENSITIVE also lets "dnk", "f" and "m" match, and find() allows text around
     * the match.
     */
    private static final Pattern mrzPattern = Pattern.compile("(\\d{10})(DNK)(\\d\\d)(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(\\d{1})[FM]{1}(\\d\\d)(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(\\d{1})(0[1-9]|[12][0-9]|3[01])(0[1-9]|1[012])(\\d\\d).{1}(\\d{4}).{3}(\\d{2})", Pattern.CASE_INSENSITIVE);

    public DkPassportMrzParser() {
        setMinThreshold(0.05f);
    }

    // Full-width strip covering the bottom eighth of the card
    private Rect bottomStrip(Rect in)  {
        // Integer division: a height of 400 gives a 50-pixel strip ending at in.bottom. in.left +
        // in.width() equals in.right.
        int mrzHeight = in.height() / 8;
        return new Rect(
                in.left,
                in.bottom - mrzHeight,
                in.left + in.width(),
                in.bottom
        );
    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return bottomStrip(in);
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {
        return bottomStrip(in);
    }

    @Override
    public boolean matches(String mrz) {
        return validate(mrz, ScanMode.ALL) != null;
    }

    @Override
    public List<FontType> getFontTypes() {
        return Arrays.asList(
                FontType.OCRB_DK_PASSPORT);
    }

    @Override
    public float getWeight(String mrz) {
        return ScanConfig.recognitionThreshold;
    }

    @Override
    public String validate(String mrz, ScanMode mode) {
        // Null or empty input returns null before the mode is checked, so it never throws.
        if (mrz == null || mrz.isEmpty()) { return null;}
        if (mode == ScanMode.ALL) {
            Matcher m = mrzPattern.matcher(mrz);
            if (m.find()) {
                // The input is returned whole, including any characters outside the matched part.
                return mrz;
            } else {
                return null;
            }
        } else {
            throw new RuntimeException("DK codes are scanned as a whole:" + mrz + ", " + mode);
        }
    }

}
