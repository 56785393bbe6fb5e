/*
 * Full-screen scan screen that keeps the display on, hands the scanning work to a CaptureView
 * built from the launch extras, and turns its callbacks into an activity result. A scan result
 * returns code 100 with the scanned values under "return.result". A scan cancel returns code 101,
 * and the back key returns RESULT_CANCELED. Result and cancel wait for the controller's delay
 * before finishing. Lifecycle calls are forwarded to the controller, and onPause always finishes
 * the activity, so leaving the screen ends it.
 */
package com.obnefen.scanandpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import scanner.R;
import scanner.ScanCallback;
import scanner.ScanResult;
import scanner.ScanResultListener;
import display.util.VisionAvailability;

public class ScanAndPayScanActivity extends Activity {

    /**
     * Created in onCreate; the later lifecycle methods use it without a null check, so it must
     * exist before they run.
     */
    private CaptureView controller;

    static {
        // Marks the monitoring agent as initialised
        try {
            if (!com.appdynamics.eumagent.runtime.a_2.a) {
                com.appdynamics.eumagent.runtime.a_2.a = true;
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.appdynamics.eumagent.runtime.c_2.a(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        // These window changes come before setContentView because requestWindowFeature must be
        // called before any content is set, or Android throws.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_scan);
        // The callback reads controller for its delay, so it relies on CaptureView not reporting
        // before this assignment completes.
        controller = new CaptureView(this, getIntent().getExtras(), new ScanCallback() {
            @Override
            public void onScanResult(final ScanResult scanResult) {
                // Handler() binds to the looper of the thread running this callback. The result is
                // set and the activity finished only after getDelayMillis() has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent result = new Intent();
                        result.putExtra("return.result", scanResult.getValues());
                        setResult(100, result);
                        finish();
                    }
                }, controller.getDelayMillis());
            }

            @Override
            public void onScanCancel() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(101);
                        finish();
                    }
                }, controller.getDelayMillis());
            }
        }, new ScanResultListener() {
            @Override
            public void showLabels(String... messages) {
            }
        });
        controller.setupView(findViewById(android.R.id.content));
        // ScanConfig here is the same-package holder. Its log flag stays false unless
        // ScanConfig.of has loaded extras with extra.log_enabled set.
        if (ScanConfig.isLogEnabled() && VisionAvailability.checkAvailability(this) != VisionAvailability.Status.AVAILABLE) {
            Toast.makeText(this, "Vision is NOT working - check logs for failure messages", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        com.appdynamics.eumagent.runtime.c_2.a(this);
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Focus and camera keys are consumed, so they never reach the default key handling on
            // this screen.
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back returns RESULT_CANCELED at once, unlike the delayed code 101 from
                // onScanCancel, so callers can see two different cancel codes.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        com.appdynamics.eumagent.runtime.c_2.b(this);
        // Capture is paused before super.onPause. finish then ends the activity, so it is never
        // brought back from a pause; returning to scanning means starting it again.
        controller.onPauseCapture();
        super.onPause();
        finish();
    }

    @Override
    protected void onResume() {
        com.appdynamics.eumagent.runtime.c_2.d(this);
        super.onResume();
        // Capture resumes only after super.onResume, the reverse of the pause order.
        controller.onResumeCapture();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        com.appdynamics.eumagent.runtime.c_2.a(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        com.appdynamics.eumagent.runtime.c_2.a(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        com.appdynamics.eumagent.runtime.c_2.c(this);
        super.onRestart();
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
