/*
 * Encrypts and decrypts strings with a keystore cipher that is used only after a biometric prompt
 * succeeds, reporting each outcome by resolving a promise rather than rejecting it. encrypt,
 * decrypt and authenticate first run checkAvailability. encrypt then gets an encrypt cipher, while
 * decrypt loads the stored ciphertext and IV and builds a decrypt cipher from that IV. Both hand
 * the cipher to runWithCipher, which shows the prompt and runs doFinal only in the success
 * callback. The store is shared: encrypt writes it and may clear it, decrypt reads it, remove
 * deletes one entry.
 */
package app.biometric;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.util.SparseArray;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.biometric.crypto.CipherWrapper;
import app.biometric.crypto.CryptoException;
import app.biometric.storage.EncryptedStore;
import app.biometric.storage.EncryptedValue;
import app.biometric.prompt.BiometricPromptHelper;
import app.biometric.prompt.PromptCallback;

import java.nio.charset.StandardCharsets;
import java.security.KeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;

public class BiometricAuthenticator {
    private final Activity activity;
    private final BiometricPromptHelper promptHelper;
    private final EncryptedStore store;
    private final CipherWrapper cipherWrapper;

    // Error-code mapping that is built but never kept.
    static {
        new SparseArray<ErrorCode>() {
            {
                put(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, ErrorCode.BIOMETRIC_HARDWARE_UNAVAILABLE);
                put(BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS, ErrorCode.BIOMETRICS_NOT_ENROLLED);
                put(BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE, ErrorCode.BIOMETRIC_HARDWARE_UNAVAILABLE);
            }
        };
    }

    /**
     * Status texts sent to JavaScript through getMessage; AUTHENTICATION_READY and
     * AUTHENTICATION_SUCCESS share the text Success, so the receiver cannot tell them apart.
     */
    public enum ErrorCode {
        AUTHENTICATION_READY("Success"),
        AUTHENTICATION_SUCCESS("Success"),
        BIOMETRIC_AUTHENTICATION_FAILED("AuthenticationFailed"),
        BIOMETRIC_INVALIDATED("FingerprintInvalidated"),
        BIOMETRIC_HARDWARE_UNAVAILABLE("TouchIDNotAvailableOnDevice"),
        USER_CANCELED("UserCanceled"),
        BIOMETRICS_NOT_ENROLLED("TouchIDNotEnrolled"),
        UNEXPECTED_ERROR("UnexpectedError"),
        KEY_NOT_FOUND("ItemNotFound"),
        KEY_CHAIN_NOT_PROTECTED("PasscodeNotSet");

        private String message;

