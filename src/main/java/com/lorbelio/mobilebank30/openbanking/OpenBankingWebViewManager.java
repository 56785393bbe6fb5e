/*
 * Exposes to JS, under the name "OpenBankingWebview", the community web view with its rendering
 * forced onto a software layer.
 */
package com.lorbelio.mobilebank30.openbanking;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.reactnativecommunity.webview.RNCWebViewManager;

public class OpenBankingWebViewManager extends RNCWebViewManager {
    @Override
    public String getName() {
        return "OpenBankingWebview";
    }

  @Override
    protected RNCWebViewManager.RNCWebView createViewInstance(ThemedReactContext reactContext) {
      return new OpenBankingWebView(reactContext);
  }

  protected static class OpenBankingWebView extends RNCWebViewManager.RNCWebView {
    public OpenBankingWebView(ThemedReactContext reactContext) {
      super(reactContext);
      // The software layer type turns off hardware acceleration for this view only; the null paint
      // keeps default layer drawing.
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }
}
