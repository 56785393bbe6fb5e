package com.lorbelio.mobilebank30;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.garnorex.react.vitals.RNVitalsPackage;
import com.lorbelio.mobilebank30.exceptionmanager.UncaughtExceptionsManagerPackage;
import com.lorbelio.reactnative.biometric.BiometricPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    public List<ReactPackage> getPackages() {
      return Arrays.<ReactPackage>asList(
          new AppPackage(),
          new BiometricPackage(),
          new UncaughtExceptionsManagerPackage(),
          new RNVitalsPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
