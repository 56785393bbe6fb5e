/*
 * Native module registered as SPViewModule that answers a device-support query and lets JavaScript
 * stop the scanner of ScanAndPayView.instance without going through a prop.
 */
package com.obnefen.reactnative.scanandpay;

import android.app.Activity;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorbelio.reactnative.hwfingerprint.device.DeviceInfo;

public class SPViewModule extends ReactContextBaseJavaModule {

    public SPViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SPViewModule";
    }

    @ReactMethod
    public void isDeviceSupported(Promise promise) {
        String normalizedModel = DeviceInfo.normalizeModel(Build.MODEL);

        // The model is normalized first and compared ignoring case, so only a model that
        // normalizes to Nexus 5X resolves false, and every other model resolves true.
        if (normalizedModel.equalsIgnoreCase("Nexus 5X")) {
            promise.resolve(false);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void scannerStateStop() {
        if (ScanAndPayView.instance != null) {
            Activity activity = getCurrentActivity();

            if (activity != null) {
                // @ReactMethod calls arrive on the native modules thread, so the view change is
                // posted to the UI thread; with no instance or no current activity the call does
                // nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScanAndPayView.instance.setScannerState("stop");
                    }
                });
            }
        }
    }
}
