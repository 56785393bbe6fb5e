package com.lorbelio.mobilebank30;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

/**
 * React Native's part for the tests and the example: MainApplication's packages built on a context over a live
 * MainActivity, their modules and view managers by name.
 */
public class ReactHost {
  public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  public final ReactApplicationContext context = new ReactApplicationContext(activity.getApplicationContext());
  public final Map<String, NativeModule> modules = new LinkedHashMap<>();
  public final Map<String, ViewManager<?>> viewManagers = new LinkedHashMap<>();

  public ReactHost() {
    // The device's back camera (Launcher.FrameCamera keeps it once opened, under @Config(shadows = ...)).
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Launcher.FrameCamera.opened = null;
    context.onHostResume(activity);
    for (ReactPackage reactPackage : ((ReactApplication) activity.getApplication()).getReactNativeHost().getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
      for (ViewManager<?> viewManager : reactPackage.createViewManagers(context)) {
        viewManagers.put(viewManager.getName(), viewManager);
      }
    }
  }

  @SuppressWarnings("unchecked")
  public <T extends NativeModule> T module(String name) {
    return (T) modules.get(name);
  }

  /** Makes the view behind a JS tag, as React Native does when JS renders the component. */
  @SuppressWarnings("unchecked")
  public <T extends View> T createView(String name, int tag) {
    T view = (T) viewManagers.get(name).createView(new ThemedReactContext(context, activity));
    view.setId(tag);
    return view;
  }

  /** Renders the view into MainActivity's root view, as React Native mounts it, and sets its props. */
  @SuppressWarnings("unchecked")
  public <T extends View> T render(String name, int tag, ReadableMap props) {
    T view = createView(name, tag);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
    ((ViewManager<T>) viewManagers.get(name)).updateProperties(view, props);
    return view;
  }

  /** JS's side of a promise or callback: keeps each value it is given (a call's arguments as a list). */
  public static class Answer implements Promise, Callback {
    public final List<Object> values = new ArrayList<>();

    @Override
    public void resolve(Object value) {
      values.add(value);
    }

    @Override
    public void invoke(Object... args) {
      values.add(Arrays.asList(args));
    }
  }
}
