package app.validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the values read for one field over several frames. The field is complete when one value
 * has been read equalScansExpected times among at least minScans accepted reads, or when a read
 * equals the reference.
 */
public class ResultValidator {
    private final int equalScansExpected;
    private final int minScans;
    private final Map<String, Integer> counts = new HashMap<>();
    private int accepted;
    private String reference;
    private boolean requireReference = true;
    private boolean referenceSeen;
    private String leader;

    public ResultValidator(int equalScansExpected, int minScans) {
        this.equalScansExpected = equalScansExpected;
        this.minScans = minScans;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * When set (the default) and a reference is given, only reads equal to it are accepted.
     */
    public void setRequireReference(boolean requireReference) {
        this.requireReference = requireReference;
    }

    /**
     * Counts one read; null is a miss. Returns whether the read was accepted.
     */
    public boolean check(String value) {
        // Misses and rejected reads do not count toward minScans.
        if (value == null || (requireReference && reference != null && !reference.equals(value))) {
            return false;
        }
        accepted++;
        int count = counts.containsKey(value) ? counts.get(value) + 1 : 1;
        counts.put(value, count);
        // Strictly greater, so a tie keeps the earlier leader. The leader is always a key in
        // counts, so get never returns null here.
        if (leader == null || count > counts.get(leader)) {
            leader = value;
        }
        // A reference read completes the field at once, whatever the counts.
        if (value.equals(reference)) {
            referenceSeen = true;
            leader = value;
        }
        return true;
    }

    public boolean isComplete() {
        // For example, equalScansExpected 2 and minScans 3: reads "A", "B", "A" complete with "A".
        return referenceSeen || (leader != null && counts.get(leader) >= equalScansExpected && accepted >= minScans);
    }

    /**
     * The value read most often, or the reference once it was read; null before any accepted read.
     */
    public String getResult() {
        return leader;
    }
}
