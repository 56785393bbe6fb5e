/*
 * Hosts ScanAndPayScanFragment full screen with the display kept on, and serves as its
 * ScanCallback so the fragment's host check passes. Results match ScanAndPayScanActivity: code 100
 * with "return.result", 101 for a scan cancel, and RESULT_CANCELED for back. The first two are
 * delayed by the extra.wait_after_scan extra.
 */
package com.obnefen.scanandpay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import scanner.ScanCallback;
import scanner.ScanResult;

public class ScanAndPayScanFragmentActivity extends FragmentActivity implements ScanCallback {

    @Override
    public void onScanResult(final ScanResult scanResult) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent();
                result.putExtra("return.result", scanResult.getValues());
                setResult(100, result);
                finish();
            }
        }, getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getLong("extra.wait_after_scan", 600L) : 600L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The fragment goes straight into the window's content frame, so no layout is inflated
        // here; it receives the launch extras as its arguments.
        ft.replace(android.R.id.content, ScanAndPayScanFragment.newInstance(getIntent().getExtras()));
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause closes the screen whenever it leaves the foreground.
        finish();
    }

    @Override
    public void onScanCancel() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(101);
                finish();
            }
        }, getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getLong("extra.wait_after_scan", 600L) : 600L);
    }
}
