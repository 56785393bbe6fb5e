package io.tpa.tpalib;

/**
 * Handle of a started timed event, passed back to AgentLog's end methods.
 */
public final class TimedEvent {
    /**
     * No start time is kept. The caller measures the duration and passes it to the end method.
     */
    final String name;
    final String action;

    TimedEvent(String name, String action) {
        this.name = name;
        this.action = action;
    }
}
