/*
 * Groups a family name with its faces; the constructor stores the given list itself, not a copy.
 */
package com.lorbelio.reactnative.hwfingerprint.font;

import java.util.List;

public final class FontFamily {
  public String name;
  public List<FontFace> faces;
  
  public FontFamily(String name, List<FontFace> faces, String sample, String pangram) {
    this.name = name;
    this.faces = faces;
  }
}
