package app.biometric.prompt;

import com.facebook.react.bridge.ReadableMap;

/**
 * The texts of the biometric prompt, from the options JS sends with getValue and setValue.
 * The prompt needs a title and a cancel text, so those fall back to defaults when absent or empty.
 */
public final class PromptCallback {
    /**
     * Fixed at creation; new options need a new instance from fromMap.
     */
    private final String title;
    private final String subtitle;
    private final String description;
    private final String cancel;

    private PromptCallback(final String title, final String subtitle, final String description, final String cancel) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.cancel = cancel;
    }

    public static PromptCallback fromMap(final ReadableMap options) {
        return new PromptCallback(
                text(options, "title", "Confirm your identity"),
                text(options, "subtitle", null),
                text(options, "description", null),
                text(options, "cancel", "Cancel")
        );
    }

    /**
     * A null map, a missing key, a null value and an empty string all give the fallback, so
     * subtitle and description end up null rather than empty.
     */
    private static String text(final ReadableMap options, final String key, final String fallback) {
        final String value = options != null && options.hasKey(key) ? options.getString(key) : null;
        return value == null || value.isEmpty() ? fallback : value;
    }

    String getTitle() {
        return title;
    }

    String getSubtitle() {
        return subtitle;
    }

    String getDescription() {
        return description;
    }

    String getCancel() {
        return cancel;
    }
}
