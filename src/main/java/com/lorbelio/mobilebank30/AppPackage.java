/*
 * Registers the app's own native modules and one view manager with React Native; each call builds
 * new instances rather than reusing earlier ones.
 */
package com.lorbelio.mobilebank30;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalriria.FilePicker;
import com.lorbelio.appbase.AppInfo;
import com.lorbelio.appbase.Device;
import com.lorbelio.mobilebank30.openbanking.OpenBankingWebViewManager;
import com.lorbelio.reactnative.hwfingerprint.RNHWFingerprint;

import java.util.Arrays;
import java.util.List;

/**
 * The app's own modules and views.
 */
public class AppPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Tablet test by smallest screen width: 600 dp or more counts as a tablet, so a 411 dp phone
    // gives false; only RNHWFingerprint receives the result.
    boolean isTablet = reactContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    return Arrays.<NativeModule>asList(
        new AppInfo(reactContext),
        new Device(reactContext),
        new FilePicker(reactContext),
        new RNHWFingerprint(reactContext, isTablet));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Arrays.<ViewManager>asList(new OpenBankingWebViewManager());
  }
}
