// Stand-in for the device's Android Keystore: a JCA provider "AndroidKeyStore" (key store + AES key generator that keeps each key under its alias); the host installs it, never the app.
package com.lorbelio.host;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.InvalidAlgorithmParameterException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreStandIn extends Provider {
  private final Map<String, SecretKey> keys = new ConcurrentHashMap<>();

  private AndroidKeyStoreStandIn() {
    super("AndroidKeyStore", "1.0", "Host stand-in for the Android Keystore");
    putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
      @Override
      public Object newInstance(Object parameter) {
        return new Store(keys);
      }
    });
    // Only AES key generation is offered; the device's provider also generates HMAC keys and RSA
    // and EC key pairs.
    putService(new Service(this, "KeyGenerator", "AES", AesGenerator.class.getName(), null, null) {
      @Override
      public Object newInstance(Object parameter) {
        return new AesGenerator(keys);
      }
    });
  }

  /** Installs an empty key store in place of any earlier one, as on a fresh device. */
  public static void install() {
    Security.removeProvider("AndroidKeyStore");
    Security.addProvider(new AndroidKeyStoreStandIn());
  }

  private static final class Store extends KeyStoreSpi {
    private final Map<String, SecretKey> keys;

    Store(Map<String, SecretKey> keys) {
      this.keys = keys;
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
      return keys.get(alias);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
      // The device's key store also holds private keys with certificate chains; this one keeps
      // secret keys only.
      if (!(key instanceof SecretKey)) {
        throw new KeyStoreException("Only secret keys are kept");
      }
      keys.put(alias, (SecretKey) key);
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
      throw new KeyStoreException("Encoded keys are not kept");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
      throw new KeyStoreException("Certificates are not kept");
    }

    @Override
    public void engineDeleteEntry(String alias) {
      keys.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(keys.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return keys.containsKey(alias);
    }

    @Override
    public int engineSize() {
      return keys.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return keys.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      return null;
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException("The Android Keystore is not written to streams");
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
      // Nothing to load: the keys live in the provider.
    }
  }

  private static final class AesGenerator extends KeyGeneratorSpi {
    private final Map<String, SecretKey> keys;
    private KeyGenParameterSpec spec;
    private SecureRandom random = new SecureRandom();

    AesGenerator(Map<String, SecretKey> keys) {
      this.keys = keys;
    }

    @Override
    protected void engineInit(SecureRandom random) {
      throw new IllegalStateException("A KeyGenParameterSpec is required");
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
      if (!(params instanceof KeyGenParameterSpec)) {
        throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
      }
      this.spec = (KeyGenParameterSpec) params;
      if (random != null) {
        this.random = random;
      }
    }

    @Override
    protected void engineInit(int keySize, SecureRandom random) {
      throw new IllegalStateException("A KeyGenParameterSpec is required");
    }

    /** Makes the key and keeps it under the spec's alias, as the device's key store does. */
    @Override
    protected SecretKey engineGenerateKey() {
      if (spec == null) {
        throw new IllegalStateException("Not initialized");
      }
      // Only the spec's alias and key size are read: purposes, modes, paddings and user
      // authentication go unenforced, and sizes other than the device's 128, 192 or 256 bits are
      // accepted.
      byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
      random.nextBytes(bytes);
      // Unlike a device key, whose getEncoded gives null, this key's bytes can be read.
      SecretKey key = new SecretKeySpec(bytes, "AES");
      keys.put(spec.getKeystoreAlias(), key);
      return key;
    }
  }
}
