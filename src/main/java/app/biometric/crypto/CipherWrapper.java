/*
 * Owns one Cipher instance and initialises it for encryption or decryption with the key from
 * KeyStoreManager, wrapping checked failures in CipherException. Each init call reconfigures that
 * same instance, so a Cipher returned earlier is changed by the next call.
 */
package app.biometric.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherWrapper {
    private KeyStoreManager keyManager;
    private final Cipher cipher;

    public static class CipherException extends Exception {
        private CipherException(final Exception err) {
            super(err);
        }
    }

    public CipherWrapper(KeyStoreManager keyStoreManager) throws CipherException {
        try {
            this.keyManager = keyStoreManager;
            this.cipher = Cipher.getInstance(CipherConfig.transformation());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
            throw new CipherException(exception);
        }
    }

    /**
     * No IV is passed, so the provider generates one that the caller reads back with getIV.
     * InvalidKeyException is a KeyException, so an invalidated key surfaces here as
     * CipherException.
     */
    public Cipher initEncryptCipher() throws CipherException {
        try {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.keyManager.getKey());
        } catch (KeyException err) {
            throw new CipherException(err);
        }

        return this.cipher;
    }

    public void deleteKey() throws KeyException {
        this.keyManager.deleteKey();
    }

    /**
     * The IV must be the one recorded at encryption; an IV of the wrong size raises
     * InvalidAlgorithmParameterException, which is wrapped the same way.
     */
    public Cipher initDecryptCipher(final IvParameterSpec iv) throws CipherException {
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, this.keyManager.getKey(), iv);
        } catch (InvalidAlgorithmParameterException | KeyException exception) {
            throw new CipherException(exception);
        }

        return this.cipher;
    }
}
