/*
 * Builds a decode hint map from an intent's extras by looking for an extra named after each hint
 * type; returns null when there are no extras.
 */
package app.scan.core;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Extract decoding hints from a collection of intent extras.
 */
public final class IntentHintsParser {

  private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    public static Map<DecodeHintType, Object> extractHints(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras == null || extras.isEmpty()) {
            return null;
        }

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

        for (DecodeHintType decodeHintType : DecodeHintType.values()) {

            // Skipped even if an extra with that name exists, so the map never holds these three
            // keys.
            if (decodeHintType == DecodeHintType.CHARACTER_SET
                    || decodeHintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK
                    || decodeHintType == DecodeHintType.POSSIBLE_FORMATS) {
                // This hint is specified/handled separately
                continue;
            }

            String expectedName = decodeHintType.name();
            if (extras.containsKey(expectedName)) {
                if (decodeHintType.getValueType().equals(Void.class)) {
                    // Void hints are just flags to turn on some feature, specified by their presence.
                    hints.put(decodeHintType, Boolean.TRUE);
                } else {
                    Object hintData = extras.get(expectedName);
                    // An extra that is not an instance of the hint's value type is skipped, so a
                    // mismatched extra leaves that hint absent instead of failing.
                    if (decodeHintType.getValueType().isInstance(hintData)) {
                        hints.put(decodeHintType, hintData);
                    }
                }

            }
        }

        // May be empty, but is never null once extras exist.
        return hints;
    }
}
