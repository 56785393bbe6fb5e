/*
 * Base for driver's-license field parsers: each extracted value goes through a ResultValidator,
 * and checkValue, isComplete and getResult expose its verdict, completion state and result.
 * matches is true exactly when validate in ScanMode.ALL returns non-null.
 */
package app.ocr.rule;

import android.os.Bundle;

import app.validation.ResultValidator;

import com.obnefen.scanandpay.ui.ScanConfig;

/**
 * Reads the scan settings when constructed, so ScanConfig has to be filled first.
 */
public abstract class DriversLicenseBaseParser extends AbstractFieldParser {

    private ResultValidator validator;
    protected String referenceNumber;
    /**
     * The field initializer runs before this constructor, so the validator always receives 3; a
     * subclass that changes minScans in its own constructor does not affect it.
     */
    protected int minScans = 3;

    public DriversLicenseBaseParser() {
        Bundle bundle = ScanConfig.getExtras();
        Bundle output = ScanConfig.getOutputExtras();
        // Stays null when the output extras lack the key.
        this.referenceNumber = output.getString("extra.drivers_license_reference_ssn", null);

        // Defaults to 1 when the extras lack the key.
        int expectedScans = bundle.getInt("extra.drivers_license_number_of_equal_scannings_expected", 1);
        this.validator = new ResultValidator(expectedScans, minScans);
    }

    @Override
    public boolean matches(String mrz) {
        return validate(mrz, ScanMode.ALL) != null;
    }

    protected String checkValue(String number) {
        // A rejected value becomes null, which matches and the subclasses' validate methods read
        // as no match.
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
