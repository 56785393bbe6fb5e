/*
 * Pairs a ciphertext with the IV it needs for decryption; EncryptedStore writes both halves as
 * Base64 text and rebuilds the pair through create on each read.
 */
package app.biometric.storage;

import javax.crypto.spec.IvParameterSpec;

/**
 * A ciphertext with the IV it was encrypted with.
 */
public final class EncryptedValue {
    private final byte[] cipherText;
    private final IvParameterSpec iv;

    private EncryptedValue(final byte[] cipherText, final IvParameterSpec iv) {
        this.cipherText = cipherText;
        this.iv = iv;
    }

    /**
     * Keeps the given array and spec as they are, without copying.
     */
    public static EncryptedValue create(final byte[] cipherText, final IvParameterSpec iv) {
        return new EncryptedValue(cipherText, iv);
    }

    public byte[] getCipherText() {
        return cipherText;
    }

    public IvParameterSpec getIv() {
        return iv;
    }
}
