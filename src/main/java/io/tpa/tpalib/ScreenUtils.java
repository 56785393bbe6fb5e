package io.tpa.tpalib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;

/**
 * Screen helpers for the feedback screen.
 */
final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Keeps the activity in its current orientation, so the screenshot stays upright.
     */
    static void lockOrientation(Activity activity) {
        // LOCKED keeps whichever orientation the activity is in now, rather than forcing portrait
        // or landscape.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    static void unlockOrientation(Activity activity) {
        // The choice goes back to the system, not to whatever orientation was requested before
        // locking.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * @return the status bar height in pixels, 0 when the system does not say.
     */
    static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The height is looked up by resource name. An id of 0 means no such resource.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
