package app.scan.core;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * Barcode format sets, and the formats asked for by an intent.
 */
public final class DecodeFormatManager {

  public static final Set<BarcodeFormat> PRIMARY_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
      BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
  public static final Set<BarcodeFormat> SECONDARY_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
      BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

  /**
   * The comma-separated format names of the SCAN_FORMATS extra, or null when it is absent.
   */
  public static Collection<BarcodeFormat> extractFormats(Intent intent) {
    String names = intent.getStringExtra("SCAN_FORMATS");
    if (names == null) {
      return null;
    }
    // The EnumSet drops repeated names and iterates in declaration order.
    Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
    // Names must equal BarcodeFormat constants after trimming. An unknown name, or an empty extra
    // giving one empty name, makes valueOf throw IllegalArgumentException.
    for (String name : names.split(",")) {
      formats.add(BarcodeFormat.valueOf(name.trim()));
    }
    return formats;
  }
}
