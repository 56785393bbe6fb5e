/*
 * Wires the same ResultValidator as DriversLicenseBaseParser but keeps no reference number. The
 * constructor reads the expected number of equal scans from the ScanConfig extras, default 1.
 * checkValue turns a rejected value into null, and isComplete and getResult forward to the
 * validator.
 */
package app.ocr.rule;

import android.os.Bundle;

import app.validation.ResultValidator;

import com.obnefen.scanandpay.ui.ScanConfig;

public abstract class DriversLicenseNumberParser extends AbstractFieldParser {

    protected ResultValidator validator;

    /**
     * Already 3 when the constructor builds the validator; later changes in a subclass are not
     * seen by it.
     */
    protected int minScans = 3;

    public DriversLicenseNumberParser() {
        Bundle bundle = ScanConfig.getExtras();

        int expectedScans = bundle.getInt("extra.drivers_license_number_of_equal_scannings_expected", 1);
        validator = new ResultValidator(expectedScans, minScans);
    }

    @Override
    public boolean matches(String mrz) {
        return validate(mrz, ScanMode.ALL) != null;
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
