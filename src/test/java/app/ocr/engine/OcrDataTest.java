/*
 * Checks the OCR engine on real pictures. read() builds a BarDecoder for one rule and replaces its
 * post-processor with the pass-through, so a single decode returns the raw line. It decodes a
 * picture loaded by ScanFixtures.image. The same rule instance then validates that line, so each
 * case tests both reading and the rule. A separate test runs the binarizer on a large synthetic
 * frame.
 */
package app.ocr.engine;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.obnefen.scanandpay.ui.ScanConfig;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ocr.rule.DateFieldParser;
import app.ocr.rule.DkBillCodeRule;
import app.ocr.rule.DkPassportMrzParser;
import app.ocr.rule.ExpiryDateValidator;
import app.ocr.rule.FieldValidator;
import app.ocr.rule.FuturaFieldParser;
import app.ocr.rule.HelveticaFieldParser;
import app.ocr.rule.OcrPaymentLineParser;
import app.ocr.rule.OcrbCodeRule;
import app.ocr.rule.ScanMode;
import app.ocr.rule.SerialNumberParser;
import app.ocr.rule.SerialNumberValidator;
import app.scan.ScanFixtures;

/**
 * The engine reads lines rendered from the Debian fonts with the shipped character templates, and
 * the rules accept what it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrDataTest {

    /**
     * Loads an empty Bundle as the scan configuration before every test, so no rule sees settings
     * left by another test.
     */
    @Before
    public void setUp() {
        ScanConfig.of(new Bundle());
    }

    /**
     * The rule is handed to the decoder, so the decoder reads with the character set and layout
     * that rule expects.
     */
    private static String read(FieldValidator rule, String image) throws Exception {
        BarDecoder decoder = new BarDecoder(ScanFixtures.context(), rule);
        decoder.setPostProcessor(ScanFixtures.PASS_THROUGH);
        return decoder.decode(ScanFixtures.image(image));
    }

    @Test
    public void billLinesOfTheTestImagesReadAndValidate() throws Exception {
        OcrbCodeRule se = new OcrbCodeRule();
        String seLine = read(se, "TestImages/SE_1.png");
        // The raw SE line keeps the single spaces and the # and > markers as the engine reads
        // them.
        assertEquals("#1234567897# 12345 00 5 > 50501055#41#", seLine);
        // In amount mode "12345 00" comes back as "12345.0": the zero öre decimals collapse to one
        // place.
        assertEquals("12345.0", se.validate(seLine, ScanMode.AMOUNT));

        OcrPaymentLineParser no = new OcrPaymentLineParser();
        String noLine = read(no, "TestImages/NO_1.png");
        assertEquals("1234567897 1234 50 < 9 > 12345678903<", noLine);
        assertEquals("1234.5", no.validate(noLine, ScanMode.AMOUNT));

        DkBillCodeRule dk = new DkBillCodeRule();
        String dkLine = read(dk, "TestImages/DK_1.png");
        assertEquals("+71<000000001234566+12345678<", dkLine);
        // In ALL mode the DK rule returns the whole line unchanged when it is valid.
        assertEquals(dkLine, dk.validate(dkLine, ScanMode.ALL));
    }

    @Test
    public void aTwelveMegapixelBrightFrameKeepsItsDarkLine() {
        // 4000 x 3000 is 12 million pixels at grey 250, and rows 1500 to 1599 are set to 10.
        // Arrays.fill stops before index 1600 * width.
        int width = 4000, height = 3000;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 250);
        Arrays.fill(pixels, 1500 * width, 1600 * width, 10);
        ImageBinarizer binarizer = new ImageBinarizer(ScanFixtures.context(), pixels, width, height, 0.75f, 0.05f);
        // Row 1550, column 2000 lies inside the dark band and must binarize to 0; row 100 is
        // bright and must give 255.
        assertEquals(0, binarizer.getPixels()[1550 * width + 2000]);
        assertEquals(255, binarizer.getPixels()[100 * width + 2000]);
    }

    @Test
    public void licenceAndPassportFontsReadAndValidate() throws Exception {
        // Each case is a rule, a picture and the value validate must return. The picture path is
        // the assertion message, so a failing case names itself.
        Object[][] cases = {
                {new DateFieldParser(), "ocr/h_date.png", "01022030"},
                {new HelveticaFieldParser(), "ocr/h_ssn.png", "0101901234"},
                {new SerialNumberParser(), "ocr/h_num.png", "12345678"},
                {new ExpiryDateValidator(), "ocr/f_date.png", "20300115"},
                {new FuturaFieldParser(), "ocr/f_ssn.png", "0101901234"},
                {new SerialNumberValidator(), "ocr/f_num.png", "12345678"},
                {new DkPassportMrzParser(), "ocr/mrz.png", "2063019924DNK8001014M3001011010180<1234<<<04"},
        };
        for (Object[] c : cases) {
            FieldValidator rule = (FieldValidator) c[0];
            assertEquals((String) c[1], c[2], rule.validate(read(rule, (String) c[1]), ScanMode.ALL));
        }
    }
}
