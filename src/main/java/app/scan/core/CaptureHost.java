/*
 * Describes what a scanning screen supplies to the decoders (document type, handler, context,
 * camera manager) and the callbacks it receives for status text, decoded results and result
 * points.
 */
package app.scan.core;

import android.content.Context;
import android.os.Handler;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import scanner.DocumentType;
import scanner.camera.CameraManager;

import java.util.ArrayList;

public interface CaptureHost extends ResultPointCallback {
    DocumentType getDocumentType();
    void showStatus(String text);
    void onDecodedWithTimes(Result rawResult, ArrayList<Long> timestamps);
    void onDecoded(Result result);
    Handler getHandler();
    Context getContext();
    CameraManager getCameraManager();
    void onResultPoint(ResultPoint point);

    /**
     * Routes the ResultPointCallback hook to onResultPoint, so implementers only write that one
     * method.
     */
    default void foundPossibleResultPoint(ResultPoint point) {
        onResultPoint(point);
    }
}
