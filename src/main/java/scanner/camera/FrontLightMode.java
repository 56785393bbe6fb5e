package scanner.camera;

import android.content.SharedPreferences;

/**
 * Front light setting: always on, switched by ambient light (AUTO), or off.
 */
public enum FrontLightMode {
    ON, AUTO, OFF;

    /**
     * Reads "preferences_front_light_mode"; OFF when it is not set.
     */
    public static FrontLightMode fromPreferences(SharedPreferences preferences) {
        // The stored name must match a constant exactly; any other string makes valueOf throw
        // IllegalArgumentException.
        return valueOf(preferences.getString("preferences_front_light_mode", OFF.name()));
    }
}
