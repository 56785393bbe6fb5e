/*
 * Reads one printed field by OCR. Each frame's field zone is copied as gray values into a buffer
 * sized in the constructor, passed to a BarDecoder, and checked with the field's rule, whose
 * normalized text becomes the result text. A RepeatDetector set as the engine's post-processor
 * supplies the confidence, and the engine's vertices are attached as float data. Each static
 * factory pairs this flow with one field rule, such as a date, serial number, MRZ or payment line
 * rule.
 */
package app.idcard;

import android.graphics.Rect;

import com.google.zxing.DecodeHintType;

import com.obnefen.scanandpay.ui.ScanConfig;

import app.scan.core.CaptureHost;
import app.scan.core.CroppedLuminanceSource;
import app.scan.core.Result;
import app.scan.ocr.RepeatDetector;
import app.ocr.engine.BarDecoder;
import app.ocr.rule.DateFieldParser;
import app.ocr.rule.DkBillCodeRule;
import app.ocr.rule.DkPassportMrzParser;
import app.ocr.rule.EightDigitSerialParser;
import app.ocr.rule.ExpiryDateValidator;
import app.ocr.rule.FieldValidator;
import app.ocr.rule.FuturaFieldParser;
import app.ocr.rule.HelveticaFieldParser;
import app.ocr.rule.OcrPaymentLineParser;
import app.ocr.rule.OcrbCodeRule;
import app.ocr.rule.RectangleSsnParser;
import app.ocr.rule.SerialNumberParser;
import app.ocr.rule.SerialNumberValidator;
import app.ocr.rule.SixDigitDateParser;

import java.util.Arrays;
import java.util.Map;

/**
 * Runs OCR on the field's scan area of a frame and checks the text with the
 * field rule.
 */
public class ImageDecodeHandler extends DecodeHandler<FieldValidator> {
    /**
     * Holds width * height gray values of the crop. It is reused on every frame, so each decode
     * overwrites it.
     */
    private int[] buffer;
    private BarDecoder decoderEngine;
    /**
     * Post-processor of decoderEngine; its last count becomes the result's confidence.
     */
    private final RepeatDetector repeatDetector;
    private CaptureHost host;
    private FieldValidator rule;
    /**
     * Crop size fixed at construction. The width and height parameters of decodeFrame are the full
     * frame size and are used only to build the cropped source.
     */
    private int width;
    private int height;

    private ImageDecodeHandler(FieldValidator field, CaptureHost source, Map<DecodeHintType, Object> hints) {
        // Unlike FaceDecodeHandler, there are no null checks: source, its context and its camera
        // manager must already exist when a factory is called.
        super(source, field, hints);
        this.host = source;
        this.rule = field;
        this.repeatDetector = new RepeatDetector();
        this.decoderEngine = new BarDecoder(source.getContext(), field);
        this.decoderEngine.setPostProcessor(this.repeatDetector);
        Rect scanRect = field.getCropRect(source.getCameraManager().getFramingRect());
        this.width = scanRect.width();
        this.height = scanRect.height();
        this.buffer = new int[this.width * this.height];
    }

    public static ImageDecodeHandler createDkBillHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new DkBillCodeRule(), source, hints);
    }

    public static ImageDecodeHandler createFuturaDateHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new ExpiryDateValidator(), source, hints);
    }

    public static ImageDecodeHandler createFuturaSerialHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new SerialNumberValidator(), source, hints);
    }

    public static ImageDecodeHandler createFuturaSsnHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new FuturaFieldParser(), source, hints);
    }

    public static ImageDecodeHandler createHelveticaDateHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new DateFieldParser(), source, hints);
    }

    public static ImageDecodeHandler createHelveticaSerialHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new SerialNumberParser(), source, hints);
    }

    public static ImageDecodeHandler createHelveticaSsnHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new HelveticaFieldParser(), source, hints);
    }

    public static ImageDecodeHandler createPre1997DateHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new SixDigitDateParser(), source, hints);
    }

    public static ImageDecodeHandler createPre1997SerialHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new EightDigitSerialParser(), source, hints);
    }

    public static ImageDecodeHandler createPre1997SsnHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new RectangleSsnParser(), source, hints);
    }

    public static ImageDecodeHandler createPassportMrzHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new DkPassportMrzParser(), source, hints);
    }

    public static ImageDecodeHandler createNoBillHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new OcrPaymentLineParser(), source, hints);
    }

    public static ImageDecodeHandler createSeBillHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new ImageDecodeHandler(new OcrbCodeRule(), source, hints);
    }

    @Override
    public Result decodeFrame(FieldValidator field, byte[] data, int width, int height, boolean captureFrame) {
        Result result = Result.forOcr(field);
        // Callers pass this handler's own config, the same object as rule, so cropping and
        // matching use one field.
        CroppedLuminanceSource frameSource = this.host.getCameraManager().buildCroppedSource(field, data, width, height);
        long startTime = System.currentTimeMillis();
        int[] pixels = this.buffer;
        frameSource.fillRowValues(pixels);
        String text = this.decoderEngine.decodePixels(pixels, this.width, this.height);
        // Found depends only on rule.matches for the raw OCR text. The text is stored even when it
        // does not match.
        result.setFound(this.rule.matches(text));
        long endTime = System.currentTimeMillis();
        if(ScanConfig.isDebugShowDecodedImage()) {
            // A copy is stored, so the result keeps this frame's binarized pixels even if the
            // binarizer reuses its array.
            result.setIntData(Arrays.copyOf(this.decoderEngine.getBinarizer().getPixels(), this.decoderEngine.getBinarizer().getPixels().length));
        }

        if(captureFrame) {
            // Set only while the base class waits on a result callback, since captureFrame is its
            // waitingForResult flag.
            this.decoderEngine.getBinarizer().setSnapshotRequested(true);
        }

        // The rule's normalized text is what gets stored.
        result.setText(this.rule.normalize(text));
        result.setTimestamp(endTime - startTime);
        result.setFloatData(this.decoderEngine.getVertices());
        result.setConfidence(this.repeatDetector.getLastCount());
        return result;
    }
}
