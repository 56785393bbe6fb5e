/*
 * Extracts a ten-digit number whose first four digits form a valid day and month, then passes it
 * to a ResultValidator. The validator is built for one equal scan with minScans 3 and holds the
 * reference SSN from the output extras. matches is true exactly when validate returns non-null,
 * and isComplete and getResult forward to the validator.
 */
package app.ocr.rule;

import android.text.TextUtils;

import app.validation.ResultValidator;

import com.obnefen.scanandpay.ui.ScanConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SsnBaseParser extends AbstractFieldParser {

    /**
     * Six digits, up to two non-digits, four digits: "010101-0000" gives "0101010000" once the
     * separator is dropped.
     */
    private static final Pattern ssnPattern = Pattern.compile("(\\d{6})[\\D]{0,2}(\\d{4})",
            Pattern.CASE_INSENSITIVE);

    protected int minScans = 3;

    protected ResultValidator validator;

    public SsnBaseParser() {
        String referenceSsn = ScanConfig.getOutputExtras().getString(
                "extra.drivers_license_reference_ssn", null);
        TextUtils.isEmpty(referenceSsn);

        // The expected equal-scan count is fixed at 1 here instead of being read from the extras;
        // minScans is already 3 from its initializer.
        validator = new ResultValidator(1, minScans);
        // The reference may be null when the output extras lack the key.
        validator.setReference(referenceSsn);
        validator.setRequireReference(false);
    }

    private String extractSsn(String ssn) {
        if (ssn == null) { return null;}

        String number = null;
        Matcher m = ssnPattern.matcher(ssn);
        if (m.find()) {
            // The first two digits are read as the day and the next two as the month: "320101"
            // fails and returns null.
            int day = Integer.parseInt(m.group(1).substring(0, 2));
            int month = Integer.parseInt(m.group(1).substring(2, 4));
            if (day >= 1 && day <= 31 && month >= 1 && month <= 12) {
                number = m.group(1) + m.group(2);
            } else {
                return null;
            }
        }

        // Stays null when the pattern finds nothing.
        return number;
    }

    @Override
    public String validate(String ssn, ScanMode mode) {
        // The mode is checked before the null test, so a null ssn with another mode throws.
        if (mode != ScanMode.ALL) {
            throw new RuntimeException("SocialSecurityNumbers are scanned as a whole:" + ssn + ", " + mode);
        }
        // An empty string finds no match, so checkValue receives null.
        if (ssn == null) { ssn = ""; }

        ssn = ssn.replace(" ", ""); // " 010101 - 0000   " -> "010101-0000"

        ssn = extractSsn(ssn);

        return checkValue(ssn);
    }

    @Override
    public boolean matches(String ssn) {
        return validate(ssn, ScanMode.ALL) != null;
    }

    protected String checkValue(String number) {
        if (!validator.check(number)) {
            return null;
        } else {
            return number;
        }
    }

    @Override
    public boolean isComplete() {
        return validator.isComplete();
    }

    public String getResult() {
        return validator.getResult();
    }


}
