/*
 * Reports a scan's outcome: cancellation, or a ScanResult with values.
 */
package scanner;

public interface ScanCallback {
    void onScanCancel();
    void onScanResult(ScanResult result);
}
