package secure.store.core;

/**
 * The app's hidden strings. The encoded values are not part of this source, so each one decodes to what it is given.
 */
public class SecretStore {
  /**
   * Null comes back as null, and no input raises an error.
   */
  public String decode(String encoded) {
    return encoded;
  }
}
