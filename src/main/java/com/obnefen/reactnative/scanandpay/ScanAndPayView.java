/*
 * Hosts a camera document scanner inside a React Native view and reports what it reads to
 * JavaScript as change events. The view manager drives it through property setters: setMode picks
 * a DocumentType, other setters shape the bundle passed to CaptureView, and setScannerState moves
 * between start, pause and stop. Starting forces landscape and immersive mode, builds the
 * CaptureView, and polls until the preview surface has a size before attaching it. Scan callbacks
 * funnel into sendResult, which checks the value count against ResultType, maps the values into a
 * per-mode map and emits the event. Host lifecycle events pause, resume and destroy the capture
 * through the same show, hide and stop helpers.
 */
package com.obnefen.reactnative.scanandpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.obnefen.scanandpay.ui.CaptureView;
import com.obnefen.scanandpay.ui.ScanConfig;
import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.DocumentType;
import scanner.FrameSource;
import scanner.ScanCallback;
import scanner.ScanResult;
import scanner.ScanResultListener;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScanAndPayView extends RelativeLayout implements LifecycleEventListener {

    /**
     * Process-wide flag, set true by showScanner and startScanner and false by stopScanner; as a
     * static it reflects whichever instance changed it last.
     */
    public static boolean scanning = false;

    private SurfaceView previewView;
    private ViewfinderView viewfinderView;
    /**
     * Points at the most recently constructed view, set in setup; each later construction replaces
     * it.
     */
    @SuppressLint("StaticFieldLeak")
    public static ScanAndPayView instance;

    private DocumentType scanMode;
    private CaptureView scannerController;
    private View contentView;
    private boolean soundEnabled;
    private String frameColor;
    /**
     * True from a requested start until stopScanner; startScanner resets it when no mode is set,
     * so a later start tries again.
     */
    private boolean started;
    private enum Orientation {PORTRAIT, LANDSCAPE}
    private boolean passportFaceDetection = true;
    /**
     * Guards addLifecycleEventListener and removeLifecycleEventListener so the view is registered
     * with the React context at most once at a time.
     */
    private boolean lifecycleRegistered = false;
    /**
     * Last value given to setScannerState, stored as passed; onHostResume and the next start check
     * it against pause.
     */
    private String scannerState = "";
    /**
     * Set by a pause that arrives while not started; lets the next start show the scanner even
     * though the stored state is pause.
     */
    private boolean resumeAfterPause = false;
    /**
     * Latched once a final result is emitted; sendResult then drops every later call, error events
     * included.
     */
    private boolean resultSent = false;

    public ScanAndPayView(Context context) {
        super(context);

        setup(context);
    }

    /**
     * Number of values each mode must deliver before sendResult maps them; a mismatch becomes a
     * generic_error event.
     */
    private enum ResultType {
        DK_BILLS(DocumentType.DK_BILLS, 3),
        NO_BILLS_THREE_STEP(DocumentType.NO_BILLS_THREE_STEP, 3),
        SE_BILLS_FREE_STEPS(DocumentType.SE_BILLS_FREE_STEPS, 3),
        FI_BARCODES(DocumentType.FI_BARCODES, 4),
        DK_PASSPORT(DocumentType.DK_PASSPORT, 2),
        DK_IDENTIFICATION_CARDS(DocumentType.DK_IDENTIFICATION_CARDS, 1);

        private int count;
        private DocumentType mode;

        ResultType(DocumentType mode, int count) {
            this.mode = mode;
            this.count = count;
        }

        public int getCount() {
            return this.count;
        }

        public DocumentType getMode() {
            return this.mode;
        }

        /**
         * Linear search over all constants; FI_BARCODES with 3 values finds no matching pair and
         * returns false, while 4 values returns true.
         */
        public static boolean matches(DocumentType mode, int count) {
            ResultType[] values = ResultType.values();

            for (ResultType value : values) {
                if (value.getMode().equals(mode) && value.getCount() == count) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Does nothing before a CaptureView exists. The INVISIBLE content is what setScannerState
     * checks to decide whether a later start must show the scanner again.
     */
    private void hideScanner() {
        if (this.scannerController != null) {
            this.scannerController.onPauseCapture();

            this.contentView.setVisibility(INVISIBLE);
        }
    }

    private void showScanner() {
        scanning = true;

        // Orientation and immersive mode are only forced once a start has been requested, so a
        // host resume before the first start leaves the screen as it is.
        if (this.started) {
            Activity activity = getHostingActivity();

            if (activity != null) {
                setOrientation(activity, Orientation.LANDSCAPE);

                hideSystemUiAfter(50);
            }
        }

        final ReactContext reactContext = (ReactContext) getContext();

        // stopScanner clears this flag and unregisters, so the next showScanner registers again.
        if (reactContext != null && !this.lifecycleRegistered) {
            this.lifecycleRegistered = true;
            reactContext.addLifecycleEventListener(this);
        }

        if (this.scannerController != null) {
            this.scannerController.onResumeCapture();

            this.contentView.setVisibility(VISIBLE);
        }
    }

    private void clearImmersiveFlags() {
        final Activity activity = getHostingActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View decorView = activity.getWindow().getDecorView();
                    // ANDing with the sticky bit clears every other system UI flag, including the
                    // fullscreen flag set by hideSystemUi, and keeps
                    // SYSTEM_UI_FLAG_IMMERSIVE_STICKY only if it was already set.
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }

    /**
     * Reads the FrameSource singleton's frame as NV21 at its reported size, compresses the whole
     * frame to JPEG at quality 50 and returns single-line Base64. Called only for final passport
     * and identification card results.
     */
    private String getBase64BitmapScanData() {
        int width = FrameSource.getInstance().getWidth();
        int height = FrameSource.getInstance().getHeight();
        byte[] frameData = FrameSource.getInstance().getData();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        YuvImage yuvImage = new YuvImage(frameData, ImageFormat.NV21, width, height, null);
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Walks down the chain of wrapped contexts and returns the first Activity found, or null once
     * it reaches a context that is not a ContextWrapper.
     */
    private Activity getHostingActivity() {
        Context context = this.getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Prefers the main looper so posted results and UI changes run on the main thread; the
     * fallback binds to the calling thread's looper.
     */
    private Handler getMainHandler() {
        if (Looper.getMainLooper() != null) {

            return new Handler(Looper.getMainLooper());
        }

        return new Handler();
    }

    /**
     * Skips when no mode is set, because buildScanBundle calls scanMode.toString(). Otherwise
     * hands ScanConfig.of a fresh bundle carrying the current sound and frame colour values.
     */
    private void updateScannerUi() {
        if (!hasScanMode()) {
            return;
        }

        ScanConfig.of(buildScanBundle());
    }

    private void setup(Context context) {
        instance = this;

        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search its inflated children.
        View view = LayoutInflater.from(context).inflate(LayoutIds.sp_view, this, true);

        this.contentView = view.findViewById(ViewIds.content);
        this.previewView = (SurfaceView) view.findViewById(ViewIds.preview_view);
        this.viewfinderView = (ViewfinderView) view.findViewById(ViewIds.viewfinder_view);

        this.started = false;
    }


    // LifecycleEventListener
    @Override
    public void onHostDestroy() {
        // Destroying the host tears down the camera and restores portrait orientation through the
        // same path as a stop state.
        stopScanner();
    }

    @Override
    public void onHostPause() {
        hideScanner();
    }

    @Override
    public void onHostResume() {
        // Re-hides the system bars one second after every resume; the scanner itself is shown
        // again only when the last state was not pause.
        hideSystemUiAfter(1000);
        if (!scannerState.equals("pause")) {
            showScanner();
        }
    }


    // Properties
    public void setDKPassportFaceDetectionEnabled(boolean passportFaceDetectionEnabled) {
        this.passportFaceDetection = passportFaceDetectionEnabled;
    }

    public void setFlash(boolean enabled) {
        if (this.scannerController != null) {
            this.scannerController.setTorch(enabled);
        }
    }

    public void setFrameColor(Integer color) {
        if (color != null) {
            // Formats the ARGB int as eight hex digits; a negative Integer such as -65536 is
            // printed unsigned, giving #FFFF0000.
            this.frameColor = String.format("#%08X", color);
            updateScannerUi();
            viewfinderView.clearFrameBitmap();
        }
    }

    public void setMode(String mode) {
        if (mode != null) {
            // Matching is case-insensitive, so DK_Bills selects DK_BILLS; an unknown string or
            // null leaves the previous mode in place. setMode itself pushes nothing to ScanConfig
            // or to a running CaptureView.
            switch (mode.toLowerCase()) {
                case "dk_bills":
                    scanMode = DocumentType.DK_BILLS;
                    break;
                case "no_bills":
                    scanMode = DocumentType.NO_BILLS_THREE_STEP;
                    break;
                case "se_bills":
                    scanMode = DocumentType.SE_BILLS_FREE_STEPS;
                    break;
                case "fi_bills":
                    scanMode = DocumentType.FI_BARCODES;
                    break;
                case "dk_passport":
                    scanMode = DocumentType.DK_PASSPORT;
                    break;
                case "dk_identification_cards":
                    scanMode = DocumentType.DK_IDENTIFICATION_CARDS;
                    break;
            }
        }
    }

    public void setScannerBgColor(Integer color) {
        if (color != null) {
            this.viewfinderView.setMaskColor(color);
        }
    }

    public void setScannerStartupBgColor(Integer color) {
        if (color != null) {
            this.previewView.setBackgroundColor(color);
        }
    }

    /**
     * Any string other than start, stop or pause only overwrites scannerState. The state argument
     * must be non-null.
     */
    public void setScannerState(String state) {
        if (state.equalsIgnoreCase("start")) {
            if (!this.started) {
                this.started = true;

                // startScanner sets started back to false when no mode is set, so the next start
                // runs it again.
                this.startScanner();
            }
            else {
                // A second "start" while paused calls onStop. The showScanner call below then
                // resumes if the pause came while the scanner was not started, or if the host hid
                // the scanner during the pause.
                if (scannerState.equals("pause")) {
                    this.scannerController.onStop();
                }
            }

            // For example start, pause, start with the content still visible skips showScanner and
            // leaves capture to the onStop call above, whereas a host pause in between hides the
            // content and the scanner is shown.
            if (!scannerState.equals("pause") || resumeAfterPause || contentView.getVisibility() != VISIBLE) {
                this.showScanner();
            }

        } else if (state.equalsIgnoreCase("stop")) {
            // Pausing capture and hiding the content happen before the controller is destroyed.
            this.hideScanner();
            this.stopScanner();
        } else if (state.equalsIgnoreCase("pause")) {
            // Remembers whether the pause came while the scanner was not started (stopped or
            // never started), so the next "start" knows whether to show the scanner.
            if (!this.started) {
                resumeAfterPause = true;
            }
            else {
                resumeAfterPause = false;
            }
        }
        // Stored even when the string matched no branch.
        scannerState = state;
    }

    public void setSound(boolean enabled) {
        this.soundEnabled = enabled;

        updateScannerUi();
    }

    private boolean hasScanMode() {
        return this.scanMode != null;
    }

    /**
     * Landscape and immersive mode are applied before the mode check, so they stay in place even
     * when the start is abandoned for lack of a mode.
     */
    private void startScanner() {
        scanning = true;

        Activity activity = getHostingActivity();

        if (activity != null) {
            setOrientation(activity, Orientation.LANDSCAPE);

            hideSystemUiAfter(50);
        }

        if (!hasScanMode()) {
            this.started = false;
            return;
        }

        Bundle scanConfig = buildScanBundle();

        this.previewView.setVisibility(VISIBLE);

        // Each start builds a new CaptureView from the current bundle. Results and cancels are
        // delayed by the controller's getDelayMillis and delivered on the main thread, while label
        // updates go straight to sendResult as partial results.
        this.scannerController = new CaptureView(getHostingActivity(), scanConfig,

                new ScanCallback() {
                    @Override
                    public void onScanResult(final ScanResult scanResult) {

                        getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A final result; sendResult checks its length against ResultType
                                // before mapping it.
                                sendResult(scanResult.getValues(), false);
                            }
                        }, scannerController.getDelayMillis());
                    }

                    @Override
                    public void onScanCancel() {
                        getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A cancel is sent as null, which sendResult reports as
                                // generic_error.
                                sendResult(null, false);
                            }
                        }, scannerController.getDelayMillis());
                    }
                },

                new ScanResultListener() {
                    @Override
                    public void showLabels(String... scanResult) {
                        sendResult(scanResult, true);
                    }
                });

        this.scannerController.setupView(this.contentView);

        // Wait until the preview surface has been laid out before attaching the camera
        this.contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (previewView.getHolder() != null && previewView.getWidth() > 0) {
                    scannerController.onSurfaceAvailable(previewView.getHolder());
                    // Clearing the startup background colour set by setScannerStartupBgColor lets
                    // the camera preview show through.
                    previewView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    contentView.postDelayed(this, 1000 / 30);
                }
            }
        }, 1000 / 30);
    }

    private void stopScanner() {
        scanning = false;

        // Any exception from onDestroy is swallowed so the orientation reset and listener removal
        // below still run.
        try {
            if (this.scannerController != null) {
                this.scannerController.onDestroy();
            }
        } catch (Exception e) {}

        // Portrait and the system bars are restored only when a controller exists, so a stop
        // before any successful start leaves the activity untouched.
        if (this.scannerController != null) {
            Activity activity = getHostingActivity();

            if (activity != null) {
                setOrientation(activity, Orientation.PORTRAIT);
                clearImmersiveFlags();
            }
        }

        final ReactContext reactContext = (ReactContext) getContext();

        if (reactContext != null && this.lifecycleRegistered) {
            this.lifecycleRegistered = false;
            reactContext.removeLifecycleEventListener(this);
        }

        this.started = false;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(String date) {
        // Accepts only the /Date(milliseconds)/ form and formats it as day.month.year in the
        // default time zone. Every other input, including a payload with non-digit characters such
        // as an offset suffix, yields an empty string.
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        if (date.startsWith("/Date(") && date.endsWith(")/")) {
            try {
                date = date.replace("/Date(", "").replace(")/", "");
                Date formattedDate = new Date(Long.parseLong(date));

                SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

                return df.format(formattedDate);
            } catch (NumberFormatException e) {
                return "";
            }
        }

        return "";
    }

    /**
     * scanMode must be non-null here; frameColor stays null until setFrameColor receives a colour.
     * The wait after a scan is fixed at zero, and results are always saved to memory.
     */
    private Bundle buildScanBundle() {
        Bundle scanConfig = new Bundle();

        scanConfig.putLong("extra.wait_after_scan", 0L);
        scanConfig.putBoolean("extra.run_in_sap_activity", false);
        scanConfig.putString("extra.mode", scanMode.toString());
        scanConfig.putBoolean("extra.sound", soundEnabled);
        scanConfig.putString("extra.frame_color", frameColor);
        scanConfig.putBoolean("extra.save_scan_result_to_memory", true);
        scanConfig.putBoolean("extra.passport_detect_face", passportFaceDetection);

        return scanConfig;
    }


    /**
     * Synchronized because calls arrive from posted main-thread runnables and from the label
     * listener. Only a final, well-formed result sets resultSent; error events and partial updates
     * leave it clear, so a final result can still follow them.
     */
    private synchronized void sendResult(final String[] scanResult, final boolean partial) {
        if (resultSent) {
            return;
        }

        // Partial label updates are never emitted for DK_PASSPORT.
        if (partial && !isSupportedMode(scanMode)) {
            return;
        }

        final WritableMap map = Arguments.createMap();

        // A null or empty array, which is how a cancel arrives, becomes an error event with type
        // generic_error and no scanning_result.
        if (scanResult == null || scanResult.length == 0) {
            final WritableMap errorMap = Arguments.createMap();
            errorMap.putString("type", "generic_error");

            map.putMap("error", errorMap);
        } else {
            if (!ResultType.matches(scanMode, scanResult.length)) {
                final WritableMap errorMap = Arguments.createMap();
                errorMap.putString("type", "generic_error");

                map.putMap("error", errorMap);
            } else {
                final WritableMap scanningResult = Arguments.createMap();
                boolean isFinal = (!partial);

                if (isFinal) {
                    resultSent = true;
                }

                // finished is sent as the string true or false, not as a boolean.
                scanningResult.putString("finished", (isFinal) ? "true" : "false");

                switch (scanMode) {
                    case DK_BILLS: {
                        final WritableMap modeResult = Arguments.createMap();
                        modeResult.putString("type", emptyIfNull(scanResult[0]));
                        modeResult.putString("reference", emptyIfNull(scanResult[1]));
                        modeResult.putString("receiver", emptyIfNull(scanResult[2]));
                        scanningResult.putMap("dk_bills", modeResult);
                        break;
                    }

                    case NO_BILLS_THREE_STEP: {
                        final WritableMap modeResult = Arguments.createMap();
                        modeResult.putString("reference_code", emptyIfNull(scanResult[0]));
                        modeResult.putString("amount", formatAmount(emptyIfNull(scanResult[1])));
                        modeResult.putString("recipient", emptyIfNull(scanResult[2]));
                        scanningResult.putMap("no_bills", modeResult);
                        break;
                    }

                    case SE_BILLS_FREE_STEPS: {
                        final WritableMap modeResult = Arguments.createMap();
                        String[] recipientAndType;

                        // The third value holds recipient and type joined by #; for example 123
                        // 4567#16 gives recipient 1234567 and type 16 once spaces are removed.
                        // With no # the type is empty.
                        if (scanResult[2] != null) {
                            recipientAndType = scanResult[2].split("#");
                        } else {
                            recipientAndType = new String[]{};
                        }

                        modeResult.putString("reference_code", emptyIfNull(scanResult[0]));
                        modeResult.putString("amount", formatAmount(emptyIfNull(scanResult[1])));
                        modeResult.putString("recipient", emptyIfNull(((recipientAndType.length > 0) ? ((recipientAndType[0] != null) ? recipientAndType[0].replace("#", "").replace(" ", "") : recipientAndType[0]) : "")));
                        modeResult.putString("type", emptyIfNull(((recipientAndType.length > 1) ? ((recipientAndType[1] != null) ? recipientAndType[1].replace("#", "").replace(" ", "") : recipientAndType[1]) : "")));
                        scanningResult.putMap("se_bills", modeResult);
                        break;
                    }

                    case FI_BARCODES: {
                        final WritableMap modeResult = Arguments.createMap();
                        modeResult.putString("account_id", emptyIfNull(scanResult[0]));
                        modeResult.putString("amount", formatAmount(emptyIfNull(scanResult[1])));
                        modeResult.putString("reference_number", emptyIfNull(scanResult[2]));
                        modeResult.putString("date", formatDate(emptyIfNull(scanResult[3])));
                        scanningResult.putMap("fi_bills", modeResult);
                        break;
                    }

                    case DK_PASSPORT: {
                        final WritableMap modeResult = Arguments.createMap();
                        modeResult.putString("passport_code", emptyIfNull(scanResult[0]));
                        // The face counts as detected whenever the second value is non-empty; its
                        // content is not inspected.
                        modeResult.putString("passport_face_detected", (!TextUtils.isEmpty(emptyIfNull(scanResult[1])) ? "true" : "false"));
                        if (isFinal) {
                            // Only final results carry the JPEG, so the camera frame is encoded
                            // once per accepted scan.
                            modeResult.putString("passport_base64_image", getBase64BitmapScanData());
                        }
                        scanningResult.putMap("dk_passport", modeResult);
                        break;
                    }

                    case DK_IDENTIFICATION_CARDS: {
                        final WritableMap modeResult = Arguments.createMap();
                        modeResult.putString("code_string", emptyIfNull(scanResult[0]));
                        if (isFinal) {
                            modeResult.putString("base64_image", getBase64BitmapScanData());
                        }
                        scanningResult.putMap("dk_identification_cards", modeResult);
                        break;
                    }
                }

                map.putMap("scanning_result", scanningResult);
            }
        }

        final ReactContext reactContext = (ReactContext) getContext();

        // Emits a topChange event addressed to this view's id; the map holds either error or
        // scanning_result.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", map);
    }

    /**
     * TextUtils.isEmpty covers both null and the empty string, so both come back as an empty
     * string.
     */
    private String emptyIfNull(String string) {
        return (TextUtils.isEmpty(string)) ? "" : string;
    }

    private boolean isSupportedMode(DocumentType mode) {
        return mode != DocumentType.DK_PASSPORT;
    }

    /**
     * Parses the amount as a double and prints exactly two decimals with Locale.ROOT symbols, so
     * the separator is a dot: 123.5 gives 123.50. Input such as 1,50 throws NumberFormatException
     * and yields an empty string.
     */
    private String formatAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            try {
                DecimalFormatSymbols symbols = new DecimalFormatSymbols((Locale.ROOT));
                DecimalFormat decimalFormat = new DecimalFormat("0.00", symbols);

                return decimalFormat.format(Double.parseDouble(amount));
            } catch (NumberFormatException e) {
                return "";
            }
        }

        return "";
    }


    private void setOrientation(Activity activity, Orientation orientation) {
        if (orientation == Orientation.LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * -1 hides the bars immediately; any other value posts the hide to the main handler after that
     * many milliseconds. Nothing happens without a hosting activity.
     */
    private void hideSystemUiAfter(int delayMillis) {
        final Activity activity = getHostingActivity();

        if (activity != null) {
            if (delayMillis != -1) {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSystemUi(activity);
                    }
                }, delayMillis);
            } else {
                hideSystemUi(activity);
            }
        }
    }

    private void hideSystemUi(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View decorView = activity.getWindow().getDecorView();
                // ORs fullscreen and sticky immersive into the existing flags, so other flags
                // already set on the decor view are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }
}
