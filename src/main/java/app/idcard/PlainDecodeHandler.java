/*
 * Reports every frame as found with text "1" and zero decode time, without reading the frame data.
 * The factory pairs it with FullFrameRectCalculator.
 */
package app.idcard;

import com.google.zxing.DecodeHintType;

import app.scan.core.CaptureHost;
import app.scan.core.FullFrameRectCalculator;
import app.scan.core.RectCalculator;
import app.scan.core.Result;

import java.util.Map;

public class PlainDecodeHandler extends DecodeHandler<RectCalculator> {
    public PlainDecodeHandler(CaptureHost source, RectCalculator config, Map<DecodeHintType, Object> hints) {
        super(source, config, hints);
    }

    @Override
    public Result decodeFrame(RectCalculator config, byte[] data, int width, int height, boolean captureFrame) {
        Result result = Result.forOcr(config);
        // Because found is always true, the base class sends a found message for every frame it is
        // given.
        result.setFound(true);
        result.setText("1");
        result.setTimestamp(0L);
        return result;
    }

    public static DecodeHandler createPlainHandler(CaptureHost source, Map<DecodeHintType, Object> hints) {
        return new PlainDecodeHandler(source, new FullFrameRectCalculator(), hints);
    }
}
