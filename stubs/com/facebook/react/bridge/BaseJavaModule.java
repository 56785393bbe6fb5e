// Stand-in for React Native's com.facebook.react.bridge.BaseJavaModule.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
  public Map<String, Object> getConstants() {
    return null;
  }

  @Override
  public boolean canOverrideExistingModule() {
    return false;
  }
}
