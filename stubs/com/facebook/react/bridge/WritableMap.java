// Stand-in for React Native's com.facebook.react.bridge.WritableMap.
package com.facebook.react.bridge;

/**
 * Fewer put methods than React Native's WritableMap.
 */
public interface WritableMap extends ReadableMap {
  void putString(String key, String value);

  void putDouble(String key, double value);

  void putMap(String key, ReadableMap value);
}
