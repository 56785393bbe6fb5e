package io.tpa.tpalib;

import android.app.Activity;

/**
 * Public API access to the agent to track activities.
 */
public class ActivityHelper {

    /**
     * Manually report an activity to the agent.
     */
    public static void reportActivity(Activity activity) {
        // Forwards to the manager's instance; no null check is done here.
        TpaManager.getInstance().reportActivity(activity);
    }
}
