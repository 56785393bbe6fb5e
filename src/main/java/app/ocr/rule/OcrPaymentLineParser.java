/*
 * Parses one field of an OCR payment line, chosen by the scan mode. REFERENCE returns a digit run
 * that passes a mod 10 or mod 11 check. AMOUNT returns a decimal string from digits before a
 * "<...>" group or from space-separated digits with a control digit. RECIPIENT returns eleven
 * digits. The crop and preview rectangles are the input itself, and matches accepts every line, so
 * validate does all the filtering.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OcrPaymentLineParser extends FieldValidator {
    public OcrPaymentLineParser() {
        setMinThreshold(0.01f);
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
        // True for every input, null included.
        return true;
    }

    @Override
    public String validate(String line, ScanMode mode) {
        if (line == null) {
            return null;
        }
        switch (mode) {
            case REFERENCE: {
                // Any '<' in the line rejects it as a reference, even when it starts with valid
                // digits.
                if (line.contains("<")) {
                    return null;
                }
                // Anchored at the start after optional whitespace, with trailing text allowed: "
                // 12345 abc" gives "12345". A run longer than 25 digits yields its first 25.
                Matcher m = Pattern.compile("^\\s*(\\d{2,25})\\s*", Pattern.CASE_INSENSITIVE).matcher(line);
                if (m.find()) {
                    String number = m.group(1);
                    if (isValidNumber(number)) {
                        return number;
                    }
                }
            }
            // Reached when there is no match or the checksums fail, so REFERENCE never falls
            // through into AMOUNT.
            return null;
            case AMOUNT: {
                // Digits, two decimals, '<', optional control digits, '>'. The lazy group
                // backtracks so the last two digits before '<' are the decimals: "12345<>" gives
                // whole "123" and decimals "45".
                Matcher m = Pattern.compile("\\s*(\\d*?)\\s*(\\d{2})\\s*<\\s*(\\d*)\\s*>", Pattern.CASE_INSENSITIVE).matcher(line);
                if (m.find()) {
                    String whole = m.group(1);
                    String decimals = m.group(2);
                    String amount = whole + decimals;
                    String control = m.group(3);
                    // Without control digits there is no checksum: "12345<>" returns "123.45".
                    if (amount.length() > 0 && (control == null || control.length() == 0)) {
                        try {
                            // Integer.parseInt throws for values above 2147483647, so amounts of
                            // more than ten digits come back as null.
                            return Double.toString(Integer.parseInt(amount) / 100.0);
                        } catch (NumberFormatException e) {
                            // invalid string, skip it
                            return null;
                        }
                    }
                    // The control digits take part only in the mod 10 check, not in the amount.
                    String full = whole + decimals + control;
                    boolean validFormat = full.length() >= 3;
                    boolean isValidControl = CheckDigitValidator.isValidMod10(full);
                    if (validFormat && isValidControl) {
                        try {
                            return Double.toString(Integer.parseInt(amount) / 100.0);
                        } catch (NumberFormatException e) {
                            // invalid string, skip it
                            return null;
                        }
                    }
                }
                // Tried when the '<' form is absent or fails its check: digits, spaces, two
                // decimals, a space, one control digit and required trailing whitespace. In "123
                // 45 6 " the amount is "12345" and "123456" is checked.
                m = Pattern.compile("\\s*(\\d*)\\s+(\\d{2})\\s+(\\d)\\s+", Pattern.CASE_INSENSITIVE).matcher(line);
                if (m.find()) {
                    String whole = m.group(1);
                    String decimals = m.group(2);
                    String amount = whole + decimals;
                    String control = m.group(3);
                    String full = whole + decimals + control;
                    boolean validFormat = full.length() >= 3;
                    boolean isValidControl = CheckDigitValidator.isValidMod10(full);
                    if (validFormat && isValidControl) {
                        try {
                            return Double.toString(Integer.parseInt(amount) / 100.0);
                        } catch (NumberFormatException e) {
                            // invalid string, skip it
                            return null;
                        }
                    }
                }
            }
            return null;
            case RECIPIENT: {
                // A '>' or whitespace must come before the digits, so a line that starts directly
                // with them does not match. ">1234-56-78901" gives "12345678901"; one non-digit
                // may separate each group.
                Matcher m = Pattern.compile("[>\\s]\\s*(\\d{4})[^\\d]?(\\d{2})[^\\d]?(\\d{5})\\s*<?", Pattern.CASE_INSENSITIVE).matcher(line);
                if (m.find()) {
                    return m.group(1) + m.group(2) + m.group(3);
                }
            }
            return null;
            default:
                // Every other mode, ALL included, throws.
                throw new RuntimeException("Case: " + mode + " not supported");
        }
    }

    @Override
    public List<FontType> getFontTypes() {
        return Arrays.asList(FontType.OCRB, FontType.NO_FONT);
    }

    /**
     * Either checksum is enough.
     */
    private boolean isValidNumber(String number) {
        return CheckDigitValidator.isValidMod10(number) ||
                CheckDigitValidator.isValidMod11(number);
    }

    @Override
    public float getWeight(String number) {
        return ScanConfig.recognitionThreshold;
    }


}
