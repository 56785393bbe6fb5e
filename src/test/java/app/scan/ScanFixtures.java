package app.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.ResultPoint;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.ocr.engine.Recognizer;
import app.scan.core.CaptureHost;
import app.scan.core.Result;
import scanner.DocumentType;
import scanner.camera.CameraManager;

/**
 * Shared test fixtures for the scanner engine: pictures, an opened camera and a capture host.
 */
public final class ScanFixtures {

    /** Passes the decoded line through, so one decode gives the line (no 3-read filter). */
    public static final Recognizer PASS_THROUGH = new Recognizer() {
        // Keeps no state, so there is nothing to clear between scans.
        @Override
        public void reset() {
        }

        @Override
        public String postProcess(String code) {
            // The line comes back unchanged, so a single decode is enough for a result.
            return code;
        }
    };

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** "TestImages/..." from the shipped assets, anything else from the test resources. */
    public static Bitmap image(String path) throws IOException {
        // Only paths beginning with "TestImages/" come from the app's assets; any other path is
        // looked up on the test class path.
        InputStream in = path.startsWith("TestImages/") ? context().getAssets().open(path)
                : ScanFixtures.class.getClassLoader().getResourceAsStream(path);
        // The stream is closed in finally, also when decoding throws; decodeStream gives null for
        // data it cannot read.
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /** A white picture with the parts pasted at the given positions: part, x, y, part, x, y ... */
    public static Bitmap picture(int width, int height, Object... parts) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // The parts come in threes (picture, x, y), so their count must be a multiple of 3; with
        // none the picture stays plain white.
        for (int i = 0; i < parts.length; i += 3) {
            Bitmap part = (Bitmap) parts[i];
            int[] pixels = new int[part.getWidth() * part.getHeight()];
            part.getPixels(pixels, 0, part.getWidth(), 0, 0, part.getWidth(), part.getHeight());
            // Each part must fit inside the picture at its position; setPixels throws for a part
            // running past an edge.
            picture.setPixels(pixels, 0, part.getWidth(), (Integer) parts[i + 1], (Integer) parts[i + 2], part.getWidth(), part.getHeight());
        }
        return picture;
    }

    /** A CODE_128 symbol, one pixel a module, with its quiet zones. */
    public static Bitmap code128(String text, int height) {
        // A width of 0 lets the writer use its own smallest width, one pixel a module with quiet
        // zones; height must be at least 1 for the bitmap.
        BitMatrix matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 0, height);
        Bitmap code = Bitmap.createBitmap(matrix.getWidth(), height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return code;
    }

    /** The back camera opened on a new surface (ShadowCamera: a 640 x 480 preview here). */
    public static CameraManager openCamera(int[] doneCount) throws IOException {
        // The array lets the lambda count the done callbacks; tests read doneCount[0].
        CameraManager camera = new CameraManager(context(), () -> doneCount[0]++);
        SurfaceView view = new SurfaceView(context());
        camera.openDriver(view, view.getHolder());
        return camera;
    }

    /** The capture screen's part: the document type and the camera. */
    public static class Host implements CaptureHost {
        public final DocumentType type;
        public final CameraManager camera;

        public Host(DocumentType type, CameraManager camera) {
            this.type = type;
            this.camera = camera;
        }

        @Override
        public DocumentType getDocumentType() {
            return type;
        }

        @Override
        public void showStatus(String text) {
        }

        @Override
        public void onDecodedWithTimes(Result rawResult, ArrayList<Long> timestamps) {
        }

        @Override
        public void onDecoded(Result result) {
        }

        /**
         * Returns no handler; every other report from the decoder is dropped.
         */
        @Override
        public Handler getHandler() {
            return null;
        }

        @Override
        public Context getContext() {
            return context();
        }

        @Override
        public CameraManager getCameraManager() {
            return camera;
        }

        @Override
        public void onResultPoint(ResultPoint point) {
        }
    }
}
