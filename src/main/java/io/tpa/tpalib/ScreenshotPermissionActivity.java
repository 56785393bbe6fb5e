/*
 * Shows the system screen-capture consent prompt when created, passes the prompt's outcome to the
 * callback that ActivityResultDispatcher holds for the request code, then finishes. A callback
 * must be registered under TpaManager.SCREENSHOT_REQUEST before this activity starts, because
 * dispatch removes the registration after one use and does nothing when none is present.
 */
package io.tpa.tpalib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Used to request a screen capture permission from the user and returning the
 * result back to the registered callback.
 */
public class ScreenshotPermissionActivity extends Activity {

    // Runtime agent instrumentation flag
    static {
        // Any Throwable thrown here is swallowed, so the class still loads.
        try {
            if (!com.appdynamics.eumagent.runtime.a_2.a) {
                com.appdynamics.eumagent.runtime.a_2.a = true;
            }
        } catch (Throwable e) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback gets a clone of data, or null, and the registration is dropped, so a later
        // result with the same code reaches no callback.
        ActivityResultDispatcher.getInstance().dispatch(this, requestCode, resultCode, data);
        // The activity exists only for the prompt, so it closes once the result is handed on.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        com.appdynamics.eumagent.runtime.c_2.a(this,savedInstanceState);
        super.onCreate(savedInstanceState);
        MediaProjectionManager mgr = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // When the service is unavailable no prompt starts and finish is never called, so the
        // registered callback is not invoked.
        if (mgr != null) {
            // Request permission to capture the user's screen
            startActivityForResult(mgr.createScreenCaptureIntent(), TpaManager.SCREENSHOT_REQUEST);
        }
    }

    @Override
    protected void onDestroy() {
        com.appdynamics.eumagent.runtime.c_2.a(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        com.appdynamics.eumagent.runtime.c_2.a(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        com.appdynamics.eumagent.runtime.c_2.a(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onPause() {
        com.appdynamics.eumagent.runtime.c_2.b(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        com.appdynamics.eumagent.runtime.c_2.c(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        com.appdynamics.eumagent.runtime.c_2.d(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        com.appdynamics.eumagent.runtime.c_2.e(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        com.appdynamics.eumagent.runtime.c_2.f(this);
        super.onStop();
    }
}
