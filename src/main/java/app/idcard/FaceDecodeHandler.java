/*
 * Looks for faces in a cropped zone of each frame with Android's FaceDetector, and reports a hit
 * when the field's isAccepted rule agrees with the face count and the first face's confidence. The
 * constructor sizes the pixel buffer and the detector to the crop rect once. decodeFrame then
 * copies the crop's luminance into that buffer, builds an RGB_565 bitmap, runs detection and
 * recycles the bitmap. The factories differ in crop zone and inversion, and each allows one face.
 */
package app.idcard;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.FaceDetector;

import com.google.zxing.DecodeHintType;

import com.obnefen.scanandpay.ui.ScanConfig;

import app.scan.core.CaptureHost;
import app.scan.core.Result;
import app.scan.crop.BottomHalfCrop;
import app.scan.crop.NarrowCenterCrop;
import app.scan.crop.QuarterCrop;
import app.scan.crop.ScanFieldBase;

import java.util.Arrays;
import java.util.Map;

public class FaceDecodeHandler extends DecodeHandler<ScanFieldBase> {
    private FaceDetector detector = null;
    private FaceDetector.Face[] faces = null;
    private int[] pixels = null;

    private FaceDecodeHandler(CaptureHost source, ScanFieldBase field, Map<DecodeHintType, Object> hints, int maxFaces) {
        super(source, field, hints);
        // Without a camera no detector is built, and decodeFrame then returns an unfound result
        // for every frame.
        if(null != source && null != source.getCameraManager() && null != source.getCameraManager().getCamera()) {
            Rect scanRect = field.getCropRect(source.getCameraManager().getFramingRect());
            this.pixels = new int[scanRect.width() * scanRect.height()];
            this.detector = new FaceDetector(scanRect.width(), scanRect.height(), maxFaces);
            this.faces = new FaceDetector.Face[maxFaces];
        }

    }

    @Override
    public Result decodeFrame(ScanFieldBase field, byte[] data, int width, int height, boolean captureFrame) {
        Result result = Result.forFaceDetector(field);
        if(this.detector == null) {
            return result;
        } else {
            // Recomputed from the current framing rect. It must have the size used in the
            // constructor, since pixels, the bitmap and the detector all depend on it.
            Rect scanRect = field.getCropRect(this.getSource().getCameraManager().getFramingRect());
            long startTime = System.currentTimeMillis();
            this.getSource().getCameraManager().buildCroppedSource(field, data, width, height).fillRowValues(this.pixels);
            if(ScanConfig.isDebugShowDecodedImage()) {
                result.setIntData(Arrays.copyOf(this.pixels, this.pixels.length));
            }

            // Android's FaceDetector accepts only RGB_565 bitmaps with the width and height it was
            // built with.
            Bitmap bitmap = Bitmap.createBitmap(this.pixels, scanRect.width(), scanRect.height(), Bitmap.Config.RGB_565);
            float confidence = 0.0F;
            int faceCount;
            if(bitmap != null) {
                faceCount = this.detector.findFaces(bitmap, this.faces);
                if(faceCount > 0) {
                    // Only the first face's confidence is used; with no face it stays 0.
                    confidence = this.faces[0].confidence();
                }
            } else {
                faceCount = 0;
            }

            long endTime = System.currentTimeMillis();
            // Timestamp, text and confidence are set only when the field accepts; otherwise the
            // result stays unfound with no timing.
            if(field.isAccepted(faceCount, confidence)) {
                result.setFound(true);
                result.setText(field.getValue());
                result.setConfidence(confidence);
                result.setTimestamp(endTime - startTime);
            }

            bitmap.recycle();
            return result;
        }
    }

    public static DecodeHandler createFaceHandlerWithFlag(CaptureHost source, Map<DecodeHintType, Object> hints) {
        FaceDecodeHandler handler = new FaceDecodeHandler(source, new QuarterCrop(), hints, 1);
        handler.setInverted(true);
        return handler;
    }

    public static DecodeHandler createFaceHandlerPlain(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new FaceDecodeHandler(source, new NarrowCenterCrop(), hints, 1);
    }

    public static DecodeHandler createPrimaryFaceHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        FaceDecodeHandler handler = new FaceDecodeHandler(source, new BottomHalfCrop(), hints, 1);
        handler.setInverted(true);
        return handler;
    }
}
