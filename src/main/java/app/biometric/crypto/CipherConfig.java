/*
 * Builds the AES/CBC/PKCS7Padding transformation, matching the block mode and padding that
 * KeyStoreManager allows for the key.
 */
package app.biometric.crypto;

import android.security.keystore.KeyProperties;

public class CipherConfig {
    static String transformation() {
        return String.format("%s/%s/%s", KeyProperties.KEY_ALGORITHM_AES, KeyProperties.BLOCK_MODE_CBC, KeyProperties.ENCRYPTION_PADDING_PKCS7);
    }
}
