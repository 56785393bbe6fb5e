package io.tpa.tpalib;

import java.util.Map;

/**
 * Event reporting interface that provides a means to record and report user generate events.
 */
public class EventReporter {

    /**
     * Report a user generated event; nothing is reported when the priority is null.
     * @param event_name the action performed leading to the event
     * @param event_value the data for the event
     * @param tags key-value pairs that provide additional information about the event.
     * @param priority the priority of the event.
     */
    public static void reportEvent(String event_name, String event_value, Map<String, Object> tags, EventPriority priority) {
        // Null priority drops the event silently; otherwise the enum's name() is sent, so renaming
        // a constant changes the reported value.
        if (priority == null) {
            return;
        }
        TpaManager.getInstance().reportEvent(event_name, event_value, tags, priority.name());
    }
}
