/*
 * Result of a biometric call, assembled through Builder and turned into a React Native map with
 * status, value and, when set, type.
 */
package app.biometric;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class AuthResult {
    /**
     * Holds the builder itself rather than copies of its fields, so setter calls on that builder
     * after build() still change this result.
     */
    private Builder payload;

    /**
     * Status must be set before this is called, since a null status makes getMessage throw; the
     * value key is always written, even as null, and type only when non-null.
     */
    WritableMap toWritableMap() {
        final WritableMap params = Arguments.createMap();
        params.putString("status", this.payload.status.getMessage());
        params.putString("value", this.payload.value);

        if (this.payload.type != null) {
            params.putString("type", this.payload.type);
        }

        return params;
    }

    private AuthResult(final Builder builder) {
        this.payload = builder;
    }

    public static class Builder {
        private BiometricAuthenticator.ErrorCode status;
        private String value;
        private String type = null;

        public Builder setStatus(final BiometricAuthenticator.ErrorCode code) {
            this.status = code;

            return this;
        }

        public Builder setType(final String type) {
            this.type = type;

            return this;
        }

        public Builder setValue(final String value) {
            this.value = value;

            return this;
        }

        public AuthResult build() {
            return new AuthResult(this);
        }
    }
}
