/*
 * Resolves a React Native promise with an AuthResult's map; this class only resolves, so failures
 * travel in the status field.
 */
package app.biometric;

import com.facebook.react.bridge.Promise;

public class PromiseResolver {
    private Promise promise;

    public PromiseResolver(final Promise promise) {
        this.promise = promise;
    }

    public void resolve(final AuthResult result) {
        promise.resolve(result.toWritableMap());
    }
}
