/*
 * Bridges JS calls to biometric-protected storage. Construction first runs a one-time migration of
 * legacy keys into the encrypted store. The delete, status, read and write calls each build a
 * fresh authenticator through executeBiometricAction, which needs a current activity. It reports
 * any synchronous failure as a resolved UNEXPECTED_ERROR result instead of a rejection. Stored
 * entries are namespaced by joining service id and key.
 */
package com.lorbelio.reactnative.biometric;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import app.biometric.AuthResult;
import app.biometric.BiometricAuthenticator;
import app.biometric.LegacyKeyMigrator;
import app.biometric.PromiseResolver;
import app.biometric.crypto.CipherWrapper;
import app.biometric.crypto.KeyStoreManager;
import app.biometric.prompt.PromptCallback;
import app.biometric.prompt.PromptFactory;
import app.biometric.storage.EncryptedStore;

public class BiometricModule extends ReactContextBaseJavaModule {

    /**
     * Initializes a new instance of {@link BiometricModule}.
     * @param context  the react context
     */
    BiometricModule(ReactApplicationContext context) {
        super(context);
        Context applicationContext = context.getApplicationContext();
        // Migration runs inside the constructor, so it finishes before any JS method on this
        // instance can run; it uses the application context rather than an activity.
        new LegacyKeyMigrator(
                applicationContext,
                new EncryptedStore(applicationContext)
        ).migrateAll();
    }

    @Override
    public String getName() {
        return "BiometricModule";
    }

    /**
     * Executes biometric action after preparing
     * biometric authenticator and promise resolver
     * @param promise the promise
     * @param action the action to run
     */
    private void executeBiometricAction(Promise promise, BiometricAction action) {
        // The resolver is built before the try block so the catch path can still settle the
        // promise.
        PromiseResolver resolver = new PromiseResolver(promise);
        try {
            Activity activity = getCurrentActivity();
            // No activity may be attached, for example while the app is in the background.
            // Throwing here sends the call to the UNEXPECTED_ERROR path.
            if (activity == null) {
                throw new IllegalStateException("Couldn't get current activity");
            }

            // A new authenticator is created for every call, so no prompt or cipher state carries
            // over between calls.
            BiometricAuthenticator authenticator = new BiometricAuthenticator(
                    activity,
                    new PromptFactory().create(),
                    new EncryptedStore(activity),
                    new CipherWrapper(new KeyStoreManager())
            );

            action.run(authenticator, resolver);
        } catch (Exception e) {
            e.printStackTrace();
            AuthResult.Builder builder = new AuthResult.Builder();
            builder.setStatus(BiometricAuthenticator.ErrorCode.UNEXPECTED_ERROR);
            resolver.resolve(builder.build());
        }
    }

    private String formatKey(String serviceId, String key) {
        // For example, serviceId "bank" and key "pin" give "bank_pin". The pairs "a_b"/"c" and
        // "a"/"b_c" both give "a_b_c".
        return String.format("%s_%s", serviceId, key);
    }

    @ReactMethod
    public void deleteValue(
            String serviceId,
            String key,
            Promise promise
    ) {
        executeBiometricAction(promise, (authenticator, resolver) -> authenticator.remove(
                formatKey(serviceId, key),
                resolver
        ));
    }

    @ReactMethod
    public void getStatus(Promise promise) {
        // The same promise is wrapped in a second resolver here instead of the one passed in.
        executeBiometricAction(promise, (authenticator, resolver) ->
                authenticator.authenticate(new PromiseResolver(promise)));
    }

    @ReactMethod
    public void getType(Promise promise) {
        // Neither an activity nor an authenticator is needed here. The status is always success,
        // and the type depends only on the SDK level: "None" below Android M, otherwise
        // "Fingerprint".
        PromiseResolver resolver = new PromiseResolver(promise);

        AuthResult.Builder builder = new AuthResult.Builder();
        builder.setStatus(BiometricAuthenticator.ErrorCode.AUTHENTICATION_SUCCESS);
        builder.setType(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? "None"
                : "Fingerprint");

        resolver.resolve(builder.build());
    }

    @ReactMethod
    public void getValue(
            final String serviceId,
            String key,
            ReadableMap options,
            Promise promise
    ) {
        // Prompt options come from the JS map, and the result is settled through a new resolver on
        // the same promise.
        executeBiometricAction(promise, (authenticator, resolver) ->
                authenticator.decrypt(
                    formatKey(serviceId, key),
                    PromptCallback.fromMap(options),
                    new PromiseResolver(promise)));
    }

    @ReactMethod
    public void setValue(
            String serviceId,
            String key,
            String value,
            ReadableMap options,
            Promise promise
    ) {
        // The plain value is encrypted under the namespaced key, using the resolver prepared by
        // executeBiometricAction.
        executeBiometricAction(promise, (authenticator, resolver) -> authenticator.encrypt(
                formatKey(serviceId, key),
                value,
                PromptCallback.fromMap(options),
                resolver
        ));
    }

    /**
     * Each React method passes a lambda of this shape, which receives the prepared authenticator
     * and resolver.
     */
    private interface BiometricAction {
        void run(BiometricAuthenticator authenticator, PromiseResolver resolver);
    }
}
