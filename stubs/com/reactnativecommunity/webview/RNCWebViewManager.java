// Stand-in for react-native-webview's RNCWebViewManager (npm-only, needs React Native): the view manager that makes
// the web view behind a JS <WebView>.
package com.reactnativecommunity.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class RNCWebViewManager extends ViewManager<WebView> {
  @Override
  public String getName() {
    return "RNCWebView";
  }

  @Override
  protected WebView createViewInstance(ThemedReactContext reactContext) {
    // No props are set, unlike the real manager.
    return new RNCWebView(reactContext);
  }

  protected static class RNCWebView extends WebView {
    public RNCWebView(ThemedReactContext reactContext) {
      super(reactContext);
    }
  }
}
