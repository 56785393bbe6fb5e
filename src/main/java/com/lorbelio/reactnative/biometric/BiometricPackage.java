/*
 * Exposes one native module, BiometricModule, and no view managers to React Native.
 */
package com.lorbelio.reactnative.biometric;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the biometric module; creating it migrates the legacy values.
 */
public class BiometricPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new BiometricModule is built on every call; none is cached here.
    return Arrays.<NativeModule>asList(
      new BiometricModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // The package adds no views, so an immutable empty list is enough.
    return Collections.emptyList();
  }
}
