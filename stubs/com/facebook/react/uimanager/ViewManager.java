// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: makes the native view behind a JS tag and
// hands JS props to the setters marked @ReactProp, in the order given.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  public void updateProperties(T view, ReadableMap props) {
    for (Map.Entry<String, Object> prop : props.toHashMap().entrySet()) {
      for (Method setter : getClass().getMethods()) {
        ReactProp annotation = setter.getAnnotation(ReactProp.class);
        if (annotation == null || !annotation.name().equals(prop.getKey())) {
          continue;
        }
        Object value = prop.getValue();
        // Only boxed Integer parameters are given an int; React Native also fills primitive int
        // and float setters.
        if (value instanceof Number && setter.getParameterTypes()[1] == Integer.class) {
          value = ((Number) value).intValue();
        }
        try {
          setter.invoke(this, view, value);
        } catch (InvocationTargetException e) {
          throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }
}