        ErrorCode(final String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Work done after a successful prompt; its returned string becomes the result value, and a
     * CryptoException it throws is reported as BIOMETRIC_INVALIDATED.
     */
    interface CryptoAction {
        String run() throws CryptoException;
    }

    public BiometricAuthenticator(
            final Activity activity,
            final BiometricPromptHelper promptHelper,
            final EncryptedStore store,
            final CipherWrapper cipherWrapper
    ) {
        this.activity = activity;
        this.promptHelper = promptHelper;
        this.store = store;
        this.cipherWrapper = cipherWrapper;
    }

    /**
     * Checks run in a fixed order and stop at the first failure: no hardware gives
     * BIOMETRIC_HARDWARE_UNAVAILABLE, then no enrolled fingerprint gives BIOMETRICS_NOT_ENROLLED,
     * then, on API 23 and up, an unsecured lock screen gives KEY_CHAIN_NOT_PROTECTED.
     */
    private void checkAvailability() throws AuthException {
        final FingerprintManagerCompat compat = FingerprintManagerCompat.from(this.activity);

        if (!compat.isHardwareDetected()) {
            throw new AuthException(ErrorCode.BIOMETRIC_HARDWARE_UNAVAILABLE);
        }

        if (!compat.hasEnrolledFingerprints()) {
            throw new AuthException(ErrorCode.BIOMETRICS_NOT_ENROLLED);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardManager = this.activity.getSystemService(KeyguardManager.class);

            // Without a KeyguardManager the lock-screen check is skipped and the device counts as
            // available.
            if (keyguardManager == null) {
                return;
            }

            if (!keyguardManager.isKeyguardSecure()) {
                throw new AuthException(ErrorCode.KEY_CHAIN_NOT_PROTECTED);
            }
        }
    }

    /**
     * Resolves either from the catch below, before any prompt is shown, or later from a
     * runWithCipher callback.
     */
    public void encrypt(
            final String key,
            final String message,
            final PromptCallback callback,
            final PromiseResolver promiseResolver
    ) {
        try {
            checkAvailability();
            final Cipher cipher = getCipher();
            // The message is encoded before the prompt so only doFinal is left for the callback;
            // on success the plaintext itself is returned as the result value.
            final byte[] encoded = message.getBytes(StandardCharsets.UTF_8);
            this.promptHelper.setPromptCallback(callback);

            this.runWithCipher(
                    cipher, promiseResolver, () -> {
                        try {
                            // The cipher was initialised without an IV, so the IV it generated is
                            // read back here and stored beside the ciphertext, because decrypt
                            // needs it.
                            final byte[] encrypted = cipher.doFinal(encoded);
                            final EncryptedValue value = EncryptedValue.create(
                                    encrypted,
                                    new IvParameterSpec(cipher.getIV())
                            );
                            this.store.put(key, value);
                            return message;
                        } catch (BadPaddingException | IllegalBlockSizeException exception) {
                            throw new CryptoException(exception);
                        }
                    }
            );
        } catch (CipherWrapper.CipherException | KeyException | AuthException exception) {
            promiseResolver.resolve(new AuthResult.Builder()
                    .setStatus(ErrorCode.KEY_NOT_FOUND)
                    .setValue(exception.getMessage()).build());
        }
    }

    /**
     * Errors from checkAvailability keep their own code, while a failure to build the decrypt
     * cipher, such as an unusable key, resolves KEY_NOT_FOUND with the wrapped message.
     */
    public void decrypt(final String key, final PromptCallback callback, final PromiseResolver promiseResolver) {
        try {
            checkAvailability();
            final EncryptedValue value = this.store.get(key);

            // A missing entry resolves KEY_NOT_FOUND with no value, and no prompt is shown.
            if (value == null) {
                promiseResolver.resolve(new AuthResult.Builder()
                        .setStatus(ErrorCode.KEY_NOT_FOUND).build());
                return;
            }

            // The IV saved by encrypt is required here; CBC decryption with a different IV garbles
            // the first block.
            final Cipher cipher = this.cipherWrapper.initDecryptCipher(value.getIv());
            this.promptHelper.setPromptCallback(callback);

            this.runWithCipher(
                    cipher, promiseResolver, () -> {
                        try {
                            // The bytes are read back as UTF-8, matching how encrypt encoded them;
                            // a padding or block-size failure becomes CryptoException.
                            return new String(
                                    cipher.doFinal(value.getCipherText()),
                                    StandardCharsets.UTF_8
                            );
                        } catch (BadPaddingException | IllegalBlockSizeException exception) {
                            throw new CryptoException(exception);
                        }
                    }
            );
        } catch (CipherWrapper.CipherException exception) {
            promiseResolver.resolve(new AuthResult.Builder()
                    .setStatus(ErrorCode.KEY_NOT_FOUND)
                    .setValue(exception.getMessage()).build());
        } catch (AuthException exception) {
            promiseResolver.resolve(new AuthResult.Builder()
                    .setStatus(exception.getError())
                    .setValue(exception.getMessage()).build());
        }
    }

    /**
     * Removes without checking availability or prompting, and reports AUTHENTICATION_SUCCESS
     * whatever the store held under the key.
     */
    public void remove(final String key, final PromiseResolver promiseResolver) {
        this.store.remove(key);
        promiseResolver.resolve(new AuthResult.Builder()
                .setStatus(ErrorCode.AUTHENTICATION_SUCCESS).build());
    }

    /**
     * Only reports readiness: no prompt is shown and no key is touched. An AuthException here
     * carries no message, so its value is null.
     */
    public void authenticate(final PromiseResolver promiseResolver) {
        try {
            checkAvailability();
            promiseResolver.resolve(new AuthResult.Builder()
                    .setStatus(ErrorCode.AUTHENTICATION_READY).build());
        } catch (AuthException exception) {
            promiseResolver.resolve(new AuthResult.Builder()
                    .setStatus(exception.getError())
                    .setValue(exception.getMessage()).build());
        }
    }

    // On a broken key, drop it together with all stored values and retry with a fresh key.
    private Cipher getCipher() throws CipherWrapper.CipherException, KeyException {
        try {
            return this.cipherWrapper.initEncryptCipher();
        } catch (CipherWrapper.CipherException exception) {
            // Values in the store were encrypted under the deleted key and could no longer be
            // decrypted, so they are cleared with it; a second failure propagates to encrypt's
            // catch.
            this.cipherWrapper.deleteKey();
            this.store.clear();

            return this.cipherWrapper.initEncryptCipher();
        }
    }

    /**
     * The action runs only inside onAuthenticationSucceeded, because the keystore key requires
     * user authentication before the cipher can be used.
     */
    private void runWithCipher(
            final Cipher cipher,
            final PromiseResolver promiseResolver,
            final CryptoAction action
    ) {
        this.promptHelper.authenticate(
                cipher,
                this.activity,
                new BiometricPromptHelper.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded() {
                        try {
                            // A CryptoException from the action, for example a padding failure on
                            // decrypt, is reported as BIOMETRIC_INVALIDATED with the wrapped
                            // message.
                            final String message = action.run();

                            promiseResolver.resolve(new AuthResult.Builder()
                                    .setStatus(ErrorCode.AUTHENTICATION_SUCCESS)
                                    .setValue(message).build());
                        } catch (CryptoException exception) {
                            promiseResolver.resolve(new AuthResult.Builder()
                                    .setStatus(ErrorCode.BIOMETRIC_INVALIDATED)
                                    .setValue(exception.getMessage()).build());
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Only BIOMETRIC_ERROR_USER_CANCELED maps to USER_CANCELED; every other
                        // code, such as a lockout, becomes BIOMETRIC_AUTHENTICATION_FAILED, and
                        // the platform's error text is passed on as the value.
                        ErrorCode status = ErrorCode.BIOMETRIC_AUTHENTICATION_FAILED;

                        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                            status = ErrorCode.USER_CANCELED;
                        }

                        promiseResolver.resolve(new AuthResult.Builder()
                                .setStatus(status)
                                .setValue(errString.toString()).build());
                    }
                }
        );
    }
}
