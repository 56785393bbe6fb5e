package app.biometric.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps encrypted values in one SharedPreferences file, each as Base64 IV and ciphertext joined by ":".
 * The file name must not end in "fn_key_f_v", or LegacyKeyMigrator would take it for a legacy file.
 */
public class EncryptedStore {
    private static final String FILE_NAME = "biometric_encrypted_store";
    private final SharedPreferences prefs;

    public EncryptedStore(final Context context) {
        this.prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(final String key, final EncryptedValue value) {
        // apply writes to disk in the background but updates the in-memory copy at once, so a get
        // right after sees the new value.
        prefs.edit().putString(key, encode(value.getIv().getIV()) + ":" + encode(value.getCipherText())).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public EncryptedValue get(final String key) {
        final String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }

        // Base64 never contains ':', so the first colon separates the IV from the ciphertext.
        final int split = stored.indexOf(':');
        return EncryptedValue.create(
                Base64.decode(stored.substring(split + 1), Base64.NO_WRAP),
                new IvParameterSpec(Base64.decode(stored.substring(0, split), Base64.NO_WRAP))
        );
    }

    public void remove(final String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this file.
        prefs.edit().clear().apply();
    }

    private static String encode(final byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
