package com.lorbelio.reactnative.hwfingerprint.font;

import java.util.Collections;
import java.util.List;

/**
 * Fonts the app ships outside its assets/fonts folder; this app ships none.
 */
public final class FontRegistry {
  private FontRegistry() {}

  public static List<FontAsset> getFontAssets() {
    // Immutable; callers cannot add to it.
    return Collections.emptyList();
  }
}
