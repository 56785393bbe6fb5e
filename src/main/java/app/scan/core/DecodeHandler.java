/*
 * Drives the decode loop on the looper of the thread that builds it. The constructor starts a
 * DecodeThread and the camera preview, then asks the camera for a preview frame addressed to the
 * thread's handler with message 1. Results come back as message 3 or 2 and are passed to the
 * CaptureHost, and each result triggers the next frame request. quit stops the preview, sends
 * message 5 to the thread and drops any queued result messages. The state field lets
 * restartPreview request a frame only while it is SUCCESS.
 */
package app.scan.core;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import scanner.camera.CameraManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public final class DecodeHandler extends Handler {

  private final CaptureHost activity;
  private final DecodeThread decodeThread;
  private DecodeState state;
  private final CameraManager cameraManager;
  /**
   * Static, so all instances share one list; the constructor replaces it and each message 3
   * appends to it, so onDecodedWithTimes gets every timestamp since the last construction.
   */
  private static ArrayList<Long> timestamps = new ArrayList<Long>();

  private enum DecodeState {
    PREVIEW,
    SUCCESS,
    DONE
  }

  public DecodeHandler(CaptureHost captureHost,
                       Collection<BarcodeFormat> decodeFormats,
                       Map<DecodeHintType,?> baseHints,
                       String characterSet,
                       CameraManager cameraManager) {
    this.activity = captureHost;
    this.decodeThread = new DecodeThread(
        captureHost, decodeFormats, baseHints, characterSet);
    this.decodeThread.start();
    timestamps = new ArrayList<Long>();
    // Starting at SUCCESS is what lets the restartPreview call below issue the first frame
    // request.
    this.state = DecodeState.SUCCESS;
    this.cameraManager = cameraManager;
      cameraManager.startPreview();
    restartPreview();
  }

  public void setResultCallback(ResultCallback callback) {
    decodeThread.setResultCallback(callback);
  }

    public void setReturnFrames(boolean on) {
        decodeThread.setReturnFrames(on);
    }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      // Each decoded result adds its timestamp to the shared list, and the next frame is requested
      // straight away, so a restart has nothing to request.
      case 3:
        // decode succeeded
        state = DecodeState.PREVIEW;
        long timestamp = ((Result)message.obj).getTimestamp();
        timestamps.add(timestamp);
        activity.onDecodedWithTimes((Result) message.obj, timestamps);
        requestDecode();
        break;
      case 2:
          activity.onDecoded((Result) message.obj);
          state = DecodeState.PREVIEW;
          requestDecode();
          break;
      case 6:
        // restart decode
        restartPreview();
        break;
      case 4:
        // show status text
        activity.showStatus((String) message.obj);
        break;
    }
  }

  private void requestDecode() {
    // 1: decode request
    cameraManager.requestPreviewFrame(
        decodeThread.getHandler(), 1);
  }

  private void restartPreview() {
    if (state == DecodeState.SUCCESS) {
      state = DecodeState.PREVIEW;
      requestDecode();
    }
  }

  public void quit() {
    state = DecodeState.DONE;
    cameraManager.stopPreview();
    // 5: quit
    Message quit = Message.obtain(decodeThread.getHandler(), 5);
    quit.sendToTarget();
    try {
      // Waits at most 500 ms for the decode thread to end; an interrupt just moves on.
      decodeThread.join(500L);
    } catch (InterruptedException e) {
      // continue
    }

    // Be absolutely sure we don't send any queued up messages
    removeMessages(3);
    removeMessages(2);
  }

}
