/*
 * Creates, loads and deletes the single AES key kept under the alias fn_key in the Android
 * keystore. getKey creates the key on first use, so callers need no separate setup step, and after
 * deleteKey the next getKey starts over with a new key.
 */
package app.biometric.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyStoreManager {
    private final KeyStore keyStore;

    public KeyStoreManager() throws KeyException {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
            // queried.
            this.keyStore.load(null);
        } catch (CertificateException | IOException | NoSuchAlgorithmException | KeyStoreException exception) {
            throw new KeyException(exception);
        }
    }

    private static SecretKey createKey() throws KeyException {
        try {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Block mode and padding must match CipherConfig, and user authentication is required,
            // so the cipher works only after the biometric prompt succeeds.
            final KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("fn_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setUserAuthenticationRequired(true)
                    .build();

            keyGenerator.init(spec);

            // Generating also stores the key under the alias, so the next getKey finds it.
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | NoSuchProviderException exception) {
            throw new KeyException(exception);
        }
    }

    public void deleteKey() throws KeyException {
        try {
            // Checking the alias first makes deleting an absent key a no-op.
            if (this.keyStore.containsAlias("fn_key")) {
                this.keyStore.deleteEntry("fn_key");
            }
        } catch (KeyStoreException exception) {
            throw new KeyException(exception);
        }
    }

    public SecretKey getKey() throws KeyException {
        try {
            if (!this.keyStore.containsAlias("fn_key")) {
                return createKey();
            }

            // Keystore keys take no password, hence the null.
            return (SecretKey) this.keyStore.getKey("fn_key", null);
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException exception) {
            throw new KeyException(exception);
        }
    }
}
