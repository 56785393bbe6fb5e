/*
 * Moves ciphertexts left in older shared-preferences files into EncryptedStore. migrateAll finds
 * each prefs file whose name ends with the values suffix and takes the text before it as a prefix.
 * migrateUser then copies each key that has both a value and an IV, and afterwards clears both
 * files. The stored bytes are only Base64-decoded, not re-encrypted.
 */
package app.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import app.biometric.storage.EncryptedStore;
import app.biometric.storage.EncryptedValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.spec.IvParameterSpec;

public class LegacyKeyMigrator {
    private Context context;
    private EncryptedStore store;
    private Pattern prefsFilePattern;

    private static class SharedPrefsStore {
        private Context context;
        private String name;
        private SharedPreferences prefs;

        private SharedPrefsStore(final Context context, final String name) {
            this.context = context;
            this.name = name;
            this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        String getString(final String key) {
            return prefs.getString(key, null);
        }

        Map<String, ?> getAll() {
            return prefs.getAll();
        }

        /**
         * The file name is the prefix plus a fixed suffix, the same name listUserPrefs matched
         * without .xml, so a found prefix reopens that file.
         */
        static SharedPrefsStore openValues(final Context context, final String prefix) {
            return new SharedPrefsStore(context, String.format("%sfn_key_f_v", prefix));
        }

        /**
         * apply writes the clear in the background; on API 24 and up the file is also deleted,
         * while below that an empty file remains, which a later migrateAll still finds but which
         * yields no keys.
         */
        void clearAndDelete() {
            prefs.edit().clear().apply();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.deleteSharedPreferences(name);
            }
        }

        static SharedPrefsStore openIvs(final Context context, final String prefix) {
            return new SharedPrefsStore(context, String.format("%sfn_key_f_iv", prefix));
        }
    }

    public LegacyKeyMigrator(final Context context, final EncryptedStore store) {
        this.context = context;
        this.store = store;
        this.prefsFilePattern = Pattern.compile("(.*)fn_key_f_v.xml$");
    }

    // Moves every value/iv pair of one prefs prefix into the store, then wipes the old prefs.
    private void migrateUser(final String prefix) {
        final SharedPrefsStore values = SharedPrefsStore.openValues(this.context, prefix);
        final SharedPrefsStore ivs = SharedPrefsStore.openIvs(this.context, prefix);

        // Keys come from the values file only; a key whose ciphertext or IV is absent is not
        // copied, and is removed with the rest when both files are cleared.
        for (final String key : values.getAll().keySet()) {
            final String cipherText = values.getString(key);
            final String iv = ivs.getString(key);

            if (cipherText != null && iv != null) {
                migrateEntry(prefix, key, cipherText, iv);
            }
        }

        values.clearAndDelete();
        ivs.clearAndDelete();
    }

    public void migrateAll() {
        for (final String prefix : listUserPrefs()) {
            migrateUser(prefix);
        }
    }

    private void migrateEntry(final String prefix, final String key, final String cipherText, final String iv) {
        // Example: prefix u1 and key pin are stored as u1_pin. Base64.decode throws
        // IllegalArgumentException on malformed input, which escapes migrateAll.
        this.store.put(String.format("%s_%s", prefix, key), EncryptedValue.create(
                decodeBase64(cipherText),
                new IvParameterSpec(decodeBase64(iv))
        ));
    }

    private static byte[] decodeBase64(final String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    private ArrayList<String> listUserPrefs() {
        final ArrayList<String> prefixes = new ArrayList<>();
        // Returns an empty list when the shared_prefs directory is absent or cannot be listed.
        final File prefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");

        if (!prefsDir.exists() || !prefsDir.isDirectory()) {
            return prefixes;
        }

        final String[] filenames = prefsDir.list();
        if (filenames == null) {
            return prefixes;
        }

        for (final String filename : filenames) {
            final Matcher matcher = this.prefsFilePattern.matcher(filename);

            // matches needs the whole file name to fit, so abcfn_key_f_v.xml yields prefix abc,
            // while the IV file does not match and is reached only through openIvs.
            if (matcher.matches()) {
                prefixes.add(matcher.group(1));
            }
        }

        return prefixes;
    }
}
