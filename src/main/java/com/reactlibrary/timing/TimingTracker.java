/*
 * Times events by string key: start opens an AgentLog timed event and stores it with the caller's
 * start time, and stop later removes that entry and ends the event with the elapsed time.
 */
package com.reactlibrary.timing;

import io.tpa.tpalib.AgentLog;
import io.tpa.tpalib.TimedEvent;

import java.util.HashMap;
import java.util.Map;

public class TimingTracker {

    /**
     * ---- Fields ----
     */

    private Map<String, Entry> entries;


    /**
     * ---- Constructor ----
     */

    public TimingTracker() {
        this.entries = new HashMap<>();
    }


    /**
     * ---- Public ----
     */

    public void start(String key, long startTime, String category, String subCat) {
        // Starting again with a key already in use replaces the earlier entry.
        entries.put(key, new Entry(AgentLog.startTimedEvent(category, subCat), startTime));
    }

    public void stop(String key, long endTime, Map<String, String> params) {
        // Removing the entry means each start matches at most one stop, and a stop for an unknown
        // key does nothing.
        Entry entry = entries.remove(key);
        if (entry != null) {
            long value = elapsed(entry.startTime, endTime);
            if (params != null) {
                AgentLog.endTimedEventWithParams(entry.event, value, params);
            } else {
                AgentLog.endTimedEvent(entry.event, value);
            }
        }
    }

    private long elapsed(long start, long end) {
        // The result does not depend on argument order: start 500 and end 200 gives 300.
        return start > end ? start - end : end - start;
    }


    /**
     * ---- Private ----
     */

    private static class Entry {

        final TimedEvent event;
        final long startTime;

        Entry(TimedEvent event, long startTime) {
            this.event = event;
            this.startTime = startTime;
        }

    }

}
