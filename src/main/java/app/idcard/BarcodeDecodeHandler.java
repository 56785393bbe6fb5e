package app.idcard;

import d.g.e.e_2;
import d.g.e.m;
import d.g.e.n;
import d.g.e.s.j;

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
    private final CaptureHost source2;
    private final CompositeBarcodeReader reader;
    private String lastText = null;
    private int repeatCount = 0;

    private BarcodeDecodeHandler(CaptureHost source, RectCalculator config,
                                 Map<e_2, Object> hints, CompositeBarcodeReader reader) {
        super(source, config, hints);
        this.source2 = source;
        this.reader = reader;
        // Builds the reader's delegates now, so that a() without hints still uses these hints.
        this.reader.initReaders(hints);
    }

    @Override
    public Result decodeFrame(RectCalculator config, byte[] data, int width,
                              int height, boolean captureFrame) {
        Result result = Result.forBarcode(config);
        d.g.e.k luminanceSource = this.source2.getCameraManager().buildLuminanceSource(config, data, width, height);
        if(luminanceSource != null) {
            if(ScanConfig.isDebugShowDecodedImage()) {
                result.setIntData((int[])null);
            }

            d.g.e.c_2 binaryBitmap = new d.g.e.c_2(new j(luminanceSource));
            try {
                long startTime = System.currentTimeMillis();
                n rawResult = this.reader.a(binaryBitmap);
                long endTime = System.currentTimeMillis();
                result.setText2(rawResult.toString());
                result.setTimestamp(endTime - startTime);
                // Confidence counts repeats of the same text; integer division keeps it at 0 until
                // the third read, then 1 until the sixth.
                if(result.getText() != null && result.getText().equals(this.lastText)) {
                    ++this.repeatCount;
                    result.setConfidence((float)(this.repeatCount / 3));
                } else {
                    // A new text starts its count at one and leaves the confidence at its default.
                    this.repeatCount = 1;
                }

                this.lastText = result.getText();
                result.setFound(true);
            } catch (m e) {
                // decoding failure
            } finally {
                // Resets the reader after both success and failure, so that no state carries over
                // to the next frame.
                this.reader.reset();
            }
        }

        return result;
    }

    public static BarcodeDecodeHandler createPrimaryHandler(CaptureHost source, Map<e_2, Object> hints) {
        // Writes into the caller's map, so the same map passed to other handlers also carries
        // these hints.
        hints.put(e_2.TRY_HARDER, true);
        hints.put(e_2.POSSIBLE_FORMATS, Arrays.asList(new d.g.e.a_2[]{d.g.e.a_2.CODE_128}));
        return new BarcodeDecodeHandler(source, new FaceZoneLayout(), hints, new ReaderChain());
    }

    public static BarcodeDecodeHandler createSecondaryHandler(CaptureHost source, Map<e_2, Object> hints) {
        hints.put(e_2.TRY_HARDER, true);
        hints.put(e_2.POSSIBLE_FORMATS, Arrays.asList(new d.g.e.a_2[]{d.g.e.a_2.CODE_128}));
        return new BarcodeDecodeHandler(source, new IdentityZoneLayout(), hints, new FallbackReaderChain());
    }
}
