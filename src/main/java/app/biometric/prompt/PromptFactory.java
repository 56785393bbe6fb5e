package app.biometric.prompt;

/**
 * Makes a new prompt helper for each biometric call.
 */
public class PromptFactory {
    /**
     * Each call gives a fresh helper, so prompt texts set on one never carry into another.
     */
    public BiometricPromptHelper create() {
        return new BiometricPromptHelper();
    }
}
