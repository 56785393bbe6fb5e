/*
 * Runs a list of child decode handlers on the same frame and merges their results with
 * LinkedResult.combineResults and this handler's ResultParser. Children run in the order they were
 * added. Unless the parser asks for all of them, the loop stops at the first child that fails, so
 * later children run only after earlier ones pass; in the license chains the face step is last.
 * The factory methods build one chain per document layout. Most children get the bridge host,
 * which forwards every call to this handler's source.
 */
package app.idcard;

import android.content.Context;
import android.os.Handler;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;

import com.obnefen.scanandpay.ui.ScanConfig;

import scanner.DocumentType;
import scanner.camera.CameraManager;
import app.scan.core.CaptureHost;
import app.scan.core.LinkedResult;
import app.scan.core.RectCalculator;
import app.scan.core.Result;
import app.scan.core.ResultCallback;
import app.scan.result.FullZoneResult;
import app.scan.result.IdentityCardZoneResult;
import app.scan.result.PassportZoneResult;
import app.scan.result.LeftZoneResult;
import app.scan.result.ResultParser;
import app.scan.result.RightZoneResult;
import app.ocr.rule.AbstractFieldParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CompositeDecodeHandler extends DecodeHandler<ResultParser> {
    /**
     * Children in the order they were added, which is also the order they run on each frame.
     */
    private ArrayList<DecodeHandler> handlers = new ArrayList();
    private CaptureHost callbacks;

    private CompositeDecodeHandler(CaptureHost source, ResultParser parser, Map<DecodeHintType, Object> hints) {
        super(source, parser, hints);
        this.callbacks = this.createCallbackBridge();
    }

    public CaptureHost getBridge() {
        return this.callbacks;
    }

    public void addHandler(DecodeHandler handler) {
        this.handlers.add(handler);
    }

    @Override
    public Result decodeFrame(ResultParser parser, byte[] data, int width, int height, boolean captureFrame) {
        ArrayList<Result> results = new ArrayList(this.handlers.size());
        Iterator<DecodeHandler> iterator = this.handlers.iterator();

        while(iterator.hasNext()) {
            DecodeHandler handler = iterator.next();
            // Each child decodes with its own config, not with the parser given to this method.
            RectCalculator handlerConfig = handler.getConfig();
            Result handlerResult = handler.decodeFrame(handlerConfig, data, width, height, captureFrame);
            // The result is added before the stop check, so the result of the child that fails is
            // still combined.
            results.add(handlerResult);
            if(parser.runsAllHandlers()) {
                continue;
            }

            // Otherwise the chain stops at the first step that did not succeed
            boolean stop = false;
            AbstractFieldParser fieldParser;
            // For field-parser configs, completeness decides whether to stop, even when the result
            // was found; for any other config only isFound counts. A non-parser child that finds
            // nothing ends the loop, keeping only the results gathered so far.
            if(handlerConfig instanceof AbstractFieldParser) {
                fieldParser = (AbstractFieldParser)handlerConfig;
                if(!fieldParser.isComplete()) {
                    stop = true;
                }
            } else if(!handlerResult.isFound()) {
                stop = true;
            }

            if(stop) {
                break;
            }
        }

        return LinkedResult.combineResults(parser, results);
    }

    public static CompositeDecodeHandler createLicenseAfter2013Chain(CaptureHost source, Map<DecodeHintType, Object> hints) {
        CompositeDecodeHandler chain = new CompositeDecodeHandler(source, new RightZoneResult(), hints);
        // The three text fields come before the face handler, so face detection runs only on
        // frames where all three pass the stop check.
        chain.addHandler(ImageDecodeHandler.createHelveticaSsnHandler(chain.getBridge(), hints));
        chain.addHandler(ImageDecodeHandler.createHelveticaDateHandler(chain.getBridge(), hints));
        chain.addHandler(ImageDecodeHandler.createHelveticaSerialHandler(chain.getBridge(), hints));
        chain.addHandler(FaceDecodeHandler.createFaceHandlerWithFlag(chain.getBridge(), hints));
        return chain;
    }

    public static CompositeDecodeHandler createLicensePre1997Chain(CaptureHost source, Map<DecodeHintType, Object> hints) {
        CompositeDecodeHandler chain = new CompositeDecodeHandler(source, new FullZoneResult(), hints);
        chain.addHandler(ImageDecodeHandler.createPre1997SsnHandler(chain.getBridge(), hints));
        chain.addHandler(ImageDecodeHandler.createPre1997DateHandler(chain.getBridge(), hints));
        chain.addHandler(ImageDecodeHandler.createPre1997SerialHandler(chain.getBridge(), hints));
        chain.addHandler(FaceDecodeHandler.createFaceHandlerPlain(chain.getBridge(), hints));
        return chain;
    }

    public static CompositeDecodeHandler createProtectedAddressChain(CaptureHost source, Map<DecodeHintType, Object> hints) {
        CompositeDecodeHandler chain = new CompositeDecodeHandler(source, new IdentityCardZoneResult(), hints);
        // These children get source directly instead of the bridge; both reach the same host,
        // since the bridge forwards to source. They also share hints, which createIdCardHandler
        // has already filled before IdentityCardDecoder.create receives them.
        chain.addHandler(BarcodeDecodeHandler.createIdCardHandler(source, hints));
        chain.addHandler(IdentityCardDecoder.create(source, hints));
        return chain;
    }

    public static CompositeDecodeHandler createPassportChain(CaptureHost source, Map<DecodeHintType, Object> hints) {
        CompositeDecodeHandler chain = new CompositeDecodeHandler(source, new PassportZoneResult(), hints);
        chain.addHandler(ImageDecodeHandler.createPassportMrzHandler(chain.getBridge(), hints));
        // The face step is added only when this extra is true, with true as the default. The
        // choice is fixed when the chain is built.
        if(ScanConfig.getExtras().getBoolean("extra.passport_detect_face", true)) {
            chain.addHandler(FaceDecodeHandler.createFaceHandlerPlain(chain.getBridge(), hints));
        }

        return chain;
    }

    public static CompositeDecodeHandler createLicense1997To2013Chain(CaptureHost source, Map<DecodeHintType, Object> hints) {
        CompositeDecodeHandler chain = new CompositeDecodeHandler(source, new LeftZoneResult(), hints);
        chain.addHandler(ImageDecodeHandler.createFuturaSsnHandler(chain.getBridge(), hints));
        chain.addHandler(ImageDecodeHandler.createFuturaDateHandler(chain.getBridge(), hints));
        chain.addHandler(ImageDecodeHandler.createFuturaSerialHandler(chain.getBridge(), hints));
        chain.addHandler(FaceDecodeHandler.createPrimaryFaceHandler(chain.getBridge(), hints));
        return chain;
    }

    /**
     * Called from the constructor after super has stored the source, so getSource is already set
     * when any forwarded call runs. Every method looks the source up again on each call.
     */
    private CaptureHost createCallbackBridge() {
        return new CaptureHost() {
            @Override
            public void onDecodedWithTimes(Result result, ArrayList<Long> times) {
                CompositeDecodeHandler.this.getSource().onDecodedWithTimes(result, times);
            }

            @Override
            public DocumentType getDocumentType() {
                return CompositeDecodeHandler.this.getSource().getDocumentType();
            }

            @Override
            public CameraManager getCameraManager() {
                return CompositeDecodeHandler.this.getSource().getCameraManager();
            }

            @Override
            public Handler getHandler() {
                return CompositeDecodeHandler.this.getSource().getHandler();
            }

            @Override
            public void onDecoded(Result result) {
                CompositeDecodeHandler.this.getSource().onDecoded(result);
            }

            @Override
            public Context getContext() {
                return CompositeDecodeHandler.this.getSource().getContext();
            }

            @Override
            public void showStatus(String status) {
                CompositeDecodeHandler.this.getSource().showStatus(status);
            }

            @Override
            public void onResultPoint(ResultPoint point) {
                CompositeDecodeHandler.this.getSource().onResultPoint(point);
            }
        };
    }

    @Override
    protected void release() {
        // Releases each child in the order it was added; the base class calls this when decoding
        // stops, so the children's decoders are freed together with the chain.
        for (DecodeHandler handler : this.handlers) {
            handler.release();
        }
    }

    @Override
    public void setCallback(ResultCallback callback) {
        super.setCallback(callback);
    }
}
