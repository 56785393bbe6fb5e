package com.lorbelio.appbase;

import com.facebook.react.modules.network.OkHttpClientFactory;

import okhttp3.OkHttpClient;

class PinnedClientFactory implements OkHttpClientFactory {
  private OkHttpClient client = null;

  PinnedClientFactory(OkHttpClient client) {
    this.client = client;
  }

  @Override
  public OkHttpClient createNewNetworkModuleClient() {
    return client;
  }
}
