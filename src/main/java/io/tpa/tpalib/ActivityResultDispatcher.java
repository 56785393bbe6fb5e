package io.tpa.tpalib;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Utility class used to manage the dispatch of onActivityResult to the registered activity.
 */
final class ActivityResultDispatcher {
    /**
     * Lazily created without synchronization, so getInstance is meant to be called from one
     * thread.
     */
    private static ActivityResultDispatcher instance;

    interface ResultCallback {
        void onResult(Activity activity, int resultCode, Intent data);
    }

    /**
     * Keyed by request code; one callback per code.
     */
    private SparseArray<ResultCallback> callbacks = new SparseArray<>();

    private ActivityResultDispatcher() {

    }

    static ActivityResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ActivityResultDispatcher();
        }
        return instance;
    }

    void register(int activityRequestId, ResultCallback callback) {
        // append() is intended for keys larger than all existing ones; registering an existing
        // code replaces its callback.
        callbacks.append(activityRequestId, callback);
    }

    /**
     * Dispatch onActivityResult to the callback registered for the request code,
     * then remove that registration.
     * @param activity reported with the onActivityResult.
     * @param requestCode reported with the onActivityResult.
     * @param resultCode reported with the onActivityResult.
     * @param data reported with the onActivityResult.
     */
    void dispatch(final Activity activity,
                  final int requestCode,
                  final int resultCode,
                  final Intent data) {
        // A request code with no callback is not an error; the removal below still runs.
        ResultCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // The callback gets a clone of the intent, so its changes do not alter the intent the
            // framework delivered.
            callback.onResult(activity, resultCode,
                    data == null ? null : (Intent) data.clone());
        }
        // Removed after the call so each registration fires at most once; a later result with the
        // same code is ignored unless registered again.
        callbacks.remove(requestCode);
    }
}
