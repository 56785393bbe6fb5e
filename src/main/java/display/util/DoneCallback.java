/*
 * Single-method hook for signalling that some operation has finished.
 */
package display.util;

public interface DoneCallback {
    void onDone();
}
