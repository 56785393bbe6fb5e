package com.lorbelio.appbase;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class Device extends ReactContextBaseJavaModule {
  public Device(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "Device";
  }

  @ReactMethod
  public void getSupportedOrientation(Callback success, Callback error) {
    try {
      int requestedOrientation = getCurrentActivity().getRequestedOrientation();
      success.invoke(parseScreenOrientationToString(requestedOrientation));
    } catch (Exception e) {
      error.invoke(e.getMessage());
    }
  }

  @ReactMethod
  public void setSupportedOrientation(String screenOrientation, Callback success, Callback error) {
    try {
      Activity activity = this.getCurrentActivity();

      if (activity != null) {
        setOrientation(activity, screenOrientation);
      }
      success.invoke();

    } catch (Exception e) {
      error.invoke(e.getMessage());
    }
  }

  private void setOrientation(Activity activity, String screenOrientation) {
    switch (screenOrientation) {
      case "Portrait":
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        break;
      case "PortraitUpsideDown":
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        break;
      case "LandscapeRight":
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        break;
      case "Landscape":
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        break;
      case "All":
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        break;
      default:
        break;
    }
  }

  private String parseScreenOrientationToString(int val) {
    String str;
    switch (val) {
      case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
        str = "Portrait";
        break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
        str = "PortraitUpsideDown";
        break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
        str = "LandscapeRight";
        break;
      case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
        str = "Landscape";
        break;
      case ActivityInfo.SCREEN_ORIENTATION_USER:
        str = "All";
        break;
      default:
        str = "Portrait";
        break;
    }
    return str;
  }
}
