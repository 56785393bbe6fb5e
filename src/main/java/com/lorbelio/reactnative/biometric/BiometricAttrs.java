/*
 * Holds two fixed integer identifiers as public static constants.
 */
package com.lorbelio.reactnative.biometric;

public final class BiometricAttrs {
  public static final int crypto_fingerprint_fallback_prefixes = 0x7f030000;
  public static final int hide_fingerprint_instantly_prefixes = 0x7f030001;
}
