/*
 * Wraps failures from doFinal so CryptoAction can declare one checked type.
 */
package app.biometric.crypto;

public class CryptoException extends Exception {
    public CryptoException(final Exception err) {
        super(err);
    }
}
