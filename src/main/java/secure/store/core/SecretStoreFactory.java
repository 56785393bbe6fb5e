/*
 * Creates a new SecretStore on every call to load.
 */
package secure.store.core;

import java.io.IOException;

public final class SecretStoreFactory {
  private SecretStoreFactory() {
  }

  public static SecretStore load() throws IOException {
    return new SecretStore();
  }
}
