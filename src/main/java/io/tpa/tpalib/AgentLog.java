package io.tpa.tpalib;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Static entry points to the agent's logging and event reporting.
 */

public final class AgentLog {

    /**
     * LogSink interface allows for different log levels.
     */
    public interface LogSink {
        /**
         * Primary log method.
         * @param params comma separated list allowed.
         */
        void logPrimary(String tag, String msg, Object... params);

        /**
         * Secondary log method.
         * @param params comma separated list allowed.
         */
        void logSecondary(String tag, String msg, Object... params);

        /**
         * Tertiary log method.
         * @param params comma separated list allowed.
         */
        void logTertiary(String tag, String msg, Object... params);

        /**
         * Quaternary log method.
         * @param params comma separated list allowed.
         */
        void logQuaternary(String tag, String msg, Object... params);
    }

    /**
     * Interface to logging system
     */
    public static final LogSink sink;

    static {
        // Every level forwards to the TpaManager instance at call time, so the sink can be used
        // before initialize() and behaves however the manager handles that.
        sink = new LogSink() {
            @Override
            public void logPrimary(String tag, String msg, Object... params) {
                TpaManager.getInstance().logPrimary(tag, msg, params);
            }

            @Override
            public void logSecondary(String tag, String msg, Object... params) {
                TpaManager.getInstance().logSecondary(tag, msg, params);
            }

            @Override
            public void logTertiary(String tag, String msg, Object... params) {
                TpaManager.getInstance().logTertiary(tag, msg, params);
            }

            @Override
            public void logQuaternary(String tag, String msg, Object... params) {
                TpaManager.getInstance().logQuaternary(tag, msg, params);
            }
        };
    }

    /**
     * Initialize the agent.
     */
    public static void initialize(Context context, AgentOptions options) {
        TpaManager.getInstance().initialize(context, options);

    }

    /**
     * Log an event with a value.
     */
    public static void logEvent(String type, String message) {
        // The null map means the value event carries no extra parameters.
        TpaManager.getInstance().logValueEvent(type, message, null);
    }

    /**
     * Flush pending data.
     */
    public static void flush() {
        TpaManager.getInstance().flush();
    }

    /**
     * Log a category event without parameters.
     */
    public static void logEventName(String type) {
        TpaManager.getInstance().logCategoryEvent(type, null);
    }

    /**
     * Track the given activity.
     */
    public static void trackActivity(Activity activity) {
        TpaManager.getInstance().trackActivity(activity);
    }

    /**
     * Log a category event.
     * @param eventParams string hash map
     */
    public static void logEventWithCategory(String eventName, Map<String, String> eventParams) {
        TpaManager.getInstance().logCategoryEvent(eventName, eventParams);
    }

    /**
     * Log an event without parameters.
     */
    public static void logEventOnly(String eventName) {
        // Differs from logEventName only in calling logEvent rather than logCategoryEvent.
        TpaManager.getInstance().logEvent(eventName, null);

    }

    /**
     * Log an event with parameters.
     */
    public static void logEventWithParams(String eventName, Map<String, String> eventParams) {
        TpaManager.getInstance().logEvent(eventName, eventParams);
    }

    /**
     * Log an event with a value and parameters.
     * @param eventParams map of the data properties
     */
    public static void logEventWithCategoryParams(String eventKey, String eventValue, Map<String, String> eventParams) {
        TpaManager.getInstance().logValueEvent(eventKey, eventValue, eventParams);
    }

    /**
     * Start the timed log
     */
    public static TimedEvent startTimedEvent(String event, String eventAction) {
        // The returned handle must be passed to an end method; a null handle is tolerated there.
        return TpaManager.getInstance().startTimedEvent(event, eventAction);
    }

    /**
     * End a timed event; ignored when the event is null.
     */
    public static void endTimedEvent(TimedEvent event, long duration) {
        // A null event is ignored here instead of being passed on, so a failed start needs no
        // check by callers.
        if (event != null) {
            TpaManager.getInstance().endTimedEvent(event, duration);
        }
    }


    /**
     * End a timed event with parameters; ignored when the event is null.
     */
    public static void endTimedEventWithParams(TimedEvent event, long duration, Map<String, String> eventParams) {
        // Same null guard as endTimedEvent; eventParams itself is passed through unchecked.
        if (event != null) {
            TpaManager.getInstance().endTimedEventWithParams(event, duration, eventParams);
        }
    }
}
