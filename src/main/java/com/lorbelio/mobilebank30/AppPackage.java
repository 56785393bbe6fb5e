package com.lorbelio.mobilebank30;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import com.lorbelio.reactnative.hwfingerprint.RNHWFingerprint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's own native modules.
 */
public class AppPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    boolean isTablet = reactContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    return Arrays.<NativeModule>asList(
      new RNHWFingerprint(reactContext, isTablet)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
