/*
 * Returns the most frequent recognized value among recent reads once it has been seen at least
 * three times, and null otherwise. recent holds the read order and counts holds how often each
 * value occurs in it. Both are updated together on every call.
 */
package app.scan.ocr;

import app.ocr.engine.Recognizer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RepeatDetector
implements Recognizer
{
    private int lastCount = 0;
    List<String> recent = new LinkedList<>();
    /**
     * Counts are tracked only for the most recent reads; a value that leaves the window loses one
     * occurrence.
     */
    Map<String, Integer> counts = new HashMap<>(20);

    @Override
    public String postProcess(String recognized) {
        // Null or empty input is not counted and leaves lastCount unchanged.
        if (recognized == null || recognized.isEmpty()) {
            return null;
        }
        // The oldest read is dropped before adding, so the window settles at 21 entries.
        if (recent.size() > 20) {
            String toRemove = recent.remove(0);
            // Returning null from computeIfPresent removes the key once its count would reach 0.
            counts.computeIfPresent(toRemove, (value, count) -> count > 1 ? count - 1 : null);
        }
        recent.add(recognized);
        if (counts.containsKey(recognized)) {
            counts.put(recognized, counts.get(recognized) + 1);
        } else {
            counts.put(recognized, 1);
        }

        int high = -1;
        String answer = null;
        for (String value : counts.keySet()) {
            int count = counts.get(value);
            // Strict > keeps the first key seen with the top count, and HashMap iteration order
            // decides ties.
            if (count > high) {
                high = count;
                answer = value;
            }
        }
        lastCount = high;
        return (high < 3) ? null : answer;
    }

    @Override
    public void reset() {
        // lastCount is not cleared, so it keeps its value until the next non-empty call.
        recent.clear();
        counts.clear();
    }

    public int getLastCount() {
        return lastCount;
    }
}
