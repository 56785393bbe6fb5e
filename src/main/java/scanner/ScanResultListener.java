package scanner;

/**
 * log takes varargs, so one call may carry zero or many messages.
 */
public interface ScanResultListener {
    /**
     * Receives one or more log messages.
     */
    void log(String... message);
}
