package com.lorbelio.appbase;

import java.io.IOException;

import secure.store.core.SecretStore;
import secure.store.core.SecretStoreFactory;

public final class DefaultAppSecrets implements AppSecrets {
  private SecretStore store;

  public static AppSecrets create() throws IOException {
    return new DefaultAppSecrets(SecretStoreFactory.load());
  }

  private DefaultAppSecrets(SecretStore store) {
    this.store = store;
  }

  @Override
  public final String getSecretOne() {
    return this.store.decode("");
  }

  @Override
  public final String getSecretTwo() {
    return this.store.decode("");
  }
}
