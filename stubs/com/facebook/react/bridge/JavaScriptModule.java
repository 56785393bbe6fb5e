// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule (marker of the JS side's interfaces).
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
