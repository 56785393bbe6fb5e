package app.scan.stats;

/**
 * Tracks repeated reads of one value, such as a face count. A round is confirmed when the same
 * positive value is read the required number of times in a row; it is exhausted after too many
 * attempts in the round or too many errors (reads of "0" or null) in all rounds.
 */
public class ValueTracker {
    private final int required;
    private final int maxAttempts;
    private final int maxErrors;
    private int attempts;
    private int errors;
    private int count;
    private String value;

    public ValueTracker(int required, int maxAttempts, int maxErrors) {
        this.required = required;
        this.maxAttempts = maxAttempts;
        this.maxErrors = maxErrors;
    }

    public void record(String newValue) {
        attempts++;
        // An error breaks the streak. With required 3, reads "2", "2", "0", "2" leave count at 1,
        // not 3.
        if (newValue == null || newValue.equals("0")) {
            errors++;
            count = 0;
        } else if (newValue.equals(value)) {
            // Only a read equal to the last one extends the streak. After an error the stored
            // value is "0" or null, so the next positive read starts at 1.
            count++;
        } else {
            count = 1;
        }
        value = newValue;
    }

    public boolean isConfirmed() {
        return count >= required;
    }

    public boolean isExhausted() {
        return errors >= maxErrors || attempts >= maxAttempts;
    }

    /**
     * Starts a new round; the error tally is kept.
     */
    public void reset() {
        attempts = 0;
        count = 0;
        value = null;
    }

    /**
     * The last value read in this round.
     */
    public String getResult() {
        return value;
    }
}
