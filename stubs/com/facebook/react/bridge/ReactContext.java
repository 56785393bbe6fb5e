// Stand-in for React Native's com.facebook.react.bridge.ReactContext: a Context over the host's context that knows
// the current activity, keeps lifecycle and activity-result listeners, and hands out JS modules that record each
// call made on them (there is no JS engine to receive them).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
  private final List<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
  private final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
    // Taking the activity from the base context is this stub's own behaviour. React Native sets it
    // only in onHostResume.
    if (base instanceof Activity) {
      currentActivity = (Activity) base;
    }
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * Unlike React Native, a listener added while the host is resumed gets no immediate
   * onHostResume.
   */
  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityListeners.add(listener);
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    for (LifecycleEventListener listener : lifecycleListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : lifecycleListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : lifecycleListeners) {
      listener.onHostDestroy();
    }
    currentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
    // Returns false when there is no activity, where React Native asserts that one is present.
    if (currentActivity == null) {
      return false;
    }
    currentActivity.startActivityForResult(intent, code, bundle);
    return true;
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          List<Object> call = new ArrayList<>();
          call.add(method.getName());
          if (args != null) {
            for (Object arg : args) {
              call.add(arg);
            }
          }
          jsCalls.add(call.toArray());
          return null;
        });
  }

  /** Each call made on a JS module, as {method name, arguments...}, in order. */
  public List<Object[]> getJSCalls() {
    return jsCalls;
  }
}
