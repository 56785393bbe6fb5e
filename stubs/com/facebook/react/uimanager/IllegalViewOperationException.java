// Stand-in for React Native's com.facebook.react.uimanager.IllegalViewOperationException.
package com.facebook.react.uimanager;

/**
 * React Native's extends JSApplicationCausedNativeException instead.
 */
public class IllegalViewOperationException extends RuntimeException {
  public IllegalViewOperationException(String message) {
    super(message);
  }
}
