// Stand-in for React Native's com.facebook.react.common.JavascriptException: a JS error raised on the native side.
package com.facebook.react.common;

public class JavascriptException extends RuntimeException {
  public JavascriptException(String message) {
    super(message);
  }
}
