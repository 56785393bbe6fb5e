package app.idcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.DecodeHintType;

import scanner.FrameSource;
import app.scan.core.CaptureHost;
import app.scan.core.CroppedLuminanceSource;
import app.scan.core.RectCalculator;
import app.scan.core.Result;
import app.scan.core.ResultCallback;

import java.util.Map;

/**
 * Base handler that decodes camera frames posted to its looper and reports
 * the results to the capture host's handler.
 */
public abstract class DecodeHandler<CONFIG extends RectCalculator> extends Handler {

    private final CaptureHost source;
    private boolean running = true;
    private boolean waitingForResult = false;
    private boolean returnFrames = false;
    private ResultCallback resultCallback;
    protected CONFIG config;

    public DecodeHandler(CaptureHost source, CONFIG config, Map<DecodeHintType, Object> hints) {
        this.source = source;
        this.config = config;
    }

    public abstract Result decodeFrame(CONFIG config, byte[] data, int width, int height, boolean captureFrame);

    protected CaptureHost getSource() {
        return this.source;
    }

    public CONFIG getConfig() {
        return this.config;
    }

    @Override
    public void handleMessage(Message message) {
        // Once stopped, every message, a stop message included, is ignored.
        if(this.running) {
            switch(message.what) {
                case 1:
                    this.processFrame((byte[])message.obj, message.arg1, message.arg2);
                    break;
                case 5:
                    this.running = false;
                    // Frees what the decoder holds, then quits the looper of the thread calling
                    // this method, which ends decoding on that thread.
                    this.release();
                    Looper.myLooper().quit();
                    break;
                case 8:
                    this.processFrame((byte[])message.obj, message.arg1, message.arg2);
            }
        }

    }

    private void processFrame(byte[] data, int width, int height) {
        System.currentTimeMillis();
        // A pending callback asks the decoder to capture this frame.
        Result result = this.decodeFrame(this.config, data, width, height, this.waitingForResult);
        if(this.waitingForResult) {
            // The pending callback runs once on this frame and is then cleared.
            CroppedLuminanceSource frameSource = this.source.getCameraManager().buildCroppedSource(this.config, data, width, height);
            this.resultCallback.onResult(frameSource);
            this.waitingForResult = false;
            this.resultCallback = null;
        }

        Handler handler = this.source.getHandler();
        if(result.isFound()) {
            System.currentTimeMillis();

            // With no host handler, the result is silently dropped.
            if(handler != null) {
                if(this.returnFrames) {
                    FrameSource.getInstance().setFrame(data, width, height);
                }

                // What 3 means is up to the host handler, which handles found results; 2 is used
                // for misses.
                Message message = Message.obtain(handler, 3, result);
                message.setData(new Bundle());
                message.sendToTarget();
            }
        } else if(handler != null) {
            Message.obtain(handler, 2, result).sendToTarget();
        }

    }

    public void setCallback(ResultCallback callback) {
        // After the stop, no callback is stored, so it will never be called.
        if(this.running) {
            // The callback is stored before the flag, which the decode thread reads first.
            this.resultCallback = callback;
            this.waitingForResult = true;
        }

    }

    /**
     * Frees what the decoder holds once decoding stops; a restarted scan builds new decoders.
     */
    protected void release() {
    }

    public void setInverted(boolean inverted) {
    }

    public void setReturnFrames(boolean returnFrames) {
        this.returnFrames = returnFrames;
    }
}
