/*
 * Reads CODE_128 barcodes from a layout-defined zone of each camera frame and tracks how often the
 * same text comes back. Each frame passes through the camera manager's luminance source, a
 * HybridBinarizer and a CompositeBarcodeReader, and the reader's delegates are reset after every
 * attempt. The lastText and repeatCount fields carry the run of matching reads from one frame to
 * the next.
 */
package app.idcard;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import com.obnefen.scanandpay.ui.ScanConfig;

import app.scan.core.CaptureHost;
import app.scan.core.RectCalculator;
import app.scan.core.Result;
import app.scan.core.reader.CompositeBarcodeReader;
import app.scan.core.reader.FallbackReaderChain;
import app.scan.core.reader.ReaderChain;
import app.scan.core.reader.layout.FaceZoneLayout;
import app.scan.core.reader.layout.IdentityZoneLayout;

import java.util.Arrays;
import java.util.Map;

/**
 * Decodes CODE_128 barcodes in the frame with the given reader chain; the
 * confidence grows while the same text is read repeatedly.
 */
public class BarcodeDecodeHandler extends DecodeHandler {
    private final CaptureHost host;
    private final CompositeBarcodeReader reader;
    /**
     * Text of the last successful read. Failed frames leave it and repeatCount unchanged, so a run
     * of matching reads survives frames where no barcode is found.
     */
    private String lastText = null;
    private int repeatCount = 0;

    private BarcodeDecodeHandler(CaptureHost source, RectCalculator config,
                                 Map<DecodeHintType, Object> hints, CompositeBarcodeReader reader) {
        super(source, config, hints);
        this.host = source;
        this.reader = reader;
        // Builds the reader's delegates now, so that decode without hints still uses these hints.
        this.reader.initReaders(hints);
    }

    @Override
    public Result decodeFrame(RectCalculator config, byte[] data, int width,
                              int height, boolean captureFrame) {
        Result result = Result.forBarcode(config);
        com.google.zxing.PlanarYUVLuminanceSource luminanceSource = this.host.getCameraManager().buildLuminanceSource(config, data, width, height);
        if(luminanceSource != null) {
            if(ScanConfig.isDebugShowDecodedImage()) {
                result.setIntData(null);
            }

            com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new HybridBinarizer(luminanceSource));
            try {
                long startTime = System.currentTimeMillis();
                com.google.zxing.Result rawResult = this.reader.decode(binaryBitmap);
                long endTime = System.currentTimeMillis();
                // ZXing's Result.toString gives the decoded text.
                result.setText(rawResult.toString());
                result.setTimestamp(endTime - startTime);
                // Confidence is repeatCount / 3 in integer division. The first read sets the count
                // to 1 and leaves confidence unset, a second matching read gives 2 / 3 = 0, the
                // third gives 1 and the sixth gives 2.
                if(result.getText() != null && result.getText().equals(this.lastText)) {
                    ++this.repeatCount;
                    result.setConfidence(this.repeatCount / 3);
                } else {
                    this.repeatCount = 1;
                }

                this.lastText = result.getText();
                result.setFound(true);
            } catch (ReaderException e) {
                // decoding failure
            } finally {
                // Runs in finally, so every delegate is reset whether the decode succeeded or
                // threw.
                this.reader.reset();
            }
        }

        return result;
    }

    public static BarcodeDecodeHandler createIdCardHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        // Writes into the caller's map, so any handler given the same map afterwards also gets
        // TRY_HARDER and the CODE_128 restriction.
        hints.put(DecodeHintType.TRY_HARDER, true);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(new com.google.zxing.BarcodeFormat[]{com.google.zxing.BarcodeFormat.CODE_128}));
        return new BarcodeDecodeHandler(source, new FaceZoneLayout(), hints, new ReaderChain());
    }

    /**
     * Uses the same hints as createIdCardHandler, but scans the whole framing rect and uses
     * FallbackReaderChain, whose decode logic matches ReaderChain's.
     */
    public static BarcodeDecodeHandler createFiBarcodeHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        hints.put(DecodeHintType.TRY_HARDER, true);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(new com.google.zxing.BarcodeFormat[]{com.google.zxing.BarcodeFormat.CODE_128}));
        return new BarcodeDecodeHandler(source, new IdentityZoneLayout(), hints, new FallbackReaderChain());
    }
}
