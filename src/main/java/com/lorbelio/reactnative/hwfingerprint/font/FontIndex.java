/*
 * Collects font families and files in two lists that start empty; only code in this package can
 * create one.
 */
package com.lorbelio.reactnative.hwfingerprint.font;

import java.util.ArrayList;
import java.util.List;

public final class FontIndex {
    public List<FontFamily> families = new ArrayList<FontFamily>();
    public List<FontFile> files = new ArrayList<FontFile>();

    FontIndex() {}
  }
