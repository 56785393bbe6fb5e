/*
 * Holds a font file name that DeviceInfo.getFonts adds to its list.
 */
package com.lorbelio.reactnative.hwfingerprint.font;

public final class FontAsset {
    public String fileName;

    public FontAsset(String fontFileName, String appId) {
        this.fileName = fontFileName;
    }
}
