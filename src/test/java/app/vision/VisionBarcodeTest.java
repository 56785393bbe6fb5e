/*
 * Renders a CODE_128 symbol for "SCAN-4711" at (200, 200) on a white 640 x 480 picture and
 * converts it to NV21 with Launcher.toNv21. It wraps the bytes with FrameFactory and expects the
 * detector to return that one value; the same detector then finds nothing in a blank 320 x 240
 * frame.
 */
package app.vision;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.lorbelio.mobilebank30.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.scan.ScanFixtures;
import app.vision.detector.DetectorHolder;
import app.vision.frame.FrameFactory;

/** Barcodes found in camera frames through FrameFactory and DetectorHolder. */
@RunWith(RobolectricTestRunner.class)
public class VisionBarcodeTest {

    @Test
    public void detectorFindsCode128InAnNv21FrameAndNothingInABlankOne() {
        DetectorHolder detector = new DetectorHolder(ScanFixtures.context());
        // The symbol is one pixel per module and 80 pixels high, including its quiet zones.
        byte[] frame = Launcher.toNv21(ScanFixtures.picture(640, 480, ScanFixtures.code128("SCAN-4711", 80), 200, 200), 640, 480);
        SparseArray<Barcode> found = detector.detect(FrameFactory.createFrameFromBytes(frame, 640, 480, 0));
        assertEquals(1, found.size());
        assertEquals("SCAN-4711", found.valueAt(0).rawValue);

        // The same detector instance is reused, so an empty result shows nothing carries over from
        // the first detection.
        byte[] blank = Launcher.toNv21(ScanFixtures.picture(320, 240), 320, 240);
        assertEquals(0, detector.detect(FrameFactory.createFrameFromBytes(blank, 320, 240, 0)).size());
    }
}
