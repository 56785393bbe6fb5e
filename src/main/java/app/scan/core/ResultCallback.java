/*
 * Receives cropped luminance sources from the decoder it is registered with.
 */
package app.scan.core;

public interface ResultCallback {
     void onResult(CroppedLuminanceSource source);
}
