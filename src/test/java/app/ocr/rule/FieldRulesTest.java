/*
 * Unit checks on the line rules without images. Each test feeds hand-written strings to one rule
 * and checks the value returned, null for a rejected line, or an exception for a mode the rule
 * does not take. Some rules keep state across calls and report isComplete only after enough equal
 * reads. Others read settings from ScanConfig. setUp loads an empty configuration and clears the
 * output extras before each test. Tests that need other settings call ScanConfig.of with their own
 * Bundle before building the rule.
 */
package app.ocr.rule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.obnefen.scanandpay.ui.ScanConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scan.crop.QuarterCrop;
import app.scan.ocr.RepeatDetector;

/** The field rules the scan modes rest on, each on valid and invalid lines. */
@RunWith(RobolectricTestRunner.class)
public class FieldRulesTest {
    /**
     * This line uses double spaces, unlike the engine's output; the SE rule must still split it
     * into reference, amount and recipient.
     */
    private static final String SE_LINE = "#1234567897#  12345 00 5 >  50501055#41#";
    /**
     * Read by fiVirtualBarcode: the amount digits "00012345" give "123.45". A leading 4 gives a
     * plain reference "12345"; the rf variant with a leading 5 gives "RF0512345"; a leading 6 is
     * rejected.
     */
    private static final String FI_CODE = "421123456000007850001234500000000000000000012345250131";

    @Before
    public void setUp() {
        ScanConfig.of(new Bundle());
        ScanConfig.getOutputExtras().clear();
    }

