package app.biometric.prompt;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import javax.crypto.Cipher;

/**
 * Shows the system biometric prompt for one cipher and reports exactly one outcome per attempt.
 */
public class BiometricPromptHelper {
    private PromptCallback promptCallback;

    public interface AuthenticationCallback {
        void onAuthenticationSucceeded();

        void onAuthenticationError(int errorCode, CharSequence errString);
    }

    public void setPromptCallback(final PromptCallback promptCallback) {
        this.promptCallback = promptCallback;
    }

    /**
     * The cipher goes in as the prompt's CryptoObject, so a success unlocks it. A finger that is not
     * recognised keeps the prompt open; the cancel button ends the attempt with error code 13.
     */
    public void authenticate(final Cipher cipher, final Activity activity, final AuthenticationCallback callback) {
        // Read once before posting, so a later setPromptCallback does not change an attempt
        // already queued. setPromptCallback must have been called first, as every text is read
        // from it.
        final PromptCallback texts = this.promptCallback;

        activity.runOnUiThread(() -> {
            // One Attempt per call. The cancel button and the system both report through it, so
            // only the first of them reaches the callback.
            final Attempt attempt = new Attempt(callback);

            // The prompt is built and shown on the UI thread, and every callback uses the main
            // executor, which is why Attempt needs no locking.
            new BiometricPrompt.Builder(activity)
                    .setTitle(texts.getTitle())
                    .setSubtitle(texts.getSubtitle())
                    .setDescription(texts.getDescription())
                    .setNegativeButton(texts.getCancel(), activity.getMainExecutor(), (dialog, which) ->
                            attempt.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, texts.getCancel()))
                    .build()
                    .authenticate(new BiometricPrompt.CryptoObject(cipher), new CancellationSignal(),
                            activity.getMainExecutor(), attempt);
        });
    }

    // Hands on the first outcome only; every call arrives on the main thread.
    private static final class Attempt extends BiometricPrompt.AuthenticationCallback {
        private final AuthenticationCallback callback;
        private boolean done;

        Attempt(final AuthenticationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
            if (!done) {
                done = true;
                callback.onAuthenticationSucceeded();
            }
        }

        @Override
        public void onAuthenticationError(final int errorCode, final CharSequence errString) {
            if (!done) {
                done = true;
                callback.onAuthenticationError(errorCode, errString);
            }
        }
    }
}
