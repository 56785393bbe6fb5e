/*
 * Exposes device and app details to React Native JavaScript through callback-style bridge methods.
 * Each method builds a fresh DeviceInfo around the stored application context, asks it for one
 * value, and passes that value to the success callback; an exception thrown while fetching or
 * delivering goes to the failure callback instead. Nothing is cached between calls, so each answer
 * reflects the device at call time, except the tablet flag, which is fixed when the module is
 * constructed.
 */
package com.lorbelio.reactnative.hwfingerprint;

import com.lorbelio.reactnative.hwfingerprint.device.DeviceInfo;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

// react-native bridge methods
public class RNHWFingerprint extends ReactContextBaseJavaModule {

  /**
   * Application context handed to every DeviceInfo built here; package-private, so other classes
   * in this package can read it too.
   */
  ReactApplicationContext reactContext;

  /**
   * Supplied by whoever constructs the module; this class never computes it, so isTablet reports
   * the value unchanged.
   */
  private boolean isTablet = false;

  public RNHWFingerprint(ReactApplicationContext reactContext, boolean isTablet) {
    super(reactContext);
    this.reactContext = reactContext;
    this.isTablet = isTablet;
  }

  @Override
  public String getName() {
    // JavaScript finds this module among the native modules under this string, so changing it
    // breaks every JS caller that looks it up by name.
    return "RNHWFingerprint";
  }

  @ReactMethod
  public void getAppVersion(Callback successCB, Callback failureCB) {
    // Same pattern in every bridge method: the failure callback runs only when the getter or the
    // success invocation throws.
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getVersionName());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getBrand(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getBrand());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getBuildNumber(Callback successCB, Callback failureCB) {
    try {
      // The version code arrives as a decimal string, or as "" when the package lookup fails,
      // which still goes to the success callback.
      successCB.invoke(new DeviceInfo(this.reactContext).getBuildNumber());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getBundleId(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getBundleId());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getCountry(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getCountry());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getDeviceId(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getDeviceId());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getDeviceName(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getDeviceName());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getDeviceResolution(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getDeviceResolution());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getFonts(Callback successCB, Callback failureCB) {
    try {
      // getFonts is the only getter here that declares a checked IOException; listing the assets
      // can throw it, and it reaches the failure callback.
      successCB.invoke(new DeviceInfo(this.reactContext).getFonts());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getLanguage(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getLanguage());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getManufacturer(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getManufacturer());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getModel(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getModel());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getSecurityPatch(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getSecurityPatch());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getSystemName(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getSystemName());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getSystemVersion(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getSystemVersion());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getTimezone(Callback successCB, Callback failureCB) {
    try {
      successCB.invoke(new DeviceInfo(this.reactContext).getTimezone());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void getTimezoneOffset(Callback successCB, Callback failureCB) {
    try {
      // Delivered as a string of milliseconds, e.g. "3600000" for a zone one hour east of UTC.
      successCB.invoke(new DeviceInfo(this.reactContext).getTimezoneOffset());
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

  @ReactMethod
  public void isTablet(Callback successCB, Callback failureCB) {
    try {
      // No DeviceInfo is built here; the constructor's flag is returned as a boolean.
      successCB.invoke(this.isTablet);
    } catch (Exception e) {
      failureCB.invoke(e);
    }
  }

}
