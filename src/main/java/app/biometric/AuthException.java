/*
 * Checked exception carrying the ErrorCode that callers copy into the status of the resolved
 * result.
 */
package app.biometric;

class AuthException extends Exception {
    private BiometricAuthenticator.ErrorCode error;

    AuthException(final BiometricAuthenticator.ErrorCode error) {
        this.error = error;
    }

    BiometricAuthenticator.ErrorCode getError() {
        return error;
    }
}
