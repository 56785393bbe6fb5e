package io.tpa.tpalib;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import io.tpa.tpalib.lifecycle.ActivityEventListener;
import io.tpa.tpalib.lifecycle.ApplicationEventListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks activity lifecycle events and forwards them to registered listeners.
 */
public class ActivityTracker {

    /**
     * Application lifecycle callback.
     */
    private static class LifecycleForwarder implements Application.ActivityLifecycleCallbacks {
        private ActivityTracker tracker;

        LifecycleForwarder(ActivityTracker tracker) {
            this.tracker = tracker;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Null activities are skipped so the tracker never keys state on a null.
            if (activity != null) {
                tracker.dispatchActivityCreated(activity, savedInstanceState);
            }
        }

        /**
         * Destruction is not tracked; state is cleared on stop instead.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Not used.
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity != null) {
                tracker.markPaused(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity != null) {
                tracker.markResumed(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            if (activity != null) {
                tracker.dispatchSaveInstanceState(activity, outState);
            }
        }

        /**
         * Start is not tracked; foreground is detected on the first resume.
         */
        @Override
        public void onActivityStarted(Activity activity) {
            // Not used.

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity != null) {
                tracker.markStopped(activity);
            }
        }
    }

    /**
     * Utility method to check if an activity is still alive.
     * @param activity activity to verify.
     * @return true if the activity is not finishing and (SDK 17+) is not destroyed.
     */
    public static boolean isAlive(Activity activity) {
        // isDestroyed() exists only from API 17, so older devices can only check isFinishing().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !(activity.isFinishing() || activity.isDestroyed());
        } else {
            return !activity.isFinishing();
        }
    }


    /**
     * The state of an activity as reported by the application lifecycle events.
     */
    enum ActivityState {
        RESUMED,
        PAUSED
    }

    /**
     * Reference to the currently active (displayed) activity.
     */
    private Activity currentActivity;

    /**
     * Keyed by activity hashCode(); two live activities with the same hash would share one entry
     * and undercount.
     */
    private SparseArray<ActivityState> activityStates = new SparseArray<>();

    private Set<ApplicationEventListener> applicationListeners = new HashSet<>();
    private Set<ActivityEventListener> activityListeners = new HashSet<>();

    /**
     * Create the tracker and register it with the application lifecycles callbacks.
     * @param application application whose activities are tracked.
     */
    ActivityTracker(Application application) {
        application.registerActivityLifecycleCallbacks(new LifecycleForwarder(this));
    }

    /**
     * Add an application listener.
     * @param listener will receive application lifecycle notifications.
     */
    public void addApplicationListener(ApplicationEventListener listener) {
        applicationListeners.add(listener);
    }

    /**
     * Mark the current activity as resumed.
     * @param activity reported with the onActivityResumed.
     */
    public void markResumed(Activity activity) {
        // If this is the first one notify the listeners
        if (activityStates.size() == 0) {
            // Foreground fires only when no activity was tracked, e.g. first resume after all were
            // stopped; a pause keeps the entry, so pause-resume does not refire it.
            for (ApplicationEventListener listener : applicationListeners) {
                listener.onApplicationForeground();
            }
        }
        // Notify the activity listeners
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivityResumed(activity);
        }
        // Keep track of the activity
        activityStates.put(activity.hashCode(), ActivityState.RESUMED);
       currentActivity = activity;
    }

    /**
     * Mark the current activity as closed.
     * @param activity reported with the onActivityStopped event.
     */
    public void markStopped(Activity activity) {
        // If our current activity is the same one, it is no longer active.
        if (currentActivity != null && currentActivity == activity) {
            currentActivity = null;
        }
        // Purge references to the current activity
        activityStates.delete(activity.hashCode());
        // If there are no more activities report the application is stopped.
        if (activityStates.size() == 0) {
            for (ApplicationEventListener listener : applicationListeners) {
                listener.onApplicationBackground();
            }
        }
    }

    /**
     * Add an activity listener.
     * @param listener listener for activity events.
     */
    public void addActivityListener(ActivityEventListener listener) {
        activityListeners.add(listener);
    }

    /**
     * @return current visible/active activity.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void dispatchActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    public void markPaused(Activity activity) {
        // A pause keeps the activity in the map, so it still counts toward foreground until
        // stopped.
        activityStates.put(activity.hashCode(), ActivityState.PAUSED);
        // Notify the activity listeners
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivityPaused(activity);
        }
    }

    public void dispatchSaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }
}
