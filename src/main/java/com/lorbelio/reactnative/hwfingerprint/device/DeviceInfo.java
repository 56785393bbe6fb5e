/*
 * Reads app, device, locale and display details for the bridge module, one getter per value, each
 * returning a string. Getters read static Build fields or query the stored context each time they
 * run, so nothing is cached. Version lookups fall back to an empty string when the package manager
 * cannot find the package, and the security patch falls back to running getprop on releases before
 * API 23.
 */
package com.lorbelio.reactnative.hwfingerprint.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorbelio.reactnative.hwfingerprint.font.FontAsset;
import com.lorbelio.reactnative.hwfingerprint.font.FontRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class DeviceInfo {

  private Context context;

  public DeviceInfo(Context c) {
    this.context = c;
  }

  public String getVersionName() {
    // Stays "" if the package lookup throws, so callers get an empty string instead of an
    // exception.
    String versionName = "";

    try {
      versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return versionName;
  }

  public String getBrand() {
    return Build.BRAND;
  }

  public String getBuildNumber() {
    String buildNumber = "";

    try {
      buildNumber = Integer.toString(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return buildNumber;
  }

  public String getBundleId() {
    return this.context.getPackageName();
  }

  public String getCountry() {
    return this.context.getResources().getConfiguration().locale.getCountry();
  }

  /**
   * The annotation only silences the lint warning about reading a hardware identifier; it does not
   * change what is returned.
   */
  @SuppressLint("HardwareIds")
  public String getDeviceId() {
    return Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public String getDeviceName() {
    // Avoids repeating the maker: manufacturer "Maker" with model "Maker X1" gives "Maker X1", and
    // model "X1" also gives "Maker X1". The prefix check is case-sensitive.
    return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
  }

  public String getDeviceResolution() {
    WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);

    int width = metrics.widthPixels;
    int height = metrics.heightPixels;

    // Shorter side comes first so rotation does not change the result: 1920 wide by 1080 high and
    // 1080 by 1920 both give "1080x1920".
    return width > height ? height + "x" + width : width + "x" + height;
  }

  public String getFonts() throws IOException {
    String[] assetFonts = this.context.getAssets().list("fonts");

    // Get additional fonts from FontRegistry
    List<FontAsset> additionalFonts = FontRegistry.getFontAssets();
    // Registry names fill the front of the array and asset names follow; the sort then mixes them.
    String[] fonts = new String[additionalFonts.size() + assetFonts.length];

    // Create font array
    for (int idx = 0; idx < additionalFonts.size(); idx++) {
      fonts[idx] = additionalFonts.get(idx).fileName;
    }

    System.arraycopy(assetFonts, 0, fonts, additionalFonts.size(), assetFonts.length);

    // Sort fonts
    Arrays.sort(fonts, String.CASE_INSENSITIVE_ORDER);

    // Arrays.toString gives "[a, B, c]"; removing the brackets leaves "a, B, c", and no fonts at
    // all gives "". Every bracket character is removed, including any inside a file name.
    return Arrays.toString(fonts).replace("[", "").replace("]", "");
  }

  public String getLanguage() {
    return this.context.getResources().getConfiguration().locale.toLanguageTag();
  }

  public String getManufacturer() {
    return Build.MANUFACTURER;
  }

  public String getModel() {
    return Build.MODEL;
  }

  /**
   * A device model as compared by name: null gives "", anything else is trimmed.
   */
  public static String normalizeModel(String model) {
    return model == null ? "" : model.trim();
  }

  public String getSecurityPatch() {
    String patch = "";

    // SECURITY_PATCH exists from API 23 (M) onward; older releases read the same value from the
    // system property instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      patch = Build.VERSION.SECURITY_PATCH;
    } else {
      try {
        patch = readSystemProperty("ro.build.version.security_patch");
      } catch (Exception ex) {
        patch = "";
      }
    }

    return patch;
  }

  public String getSystemName() {
    return "Android";
  }

  public String getSystemVersion() {
    return Build.VERSION.RELEASE;
  }

  public String getTimezone() {
    return TimeZone.getDefault().getID();
  }

  public String getTimezoneOffset() {
    // The raw offset excludes daylight saving, so the value stays the same across a DST switch.
    return Integer.toString(TimeZone.getDefault().getRawOffset());
  }

  private String readSystemProperty(String propName) throws IOException {
    java.lang.Process process = null;
    BufferedReader reader = null;
    String value = "";

    try {
      // stderr is merged into stdout, so whatever getprop prints first, on either stream, becomes
      // the value.
      process = new ProcessBuilder().command("/system/bin/getprop", propName).redirectErrorStream(true).start();
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      // Only the first line is read; with no output readLine returns null, and that null is what
      // gets returned.
      value = reader.readLine();
    } catch (Exception ex) {
      value = "";
    } finally {
      // Closing can throw IOException, which is why this method declares it; getSecurityPatch
      // turns that into "".
      if (reader != null) {
        reader.close();
      }

      if (process != null) {
        process.destroy();
      }
    }

    return value;
  }

}
