/*
 * Tests the decode handlers on synthetic 640 x 480 NV21 frames. Each test builds a picture,
 * converts it to NV21 and feeds it through decodeFrame. setUp resets the scan configuration and
 * clears the overlay rect, so the framing rect is the whole preview. tearDown releases the camera.
 */
package app.idcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.zxing.DecodeHintType;
import com.lorbelio.mobilebank30.Launcher;
import com.obnefen.scanandpay.ui.ScanConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumMap;
import java.util.Map;

import app.scan.ScanFixtures;
import app.scan.ScanFixtures.Host;
import app.scan.core.LinkedResult;
import app.scan.core.Result;
import display.util.LayoutHelper;
import scanner.DocumentType;
import scanner.camera.CameraManager;

/** The decode handlers for barcodes and for chains of fields, fed 640 x 480 camera frames. */
@RunWith(RobolectricTestRunner.class)
public class DecodeChainsTest {
    /**
     * The Code 128 payload that the whole-frame handler must read back exactly.
     */
    private static final String FI_CODE = "421123456000007850001234500000000000000000012345250131";
    private CameraManager camera;
    private Map<DecodeHintType, Object> hints;

    @Before
    public void setUp() throws Exception {
        // An empty bundle resets the scan configuration, so extras set by a test, such as the face
        // flag, do not carry over into the next test.
        ScanConfig.of(new Bundle());
        // With no overlay rect, CameraManager.getFramingRect returns the whole preview.
        ScanConfig.setFrameRect(null);
        LayoutHelper.setContext(ScanFixtures.context());
        camera = ScanFixtures.openCamera(new int[1]);
        hints = new EnumMap<>(DecodeHintType.class);
    }

    @After
    public void tearDown() {
        camera.close();
    }

    private static Result decode(DecodeHandler handler, byte[] frame) {
        // Every frame is decoded at the fixture's fixed size of 640 x 480.
        return handler.decodeFrame(handler.getConfig(), frame, 640, 480, false);
    }

    @Test
    public void barcodeHandlersReadCode128InTheirZoneAndGrowConfidenceOnRepeats() {
        Host host = new Host(DocumentType.FI_BARCODES, camera);
        DecodeHandler wholeFrame = BarcodeDecodeHandler.createFiBarcodeHandler(host, hints);
        DecodeHandler bottomZone = BarcodeDecodeHandler.createIdCardHandler(host, hints);
        // The barcode is drawn 60 high, placed at x 100 and y 40, near the top of the frame.
        byte[] top = Launcher.toNv21(ScanFixtures.picture(640, 480, ScanFixtures.code128(FI_CODE, 60), 100, 40), 640, 480);
        float[] confidences = new float[3];
        for (int read = 0; read < 3; read++) {
            Result result = decode(wholeFrame, top);
            assertTrue(result.isFound());
            assertEquals(FI_CODE, result.getText());
            confidences[read] = result.getConfidence();
        }
        // The same text must be read three times: the first two reads report confidence 0 and the
        // third reports 1.
        assertArrayEquals(new float[]{0f, 0f, 1f}, confidences, 0f);
        // The ID card handler does not find a code placed near the top.
        assertFalse(decode(bottomZone, top).isFound());

        // A code placed at y 410, near the bottom, is read by the ID card handler.
        byte[] bottom = Launcher.toNv21(ScanFixtures.picture(640, 480, ScanFixtures.code128("0123456789", 60), 230, 410), 640, 480);
        assertEquals("0123456789", decode(bottomZone, bottom).getText());
        // A blank picture gives no result.
        assertFalse(decode(wholeFrame, Launcher.toNv21(ScanFixtures.picture(640, 480), 640, 480)).isFound());
    }

    @Test
    public void passportChainStopsUntilTheMrzIsReadThenNeedsTheFace() throws Exception {
        // The MRZ image is placed near the bottom of the frame, at x 10 and y 425.
        byte[] frame = Launcher.toNv21(ScanFixtures.picture(640, 480, ScanFixtures.image("ocr/mrz.png"), 10, 425), 640, 480);
        String mrz = "2063019924DNK8001014M3001011010180<1234<<<04";
        DecodeHandler chain = CompositeDecodeHandler.createPassportChain(new Host(DocumentType.DK_PASSPORT, camera), hints);
        for (int read = 0; read < 2; read++) {
            LinkedResult stopped = (LinkedResult) decode(chain, frame);
            assertFalse(stopped.isFound());
            // The chain stops after its first link, so each of the first two results holds one
            // child.
            assertEquals(1, stopped.getChildren().size());
        }
        LinkedResult found = (LinkedResult) decode(chain, frame);
        assertTrue(found.isFound());
        // The third read completes the chain, and the second child's text is "0".
        assertArrayEquals(new String[]{mrz, "0"}, found.getChildTexts());

        Bundle noFace = new Bundle();
        noFace.putBoolean("extra.passport_detect_face", false);
        // Turns off face detection through the extra, then builds a new chain that reads the new
        // configuration.
        ScanConfig.of(noFace);
        DecodeHandler mrzOnly = CompositeDecodeHandler.createPassportChain(new Host(DocumentType.DK_PASSPORT, camera), hints);
        decode(mrzOnly, frame);
        // The first two reads are not checked; the third must hold only the MRZ text.
        decode(mrzOnly, frame);
        assertArrayEquals(new String[]{mrz}, ((LinkedResult) decode(mrzOnly, frame)).getChildTexts());
    }
}
