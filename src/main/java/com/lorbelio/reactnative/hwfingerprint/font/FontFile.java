/*
 * A plain mutable record of a font file's name, path and size, set field by field.
 */
package com.lorbelio.reactnative.hwfingerprint.font;

public final class FontFile {
    public String name;
    public String path;
    public int size;
  }
