/*
 * Drives the back camera for scanning. openDriver opens the camera, or reuses an open one, and
 * binds it to the surface. It then chooses a preview size and focus mode, stores the actual
 * preview size and reports completion through the done callback. startPreview and stopPreview
 * track the previewing flag, and requestPreviewFrame delivers single frames only while previewing.
 * The rect methods convert between the overlay frame in screen pixels and preview pixels using the
 * stored preview size. They give usable results only after openDriver has set that size.
 */
package scanner.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.obnefen.scanandpay.ui.ScanConfig;

import app.scan.core.CroppedLuminanceSource;
import app.scan.core.RectCalculator;
import app.scan.ocr.ImageUtils;
import display.util.DoneCallback;
import display.util.ScreenSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Owns the back camera: opens it with an NV21 preview at least the screen size, hands out single
 * preview frames, and maps the overlay's frame rect (screen pixels) to preview pixels.
 */
public class CameraManager {

    private final Context context;
    private final DoneCallback doneCallback;
    private Camera camera;
    private SurfaceView surfaceView;
    /**
     * Keeps startPreview and stopPreview from repeating the camera call when the preview is
     * already in the requested state.
     */
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    public CameraManager(Context context, DoneCallback doneCallback) {
        this.context = context;
        this.doneCallback = doneCallback;
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Opens the camera on the holder's surface and calls the done callback once it is set up.
     */
    public synchronized void openDriver(SurfaceView view, SurfaceHolder holder) throws IOException {
        // A camera that is already open is reused, so openDriver can run again on a new surface.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("No back camera");
            }
        }
        surfaceView = view;
        camera.setPreviewDisplay(holder);

        Point screen = ScreenSize.getScreenSize(context);
        // The wanted size is taken in landscape: the longer screen side as width and the shorter
        // as height.
        int wantedWidth = Math.max(screen.x, screen.y);
        int wantedHeight = Math.min(screen.x, screen.y);
        Camera.Parameters parameters = camera.getParameters();
        // The smallest preview size that covers the (landscape) screen, else the largest.
        List<Camera.Size> sizes = new ArrayList<>(parameters.getSupportedPreviewSizes());
        // Sizes are sorted by area, smallest first.
        Collections.sort(sizes, (a, b) -> a.width * a.height - b.width * b.height);
        // If no size covers the screen, the largest one is used.
        Camera.Size best = sizes.get(sizes.size() - 1);
        for (Camera.Size size : sizes) {
            // Both sides must cover the screen. With a 1080 x 1920 screen and sizes 1280x720,
            // 2048x1024 and 1920x1080, 2048x1024 is skipped because its height is below 1080, and
            // 1920x1080 is chosen.
            if (size.width >= wantedWidth && size.height >= wantedHeight) {
                best = size;
                break;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is preferred, with plain auto focus as the fallback. If neither
        // is offered, the focus mode is left unchanged.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // The size is read back from the camera, so the fields hold what the camera applied rather
        // than only what was requested.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        doneCallback.onDone();
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void close() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Reset so that startPreview works again after the camera is reopened.
            previewing = false;
        }
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot request, so no frame arrives after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame once to the handler as message what with arg1 = width,
     * arg2 = height and obj = the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // No request is made unless the preview is running.
        if (camera != null && previewing && handler != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Clears the callback so that only one frame is delivered per request.
                    camera.setOneShotPreviewCallback(null);
                    // Width and height are read from the fields when the frame arrives.
                    handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget();
                }
            });
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        // Flash modes the camera does not offer are ignored, and the parameters are left
        // unchanged.
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Focuses on a 200 x 200 area (of the camera's -1000..1000 square) around the touched point.
     */
    public synchronized void focusAt(MotionEvent event) {
        // Without a laid-out surface there is no size to map the touch from.
        if (camera == null || surfaceView == null || surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) {
            return;
        }
        float[] point = {event.getX(), event.getY()};
        // Maps the touch from view pixels into the camera's coordinate square.
        ImageUtils.createPreviewMatrix(surfaceView.getWidth(), surfaceView.getHeight()).mapPoints(point);
        // Limiting the corner to the range -1000 to 800 keeps the 200-wide rect inside the square.
        // For example, a mapped point of (950, -980) gives a rect from (800, -1000) to (1000,
        // -800).
        int left = Math.max(-1000, Math.min(800, (int) point[0] - 100));
        int top = Math.max(-1000, Math.min(800, (int) point[1] - 100));
        Camera.Parameters parameters = camera.getParameters();
        // Focus areas are set only when the camera supports them; autoFocus below runs in either
        // case.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(new Rect(left, top, left + 200, top + 200), 1000)));
            camera.setParameters(parameters);
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        });
    }

    /**
     * The overlay's frame rect in preview pixels; the whole preview when no overlay rect is set.
     */
    public Rect getFramingRect() {
        Rect frame = ScanConfig.getFrameRect();
        if (frame == null) {
            // With no overlay rect, the whole preview is used.
            return new Rect(0, 0, previewWidth, previewHeight);
        }
        Point screen = ScreenSize.getScreenSize(context);
        // Each edge is scaled separately, multiplying before dividing to keep integer precision.
        // For example, with a screen 1080 wide and a preview 1920 wide, a left edge of 108 becomes
        // 108 * 1920 / 1080 = 192.
        return new Rect(frame.left * previewWidth / screen.x, frame.top * previewHeight / screen.y,
                frame.right * previewWidth / screen.x, frame.bottom * previewHeight / screen.y);
    }

    /**
     * Writes the calculator's preview rect, mapped back to screen pixels, into out.
     */
    public void calculateGuiRect(RectCalculator calculator, Rect out) {
        // The calculator adjusts the framing rect in preview pixels. The result is scaled back
        // with the inverse of getFramingRect's ratios.
        Rect preview = calculator.getPreviewRect(getFramingRect());
        Point screen = ScreenSize.getScreenSize(context);
        out.set(preview.left * screen.x / previewWidth, preview.top * screen.y / previewHeight,
                preview.right * screen.x / previewWidth, preview.bottom * screen.y / previewHeight);
    }

    public CroppedLuminanceSource buildCroppedSource(RectCalculator calculator, byte[] data, int width, int height) {
        Rect rect = calculator.getCropRect(getFramingRect());
        // Crops with the same rect as buildLuminanceSource, so both sources cover the same region
        // of the frame.
        return new CroppedLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(RectCalculator calculator, byte[] data, int width, int height) {
        Rect rect = calculator.getCropRect(getFramingRect());
        // The final false tells PlanarYUVLuminanceSource not to mirror the image horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
