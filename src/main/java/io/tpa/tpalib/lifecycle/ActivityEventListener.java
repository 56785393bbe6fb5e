/*
 * Callbacks for four activity lifecycle moments; the create and save-state calls also pass a
 * Bundle.
 */
package io.tpa.tpalib.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityEventListener {
    void onActivityCreated(Activity a, Bundle state);
    void onActivitySaveInstanceState(Activity a, Bundle state);
    void onActivityPaused(Activity a);
    void onActivityResumed(Activity a);
}
