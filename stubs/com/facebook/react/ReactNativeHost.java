// Stand-in for React Native's com.facebook.react.ReactNativeHost: holds the app's package list.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  /**
   * The application is dropped here; React Native's ReactNativeHost keeps it for getApplication().
   */
  protected ReactNativeHost(Application application) {
  }

  public abstract boolean getUseDeveloperSupport();

  public abstract List<ReactPackage> getPackages();
}
