package scanner;

/**
 * showLabels takes varargs, so one call may carry zero or many messages.
 */
public interface ScanResultListener {
    /**
     * Receives one or more log messages.
     */
    void showLabels(String... message);
}
