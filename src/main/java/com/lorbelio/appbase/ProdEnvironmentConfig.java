package com.lorbelio.appbase;

import java.io.IOException;

import secure.store.core.SecretStore;
import secure.store.core.SecretStoreFactory;

final class ProdEnvironmentConfig implements EnvironmentConfig {
  private SecretStore store;

  public static EnvironmentConfig load() throws IOException {
    return new ProdEnvironmentConfig(SecretStoreFactory.load());
  }

  private ProdEnvironmentConfig(SecretStore store) {
    this.store = store;
  }

  @Override
  public final String getBaseUrl() {
    return this.store.decode("");
  }

  @Override
  public final String getClientId() {
    return this.store.decode("");
  }

  @Override
  public final String getClientSecret() {
    return this.store.decode("");
  }

  @Override
  public final String getNemIdUrl() {
    return this.store.decode("");
  }

  @Override
  public final String getExternalApiBaseUrl() {
    return this.store.decode("");
  }

  @Override
  public final String getAppDynamicKey() {
    return this.store.decode("");
  }

  @Override
  public final String getAppDynamicUrl() {
    return this.store.decode("");
  }

  @Override
  public final String getGcmSenderId() {
    return this.store.decode("");
  }

  @Override
  public final String getIdentityAppAndroidPackage() {
    return this.store.decode("");
  }

  @Override
  public final String getIdentityAppScheme() {
    return this.store.decode("");
  }

  @Override
  public final String getApiConnectBaseUrl() {
    return this.store.decode("");
  }

  @Override
  public final String getApiConnectXIbmClientId() {
    return this.store.decode("");
  }

  @Override
  public final String getApiConnectXIbmClientSecret() {
    return this.store.decode("");
  }

  @Override
  public final String getNmaAndroidPackage() {
    return this.store.decode("");
  }
}
