/*
 * Accepts a scanned payment line of the form "+code, optional reference, account number". validate
 * looks for the pattern anywhere in the text and requires the code to be in knownCodes. Every code
 * except 01 and 73 also needs a reference that passes the mod 10 check. On success the whole input
 * comes back unchanged, otherwise null. The crop and preview areas are the full frame, every
 * sequence matches, and the weight is the shared recognition threshold.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.ocr.ScanConfig;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DkBillCodeRule extends FieldValidator {
    private final static String [] knownCodes =
            {
                "01",
                "04",
                "15",
                "71",
                "73",
                "75"};
    /**
     * Group 1 is the one- or two-digit code after '+', group 2 an optional run of up to 16 digits,
     * and group 3 a run of seven or eight digits. The "<" and "+" separators are optional and
     * spaces are allowed around them.
     */
    private static final Pattern dkCodePattern = Pattern.compile(
            "\\+\\s*(\\d{1,2})\\s*[< ]?\\s*(\\d{0,16})?\\s*[\\+ ]?\\s*(\\d{7,8})\\s*<?", Pattern.CASE_INSENSITIVE);
    
    public DkBillCodeRule() {
        super();
        this.setMinThreshold(0.05f);
    }

    // Codes other than "01" and "73" need a valid mod 10 check digit
    private boolean needsCheckDigit(String code) {
        boolean withoutReference =
            code.equals("01") || code.equals("73");
        return !withoutReference;
    }
    /**
     * Get the three number blocks of the code
     * @param block The comment line
     * @return Array of three blocks, all null if the code is not found
     */
    public static String [] parseDkCode(String block) {
        // Starts with three null entries, which stay null when the pattern is not found.
        String[] answer = new String[3];
        Matcher matcher = dkCodePattern.matcher(block);
        if (matcher.find()) {
            answer[0] = matcher.group(1);
            answer[1] = matcher.group(2);
            answer[2] = matcher.group(3);
        }
        return answer;
    }

    @Override
    public String validate(String base, ScanMode mode) {
        if (base == null) {
            return null;
        }

        if (mode != ScanMode.ALL) {
            // Any mode other than ALL is rejected with an exception rather than a null result.
            throw new RuntimeException("DK codes are scanned as a whole:" + base + ", " + mode);
        }
        String result = null;
        Matcher matcher = dkCodePattern.matcher(base);
        if (matcher.find()) {
            String code = matcher.group(1);
            String reference = matcher.group(2);
            // Code comparison is by exact string, so a one-digit code such as "1" never equals the
            // two-digit entry "01" and fails.
            boolean valid = isKnownCode(code);
            if (needsCheckDigit(code)) {
                // An empty or null reference fails here, because isValidMod10 returns false for
                // both.
                valid = valid && CheckDigitValidator.isValidMod10(reference);
            }
            if (valid) {
                // The full input is returned, not just the matched part.
                result = base;
            }
        }
        return result;
    }

    @Override
    public List<FontType> getFontTypes() {
        return Arrays.asList(
                FontType.OCRB,
                FontType.ADHOCFONT01,
                FontType.ADHOCFONT02,
                FontType.ARIAL,
                FontType.NOFONTINDK
        );
    }

    private boolean isKnownCode(String code) {
        for (String codeType :
                knownCodes) {
            if (codeType.equals(code)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public float getWeight(String sequence) {
        // Same weight for every sequence, taken from the shared recognition threshold.
        return ScanConfig.recognitionThreshold;
    }

    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        return drawingFrame;
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        return drawingFrame;
    }

    @Override
    public boolean matches(String sequence) {
        // Accepts every sequence, so filtering happens only in validate.
        return true;
    }
}