    /**
     * Any RuntimeException counts as the expected one. fail throws an AssertionError, which is an
     * Error and not a RuntimeException, so the catch cannot swallow it.
     */
    private static void assertThrows(Runnable call) {
        try {
            call.run();
            fail("expected an exception");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void checkDigits() {
        // Each valid/invalid pair differs only in the last digit, so the check digit alone
        // decides. An empty string is rejected rather than treated as a zero sum.
        assertTrue(CheckDigitValidator.isValidMod10("1234567897"));
        assertTrue(CheckDigitValidator.isValidMod10("0000000000"));
        assertFalse(CheckDigitValidator.isValidMod10("1234567890"));
        assertFalse(CheckDigitValidator.isValidMod10(""));
        assertTrue(CheckDigitValidator.isValidMod11("123456785"));
        // A trailing "-" is accepted as the mod 11 check character.
        assertTrue(CheckDigitValidator.isValidMod11("123417-"));
        assertTrue(CheckDigitValidator.isValidMod11("00"));
        assertFalse(CheckDigitValidator.isValidMod11("123456784"));
    }

    @Test
    public void aSteadyReadStaysReturnedAsTheWindowMoves() {
        // The first two reads of a line return null, and every read from the third on returns it.
        // The loop runs to the 30th read to show the line stays returned as later reads arrive.
        RepeatDetector reads = new RepeatDetector();
        assertNull(reads.postProcess("+71<"));
        assertNull(reads.postProcess("+71<"));
        for (int i = 3; i <= 30; i++) {
            assertEquals("+71<", reads.postProcess("+71<"));
        }
    }

    @Test
    public void dkBillCodeLine() {
        DkBillCodeRule rule = new DkBillCodeRule();
        String line = "+71<000000001234566+12345678<";
        assertEquals(line, rule.validate(line, ScanMode.ALL));
        // parseDkCode splits the line into type code, reference and creditor number.
        assertArrayEquals(new String[]{"71", "000000001234566", "12345678"}, DkBillCodeRule.parseDkCode(line));
        // Type 73 has no reference part and is still valid.
        assertEquals("+73<+12345678<", rule.validate("+73<+12345678<", ScanMode.ALL));
        // The reference's last digit changes from 6 to 7, so its check fails.
        assertNull(rule.validate("+71<000000001234567+12345678<", ScanMode.ALL));
        assertNull(rule.validate("+99<000000001234566+12345678<", ScanMode.ALL));
        assertNull(rule.validate("12345678", ScanMode.ALL));
        // A line that is not a DK code parses to three nulls, not to null.
        assertArrayEquals(new String[3], DkBillCodeRule.parseDkCode("12345678"));
        // The DK rule works only on whole lines; a per-field mode throws.
        assertThrows(() -> rule.validate(line, ScanMode.REFERENCE));
    }

    @Test
    public void seBillSteps() {
        OcrbCodeRule rule = new OcrbCodeRule();
        // Reference mode returns the digits between the two # marks.
        assertEquals("1234567897", rule.validate(SE_LINE, ScanMode.REFERENCE));
        assertEquals("12345.0", rule.validate(SE_LINE, ScanMode.AMOUNT));
        // "9999999 99" becomes "9999999.99": cents other than zero keep both places.
        assertEquals("9999999.99", rule.validate("9999999 99 9 >", ScanMode.AMOUNT));
        assertEquals("50501055#41#", rule.validate(SE_LINE, ScanMode.RECIPIENT));
        assertNull(rule.validate("#1234567890#", ScanMode.REFERENCE));
        assertNull(rule.validate("50501055#41#", ScanMode.REFERENCE));
        // Check digit 4 where "12345 00" needs 5.
        assertNull(rule.validate("12345 00 4 >", ScanMode.AMOUNT));
        // A line without amount digits gives an empty string, not null.
        assertEquals("", rule.validate("# >", ScanMode.AMOUNT));
        assertNull(rule.validate("50501056#41#", ScanMode.RECIPIENT));
        // The SE rule takes only one field at a time, so ALL throws.
        assertThrows(() -> rule.validate(SE_LINE, ScanMode.ALL));
    }

    @Test
    public void noBillSteps() {
        OcrPaymentLineParser rule = new OcrPaymentLineParser();
        // Both a mod 10 reference and a mod 11 reference are accepted.
        assertEquals("1234567897", rule.validate("1234567897", ScanMode.REFERENCE));
        assertEquals("123456785", rule.validate("123456785", ScanMode.REFERENCE));
        assertNull(rule.validate("1234567890", ScanMode.REFERENCE));
        // A reference read together with amount markers is rejected.
        assertNull(rule.validate("1234567897 < 9 >", ScanMode.REFERENCE));
        // The amount is accepted with or without the "<" marker and with or without the check
        // digit. "1234 50" always gives "1234.5", and a wrong check digit 8 gives null.
        assertEquals("1234.5", rule.validate("1234 50 < 9 >", ScanMode.AMOUNT));
        assertEquals("1234.5", rule.validate("1234 50 <>", ScanMode.AMOUNT));
        assertEquals("1234.5", rule.validate(" 1234 50 9 ", ScanMode.AMOUNT));
        assertNull(rule.validate("1234 50 < 8 >", ScanMode.AMOUNT));
        // The recipient is the digits between ">" and "<" with the spaces removed; without the
        // closing "<" it is rejected.
        assertEquals("12345678903", rule.validate("> 1234 56 78903<", ScanMode.RECIPIENT));
        assertNull(rule.validate("> 1234 56", ScanMode.RECIPIENT));
        assertThrows(() -> rule.validate("1234", ScanMode.ALL));
    }

    @Test
    public void fiVirtualBarcode() {
        PaymentSlipParser rule = new PaymentSlipParser();
        assertEquals(FI_CODE, rule.validate(FI_CODE, ScanMode.ALL));
        assertArrayEquals(new String[]{"FI2112345600000785", "123.45", "12345", "250131"}, PaymentSlipParser.parsePaymentLine(FI_CODE));
        // The eight amount digits end in two cents, so "99999999" gives "999999.99".
        assertEquals("999999.99", PaymentSlipParser.parsePaymentLine(FI_CODE.replaceFirst("00012345", "99999999"))[1]);
        String rf = "521123456000007850001234505000000000000000012345250131";
        assertEquals(rf, rule.validate(rf, ScanMode.ALL));
        assertEquals("RF0512345", PaymentSlipParser.parsePaymentLine(rf)[2]);
        // A code cut to 40 characters is rejected.
        assertNull(rule.validate(FI_CODE.substring(0, 40), ScanMode.ALL));
        assertNull(rule.validate("6" + FI_CODE.substring(1), ScanMode.ALL));
        assertArrayEquals(new String[4], PaymentSlipParser.parsePaymentLine("6" + FI_CODE.substring(1)));
    }

    @Test
    public void passportMrz() {
        DkPassportMrzParser rule = new DkPassportMrzParser();
        String mrz = "2063019924DNK8001014M3001011010180<1234<<<04";
        // Changing the country, or making month 13 in the birth date 800101, makes the line fail;
        // so does an empty string.
        assertTrue(rule.matches(mrz));
        assertFalse(rule.matches(mrz.replace("DNK", "SWE")));
        assertFalse(rule.matches(mrz.replace("8001014M", "8013014M")));
        assertFalse(rule.matches(""));
    }

    @Test
    public void licenceDatesCompleteAfterRepeatedReads() {
        DateFieldParser date = new DateFieldParser();
        // Day 32 is rejected.
        assertNull(date.validate("32.01.2030", ScanMode.ALL));
        // The first valid read already returns the digits, but completion needs a second equal
        // read.
        assertEquals("01022030", date.validate("01.02.2030", ScanMode.ALL));
        assertFalse(date.isComplete());
        date.validate("01.02.2030", ScanMode.ALL);
        assertTrue(date.isComplete());
        assertEquals("01022030", date.getResult());

        SixDigitDateParser oldDate = new SixDigitDateParser();
        // Month 13 is rejected; the six-digit form then needs repeated equal reads, checked after
        // three.
        assertNull(oldDate.validate("01 13 14", ScanMode.ALL));
        for (int read = 0; read < 3; read++) {
            assertEquals("010214", oldDate.validate("01 02 14", ScanMode.ALL));
        }
        assertTrue(oldDate.isComplete());
    }

    @Test
    public void expiryDateAgainstReferenceBirthDate() {
        // The reference number is read from the output extras, which setUp cleared; with it set,
        // expiry in 2030 passes, 2070 is rejected, and month 13 is rejected.
        ScanConfig.getOutputExtras().putString("extra.drivers_license_reference_ssn", "0101901234");
        ExpiryDateValidator expiry = new ExpiryDateValidator();
        assertEquals("20300115", expiry.validate("2030-01-15", ScanMode.ALL));
        assertNull(expiry.validate("2070-01-15", ScanMode.ALL));
        assertNull(expiry.validate("2030-13-15", ScanMode.ALL));
    }

    @Test
    public void ssnCompletesAfterThreeReadsOrOnTheReference() {
        HelveticaFieldParser ssn = new HelveticaFieldParser();
        // Month 13 is rejected, and the spaces and dash around the accepted number are dropped.
        assertNull(ssn.validate("011390-1234", ScanMode.ALL));
        assertEquals("0101901234", ssn.validate(" 010190 - 1234 ", ScanMode.ALL));
        ssn.validate("010190-1234", ScanMode.ALL);
        // Two equal reads are not enough; the third equal read completes.
        assertFalse(ssn.isComplete());
        ssn.validate("010190-1234", ScanMode.ALL);
        assertTrue(ssn.isComplete());

        ScanConfig.getOutputExtras().putString("extra.drivers_license_reference_ssn", "0202021234");
        // With a reference set, the first read is returned but does not complete. A later read
        // equal to the reference completes at once, and getResult gives the reference value rather
        // than the first read.
        RectangleSsnParser withReference = new RectangleSsnParser();
        assertEquals("0101901234", withReference.validate("010190 1234", ScanMode.ALL));
        assertFalse(withReference.isComplete());
        withReference.validate("020202 1234", ScanMode.ALL);
        assertTrue(withReference.isComplete());
        assertEquals("0202021234", withReference.getResult());
    }

    @Test
    public void licenceNumbersNeedTheExpectedEqualReads() {
        // Letters around the digits are stripped, and SerialNumberValidator also drops the inner
        // space; seven digits are too few.
        assertEquals("12345678", new SerialNumberParser().validate("a12345678b", ScanMode.ALL));
        assertEquals("12345678", new EightDigitSerialParser().validate("12345678a", ScanMode.ALL));
        assertEquals("12345678", new SerialNumberValidator().validate("a1234 5678b", ScanMode.ALL));
        assertNull(new EightDigitSerialParser().validate("1234567", ScanMode.ALL));

        Bundle extras = new Bundle();
        // With two equal reads required, a different read in between does not reset the count: the
        // second "12345678" completes.
        extras.putInt("extra.drivers_license_number_of_equal_scannings_expected", 2);
        ScanConfig.of(extras);
        EightDigitSerialParser number = new EightDigitSerialParser();
        number.validate("12345678", ScanMode.ALL);
        number.validate("87654321", ScanMode.ALL);
        assertFalse(number.isComplete());
        number.validate("12345678", ScanMode.ALL);
        assertTrue(number.isComplete());
        assertEquals("12345678", number.getResult());
    }

    @Test
    public void faceFieldConfirmsOnAFaceOrGivesUpAfterTheAllowedErrors() {
        // With the default settings this call is accepted at once.
        assertTrue(new QuarterCrop().isAccepted(1, 0.5f));

        Bundle extras = new Bundle();
        extras.putInt("extra.drivers_license_max_number_of_face_detection_errors", 2);
        ScanConfig.of(extras);
        QuarterCrop face = new QuarterCrop();
        // With two allowed errors, the first call is refused and the second is accepted with value
        // "0".
        assertFalse(face.isAccepted(0, 0f));
        assertTrue(face.isAccepted(0, 0f));
        assertEquals("0", face.getValue());
    }
}
