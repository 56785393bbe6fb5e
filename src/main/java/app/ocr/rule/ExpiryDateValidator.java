/*
 * Finds a year-month-day date in recognized text, checks its ranges and its plausibility, and
 * passes it through checkValue to be confirmed over repeated reads. Plausibility uses the
 * inherited referenceNumber: its leading ddmmyy date must be at most 70 years before the scanned
 * date, unless that reference date is itself more than 70 years ago. The crop area equals a
 * fixed-fraction preview box inside the frame.
 */
package app.ocr.rule;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpiryDateValidator extends DriversLicenseBaseParser {
    /**
     * Matches four digits, two digits and two digits, each optionally separated by one non-digit,
     * e.g. "2031-04-15" or "20310415".
     */
    static final Pattern datePattern =
            Pattern.compile("(\\d{4})[\\D]?(\\d{2})[\\D]?(\\d{2})", Pattern.CASE_INSENSITIVE);

    public ExpiryDateValidator() {
        super();
        setMinThreshold(0.05f);
        // A scale of 0 replaces the value set by the base constructor.
        setScale(0.0f);
    }

    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        return this.calculatePreviewRect(drawingFrame);
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        // For a frame at (0,0) that is 1000 by 600: width = (int)(1000 * 0.20344053 * 1.1) = 223,
        // left = 3000 / 7 = 428, height = 50, top = (int)281.25 = 281.
        int width = (int) (drawingFrame.width() * 0.20344053f * 1.1f);
        int left = drawingFrame.left + (drawingFrame.width() * 3 / 7);
        int height = (int) (drawingFrame.height() * 0.083333336f);
        int top = (int) (drawingFrame.top + (drawingFrame.height() * 0.46875f));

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

    public String extractDate(String text) {
        if (text == null) {
            return null;
        }

        String result = null;
        // Spaces are removed first, so "2031 04 15" still matches.
        text = text.replace(" ",  "");
        Matcher matcher = datePattern.matcher(text);
        if (matcher.find()) {
            int year = Integer.parseInt(matcher.group(1));
            int month = Integer.parseInt(matcher.group(2));
            int day = Integer.parseInt(matcher.group(3));
            // Day is checked only against 1 to 31, not against the month, and the year must lie
            // strictly between 1900 and 2199.
            if (year > 1900
                    && year < 2199
                    && month >= 1
                    && month <= 12
                    && day >= 1
                    && day <= 31) {
                // The digits are rejoined without separators, e.g. "20310415".
                result = matcher.group(1) + matcher.group(2) + matcher.group(3);

                // A failed plausibility check discards the result even though every range check
                // passed.
                if (!isPlausibleDate(year, month, day)) {
                    return null;
                }
            }
        }
        return result;
    }

    private boolean isPlausibleDate(int year, int month, int day) {
        // The reference number starts with ddmmyy
        if (referenceNumber != null) {
            // referenceNumber must start with six digits or parsing throws; its two-digit year is
            // read as 20xx unless that lies ahead, then as 19xx.
            int refDay = Integer.parseInt(referenceNumber.substring(0, 2));
            int refMonth = Integer.parseInt(referenceNumber.substring(2, 4)) - 1; // Calendar months start at 0
            int refYear = Integer.parseInt(referenceNumber.substring(4, 6)) + 2000;
            // A two-digit year of 99 first becomes 2099. If that lies after the current year, it
            // becomes 1999.
            if (refYear > Calendar.getInstance().get(Calendar.YEAR)) refYear -= 100;
            Calendar referenceDate = Calendar.getInstance();
            // Calendar.getInstance is lenient, so an impossible day such as 31 in month 2 rolls
            // over into the following month instead of failing.
            referenceDate.set(refYear, refMonth, refDay, 12, 0);
            Calendar possibleBirthDate = Calendar.getInstance();
            possibleBirthDate.set(year, month - 1, day, 12, 0);
            Calendar now = Calendar.getInstance();
            int defaultExpiry = 70;
            // Only apply reference validation if the reference date is at most 70 years ago
            boolean possiblyAlive = yearsBetween(referenceDate, now) <= defaultExpiry;

            // Example: with the reference date 30 years ago, a scanned date 75 whole years after
            // it gives 75 > 70, so the date is rejected. A scanned date before the reference gives
            // a negative count and passes.
            boolean inExpiry = yearsBetween(referenceDate, possibleBirthDate) <= defaultExpiry;

            // If possibly alive and reference outside expiry date, this is not plausible
            if (possiblyAlive && !inExpiry) {
                return false;
            }
        }
        // Nothing to refute it
        return true;
    }

    /**
     * Counts whole years from first to second by taking the calendar year difference and
     * subtracting one if second's month and day come earlier. For example, day 10 of month 3 to
     * day 1 of month 2 five calendar years later gives 4.
     */
    private int yearsBetween(Calendar first, Calendar second) {
        int yearsBetween = second.get(Calendar.YEAR) - first.get(Calendar.YEAR);

        // If the month is before, then the years difference could be 1 less
        if (second.get(Calendar.MONTH) < first.get(Calendar.MONTH)
                || second.get(Calendar.MONTH) == first.get(Calendar.MONTH)
                && second.get(Calendar.DAY_OF_MONTH) < first.get(Calendar.DAY_OF_MONTH)) {
            yearsBetween--;
        }

        return yearsBetween;
    }

    @Override
    public String validate(String base, ScanMode mode) {
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("Expiration dates are scanned as a whole:" + base + ", " + mode);
        }
        // Null input is scanned as empty text. extractDate then returns null, and that null is
        // still passed to checkValue.
        String toScan = (base != null)? base : "";
        return checkValue(extractDate(toScan));
    }

    @Override
    public float getWeight(String sequence) {
        // Constant weight, independent of the sequence.
        return 0.67f;
    }
}
