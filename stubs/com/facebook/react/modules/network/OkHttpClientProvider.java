// Stand-in for React Native's com.facebook.react.modules.network.OkHttpClientProvider: the client React Native's
// networking uses comes from the installed factory.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
  private static OkHttpClientFactory factory;

  public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
    OkHttpClientProvider.factory = factory;
  }

  public static OkHttpClient createClient() {
    // Without a factory, React Native's client also gets a ReactCookieJarContainer; this plain one
    // does not.
    return factory != null ? factory.createNewNetworkModuleClient() : new OkHttpClient();
  }
}
