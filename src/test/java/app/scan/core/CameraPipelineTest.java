/*
 * Joins the camera and the decode loop as the capture screens do. setUp opens a fresh camera
 * through ScanFixtures and tearDown closes it, so each test starts with its own driver and a done
 * count of one. One test checks that the framing rectangle follows the overlay rectangle in
 * ScanConfig, and that a requested preview frame reaches a handler as exactly one message. The
 * other starts a DecodeThread for every document type and checks which configuration class its
 * handler holds.
 */
package app.scan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obnefen.scanandpay.ui.ScanConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ocr.rule.DkBillCodeRule;
import app.ocr.rule.OcrPaymentLineParser;
import app.ocr.rule.OcrbCodeRule;
import app.scan.ScanFixtures;
import app.scan.ScanFixtures.Host;
import app.scan.core.reader.layout.FaceZoneLayout;
import app.scan.core.reader.layout.IdentityZoneLayout;
import app.scan.result.FullZoneResult;
import app.scan.result.IdentityCardZoneResult;
import app.scan.result.PassportZoneResult;
import app.scan.result.LeftZoneResult;
import app.scan.result.RightZoneResult;
import scanner.DocumentType;
import scanner.camera.CameraManager;

/** The camera feeding the decode loop, as the capture screens join them. */
@RunWith(RobolectricTestRunner.class)
public class CameraPipelineTest {
    /**
     * An array, so the lambda in openCamera can increment it.
     */
    private final int[] doneCount = {0};
    private CameraManager camera;

    @Before
    public void setUp() throws Exception {
        ScanConfig.of(new Bundle());
        // With no overlay rectangle, the framing rectangle is the whole 640 x 480 preview, as the
        // first assertion checks.
        ScanConfig.setFrameRect(null);
        camera = ScanFixtures.openCamera(doneCount);
    }

    @After
    public void tearDown() {
        camera.close();
    }

    @Test
    public void openCameraReportsDoneAndMapsTheOverlayRectAndDeliversOneFrame() throws Exception {
        // Opening the driver ran the done callback exactly once.
        assertEquals(1, doneCount[0]);
        assertEquals(new Rect(0, 0, 640, 480), camera.getFramingRect());
        // The Robolectric screen is 320 x 470 px; the preview 640 x 480.
        ScanConfig.setFrameRect(new Rect(32, 47, 288, 235));
        // The screen rectangle scales to the preview. x doubles (640 / 320): 32 gives 64 and 288
        // gives 576. y scales by 480 / 470: 47 gives 48 and 235 gives 240.
        assertEquals(new Rect(64, 48, 576, 240), camera.getFramingRect());

        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                messages.add(Message.obtain(message));
            }
        };
        // An NV21 frame size: 640 * 480 luma bytes plus half as many chroma bytes, 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // The request made before startPreview, and the second preview callback, add no message;
        // only the request with what 7 is answered.
        camera.requestPreviewFrame(handler, 1);
        camera.startPreview();
        camera.requestPreviewFrame(handler, 7);
        shadowOf(camera.getCamera()).invokePreviewCallback(frame);
        shadowOf(camera.getCamera()).invokePreviewCallback(frame);
        // The message is posted to the main looper, so it must be idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        Message message = messages.get(0);
        assertEquals(7, message.what);
        assertEquals(640, message.arg1);
        assertEquals(480, message.arg2);
        // The frame array is passed through by reference, not copied.
        assertSame(frame, message.obj);
    }

    @Test
    public void decodeThreadPicksTheHandlerForEachDocumentType() throws Exception {
        Object[][] expected = {
                {DocumentType.FOREIGN_PASSPORT, FullFrameRectCalculator.class},
                {DocumentType.SE_BILLS_FREE_STEPS, OcrbCodeRule.class},
                {DocumentType.SE_BILLS_FIXED_STEPS, OcrbCodeRule.class},
                {DocumentType.NO_BILLS_SINGLE_STEP, OcrPaymentLineParser.class},
                {DocumentType.NO_BILLS_THREE_STEP, OcrPaymentLineParser.class},
                {DocumentType.DK_BILLS, DkBillCodeRule.class},
                {DocumentType.DK_PASSPORT, PassportZoneResult.class},
                {DocumentType.DK_DRIVERS_LICENSE_AFTER_2013, RightZoneResult.class},
                {DocumentType.DK_DRIVERS_LICENSE_1997_TO_2013, LeftZoneResult.class},
                {DocumentType.DK_DRIVERS_LICENSE_PRE_1997, FullZoneResult.class},
                {DocumentType.DK_IDENTIFICATION_CARDS_PROTECTED_ADDRESS, IdentityCardZoneResult.class},
                {DocumentType.DK_IDENTIFICATION_CARDS, FaceZoneLayout.class},
                {DocumentType.FI_BARCODES, IdentityZoneLayout.class},
        };
        // Every DocumentType must appear in the table, so a new type fails here until its expected
        // class is added.
        assertEquals(DocumentType.values().length, expected.length);
        for (Object[] c : expected) {
            DecodeThread thread = new DecodeThread(new Host((DocumentType) c[0], camera), null, null, null);
            thread.start();
            // The handler is read after start() and cast to the scanner's DecodeHandler; getConfig
            // gives the per-type configuration object.
            app.idcard.DecodeHandler handler = (app.idcard.DecodeHandler) thread.getHandler();
            assertEquals(c[0].toString(), c[1], handler.getConfig().getClass());
            // Sends what 5 to the handler, then waits at most 5000 ms for the thread before the
            // next type.
            Message.obtain(handler, 5).sendToTarget();
            thread.join(5000);
        }
    }
}
