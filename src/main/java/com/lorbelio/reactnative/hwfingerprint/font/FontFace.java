/*
 * Describes one face of a font family by style name and numeric weight.
 */
package com.lorbelio.reactnative.hwfingerprint.font;

public final class FontFace {
  public String style;
  public int weight;
  
  FontFace(String style, int weight, boolean italics) {
    this.style = style;
    this.weight = weight;
  }
}
