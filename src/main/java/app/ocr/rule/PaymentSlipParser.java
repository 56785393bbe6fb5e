/*
 * Recognizes two fixed 54-digit payment lines, one starting with 4 and one with 5, and splits them
 * into an account, an amount, a reference and a final six-digit group. validate only confirms that
 * the line fits its pattern and returns it whole. The static parsePaymentLine does the splitting.
 * getFontTypes and getWeight always throw.
 */
package app.ocr.rule;

import android.graphics.Rect;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentSlipParser extends FieldValidator {
    /**
     * '4', 16 account digits, 6 whole digits, 2 decimals, the literal 000, 20 reference digits and
     * 6 final digits.
     */
    private static final Pattern fiPattern = Pattern.compile(
            "4" + "(\\d{16})" + "(\\d{6})" + "(\\d{2})" + "000" + "(\\d{20})" + "(\\d{6})"
    );
    /**
     * '5', 16 account digits, 6 whole digits, 2 decimals, 23 reference digits and 6 final digits.
     */
    private static final Pattern rfPattern = Pattern.compile(
            "5" + "(\\d{16})" + "(\\d{6})" + "(\\d{2})" + "(\\d{23})" + "(\\d{6})"
    );

    /**
     * line must not be null, since startsWith is called on it.
     */
    public static String[] parsePaymentLine(String line) {
        if (line.startsWith("4")) {
            return parseFiLine(line);
        } else if (line.startsWith("5")) {
            return parseRfLine(line);
        }
        // Any other first character yields four null entries; the array itself is never null.
        return new String[4];
    }

    @Override
    public String validate(String line, ScanMode mode) {
        // Null returns before the mode check, so it never throws.
        if (line == null) { return null; }
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("DK codes are scanned as a whole:" + line + ", " + mode);
        }

        // This is our control for validity:

        Matcher m;
        if (line.startsWith("4")) {
            m = fiPattern.matcher(line);
        } else if (line.startsWith("5")) {
            m = rfPattern.matcher(line);
        } else {
            return null;
        }

        if (m.find()) {
            // pattern are valid code, return the full
            return line;
        } else {
            return null;
        }
    }

    @Override
    public List<FontType> getFontTypes() {
        throw new RuntimeException("Not supported, Scan using Zxing.");
    }

    @Override
    public float getWeight(String number) {
        throw new RuntimeException("Not supported, Scan using Zxing.");
    }

    @Override
    public Rect calculateCropRect(Rect in) {
        return in;
    }

    @Override
    public Rect calculatePreviewRect(Rect in) {
        return in;
    }

    @Override
    public boolean matches(String mrz) {
        return true;
    }

    private static String[] parseFiLine(String line) {
        String[] ret = new String[4];
        Matcher m = fiPattern.matcher(line);
        if (m.find()) {
            // The account gets an "FI" prefix ahead of its 16 digits.
            ret[0] = "FI" + m.group(1);
            // A double keeps every cent of the eight digits; "000123"+"45" becomes "123.45".
            ret[1] = Double.toString(
                    Double.parseDouble(m.group(2) + "." + m.group(3)));
            // Leading zeros are removed, so an all-zero reference becomes an empty string.
            ret[2] = m.group(4).replaceFirst("^0+", "");
            ret[3] = m.group(5);
        }
        // When the pattern fails, all four entries stay null.
        return ret;
    }

    private static String[] parseRfLine(String line) {
        String[] ret = new String[4];
        Matcher m = rfPattern.matcher(line);
        if (m.find()) {
            // The 5-line account also gets the "FI" prefix.
            ret[0] = "FI" + m.group(1);
            ret[1] = Double.toString(
                    Double.parseDouble(m.group(2) + "." + m.group(3)));
            String rfReferenceNumberDigits = m.group(4);
            // The first two digits are kept as they are and only the remaining 21 lose leading
            // zeros: "12", eighteen zeros and "456" give "RF12456".
            ret[2] = "RF" + rfReferenceNumberDigits.substring(0, 2) +
                    rfReferenceNumberDigits.substring(2).replaceFirst("^0+", "");
            ret[3] = m.group(5);
        }
        return ret;
    }
}
