/*
 * Application entry point: supplies the React Native host with its package list and starts the
 * feedback agent when the process is created.
 */
package com.lorbelio.mobilebank30;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.garnorex.react.vitals.RNVitalsPackage;
import com.lorbelio.mobilebank30.exceptionmanager.UncaughtExceptionsManagerPackage;
import com.lorbelio.reactnative.biometric.BiometricPackage;
import com.obnefen.reactnative.scanandpay.ScanAndPayPackage;

import io.tpa.tpalib.AgentLog;
import io.tpa.tpalib.AgentOptions;
import io.tpa.tpalib.shake.ShakeMode;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      // Developer support is off, so the app runs its bundled JavaScript and no development server
      // is used.
      return false;
    }

    @Override
    public List<ReactPackage> getPackages() {
      // Each call returns a new list holding fresh package instances.
      return Arrays.<ReactPackage>asList(
          new AppPackage(),
          new BiometricPackage(),
          new UncaughtExceptionsManagerPackage(),
          new RNVitalsPackage(),
          new ScanAndPayPackage());
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    // The feedback agent's server: the setting tpa_server_url, or the JVM property tpa.server.url when set.
    String serverUrl = System.getProperty("tpa.server.url", getString(R.string.tpa_server_url));
    // The package name serves as the agent's project id, with shaking enabled and a null listener,
    // which AgentOptions accepts.
    AgentLog.initialize(this, new AgentOptions(serverUrl, getPackageName(), ShakeMode.ENABLED, null));
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }
}
