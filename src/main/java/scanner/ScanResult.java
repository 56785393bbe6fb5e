/*
 * Wraps a scan's string values; getValues returns the stored array itself.
 */
package scanner;

import java.util.ArrayList;

public class ScanResult {
    private final String[] values;

    public ScanResult( String[] values, ArrayList<Long> times) {
        this.values = values;
    }

    public String[] getValues() {
        return values;
    }
}
