/*
 * Exercises MainApplication's modules and view managers in one sequence, printing whatever each
 * resolves or calls back instead of asserting. It first sets up the device: landscape qualifiers,
 * memory, a fingerprint sensor with one enrolled print, a secure lock screen and storage figures.
 * It then walks through AppInfo, Device, the file picker, the exception manager, the web view,
 * vitals, fingerprint, biometric storage and finally the scan view, which is rendered and fed
 * camera frames through Launcher.scan. Each callback is a print Answer labelled with its call, so
 * the output reads in call order.
 */
package com.lorbelio.mobilebank30;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.JavascriptException;
import com.garnorex.react.vitals.RNVitalsModule;
import com.jalriria.FilePicker;
import com.lorbelio.appbase.AppInfo;
import com.lorbelio.appbase.Device;
import com.lorbelio.mobilebank30.ReactHost.Answer;
import com.lorbelio.host.AndroidKeyStoreStandIn;
import com.lorbelio.mobilebank30.exceptionmanager.UncaughtExceptionsManagerModule;
import com.lorbelio.reactnative.biometric.BiometricModule;
import com.lorbelio.reactnative.hwfingerprint.RNHWFingerprint;
import com.obnefen.reactnative.scanandpay.SPViewModule;
import com.obnefen.reactnative.scanandpay.ScanAndPayView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Plays React Native's part (there is no JS engine here): builds MainApplication's packages on a context over a live
 * MainActivity, then calls each module's methods and each view manager as JS would, printing every promise result,
 * callback and event. Run: mvn -q test -Dtest=ReactNativeExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.FrameCamera.class)
public class ReactNativeExample {
  private ReactHost host;

  @Test
  public void run() throws Exception {
    // Installed before ReactHost builds the packages, so it is in place before any module exists.
    AndroidKeyStoreStandIn.install();
    // The device held in landscape, as the scanner asks.
    RuntimeEnvironment.setQualifiers("w640dp-h480dp-land-mdpi");
    // Built after the qualifiers are set, so MainActivity starts in landscape.
    host = new ReactHost();
    // The device's part: its memory, storage, fingerprint sensor and lock screen.
    ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    memory.totalMem = 4L << 30;
    // 3L << 29 is 1.5 GiB available out of 4 GiB.
    memory.availMem = 3L << 29;
    shadowOf((ActivityManager) host.context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    // The feature flag, detected hardware and one enrolled fingerprint make the sensor appear
    // present and enrolled to any code that asks.
    shadowOf(host.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
    ShadowFingerprintManager fingerprints = Shadow.extract(host.activity.getSystemService(FingerprintManager.class));
    fingerprints.setIsHardwareDetected(true);
    fingerprints.setDefaultFingerprints(1);
    shadowOf(host.activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    // Both directories get 100000 blocks, 60000 free and 50000 available: the files directory is
    // the one RNVitals.getStorage reads, and the external cache is where the picker puts its
    // copies.
    ShadowStatFs.registerStats(host.context.getFilesDir(), 100000, 60000, 50000);
    ShadowStatFs.registerStats(host.context.getExternalCacheDir(), 100000, 60000, 50000);
    System.out.println("modules: " + host.modules.keySet() + ", view managers: " + host.viewManagers.keySet());

    System.out.println("AppInfo constants: " + host.<AppInfo>module("AppInfo").getConstants());

    Device device = host.module("Device");
    // A print Answer is passed as both the success and the error callback, each with its own
    // label, so the output shows which one fired.
    device.setSupportedOrientation("Landscape", print("Device.setSupportedOrientation(Landscape) success"),
        print("Device.setSupportedOrientation error"));
    device.getSupportedOrientation(print("Device.getSupportedOrientation success"),
        print("Device.getSupportedOrientation error"));

    FilePicker picker = host.module("RNFilePicker");
    System.out.println("RNFilePicker constants: " + picker.getConstants());
    Uri picked = Uri.parse("content://com.example.documents/statement.pdf");
    // The picked document is 2048 zero bytes, which the picker copies before resolving.
    shadowOf(host.context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[2048]));
    picker.chooseFile(JavaOnlyMap.of("fileTypes", JavaOnlyArray.of("application/pdf")), print("RNFilePicker.chooseFile"));
    // The picker waits for a result; onActivityResult with request code 1 delivers the user's
    // choice.
    System.out.println("  picker started: " + shadowOf(host.activity).getNextStartedActivityForResult().intent);
    host.context.onActivityResult(host.activity, 1, Activity.RESULT_OK, new Intent().setData(picked));
    // A cancelled pick: the callback receives an error entry instead of a file.
    picker.chooseFile(new JavaOnlyMap(), print("RNFilePicker.chooseFile, then cancelled"));
    host.context.onActivityResult(host.activity, 1, Activity.RESULT_CANCELED, null);

    UncaughtExceptionsManagerModule exceptions = host.module("ExceptionsManager");
    try {
      // A fatal report throws JavascriptException; catching it lets the run continue to the
      // remaining modules.
      exceptions.reportFatalException("TypeError: undefined is not an object", JavaOnlyArray.of(
          JavaOnlyMap.of("methodName", "onPress", "file", "index.bundle", "lineNumber", 120, "column", 14)), 1);
    } catch (JavascriptException e) {
      System.out.println("ExceptionsManager.reportFatalException threw " + e);
    }

    // Tag 3 only becomes the view's id; this view is never added to the window.
    View webView = host.createView("OpenBankingWebview", 3);
    System.out.println("OpenBankingWebview view: " + webView.getClass().getName() + ", layer type "
        + (webView.getLayerType() == View.LAYER_TYPE_SOFTWARE ? "software" : webView.getLayerType()));

    RNVitalsModule vitals = host.module("RNVitals");
    vitals.getMemory(print("RNVitals.getMemory"));
    vitals.getStorage(print("RNVitals.getStorage"));

    RNHWFingerprint fingerprint = host.module("RNHWFingerprint");
    // Each @ReactMethod of the fingerprint module is invoked reflectively with a success and a
    // failure callback, so each must take exactly those two arguments, or invoke throws
    // IllegalArgumentException.
    for (Method method : RNHWFingerprint.class.getMethods()) {
      if (method.isAnnotationPresent(ReactMethod.class)) {
        method.invoke(fingerprint, print("RNHWFingerprint." + method.getName() + " success"),
            print("RNHWFingerprint." + method.getName() + " failure"));
      }
    }

    BiometricModule biometric = host.module("BiometricModule");
    biometric.getStatus(print("BiometricModule.getStatus"));
    biometric.getType(print("BiometricModule.getType"));
    ReadableMap prompt = JavaOnlyMap.of("title", "Sign in", "cancel", "Not now");
    // setValue opens a biometric prompt and waits; authenticateCurrentSessionSuccessfully accepts
    // it, and idling the main looper delivers the outcome to the callback before the next call
    // starts.
    biometric.setValue("bank", "pin", "1234", prompt, print("BiometricModule.setValue, prompt accepted"));
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    // Reads the stored value back through a second prompt, which is accepted the same way.
    biometric.getValue("bank", "pin", prompt, print("BiometricModule.getValue, prompt accepted"));
    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
    shadowOf(Looper.getMainLooper()).idle();
    biometric.deleteValue("bank", "pin", print("BiometricModule.deleteValue"));

    SPViewModule scanModule = host.module("SPViewModule");
    scanModule.isDeviceSupported(print("SPViewModule.isDeviceSupported"));
    // Each pair is a scanner mode and a picture under scanner/ on the test classpath, used as the
    // camera frames for that mode.
    String[][] scans = {{"dk_bills", "dk_bill.png"}, {"se_bills", "se_bill.png"}, {"fi_bills", "fi_barcode.png"},
        {"dk_passport", "dk_passport.png"}, {"dk_identification_cards", "dk_id_card.png"}};
    for (String[] scan : scans) {
      ReadableMap props = JavaOnlyMap.of("mode", scan[0], "sound", false, "frameColor", 0xFF00A0E0,
          "dkPassportFaceDetection", false, "scannerState", "start");
      System.out.println("SPViewManager props " + props + ", camera frames from scanner/" + scan[1]);
      // Cleared so that only this mode's events are printed below.
      host.context.getJSCalls().clear();
      // The same tag, 21, is used every time; the view is removed at the end of each pass, so only
      // one scan view is in the window at once.
      View scanView = host.render("SPViewManager", 21, props);
      try (InputStream in = getClass().getClassLoader().getResourceAsStream("scanner/" + scan[1])) {
        // At most 60 frames, 100 ms apart, with no taps; Launcher.scan returns early once the
        // activity finishes.
        Launcher.scan(host.activity, 60, new String[0], BitmapFactory.decodeStream(in));
      }
      // Each recorded JS call is an array whose index 1 is the target view, index 2 the event name
      // and index 3 the payload.
      for (Object[] call : host.context.getJSCalls()) {
        // Any run of more than 60 such characters is cut to its first 60 plus "...": a
        // 100-character run prints as 60 characters followed by "...".
        String event = String.valueOf(call[3]).replaceAll("([A-Za-z0-9+/=]{60})[A-Za-z0-9+/=]+", "$1...");
        System.out.println("  event " + call[2] + " to view " + call[1] + ": " + event);
      }
      // Stops the scanner, then idles the main looper so the stop is processed before the static
      // scanning flag is printed.
      scanModule.scannerStateStop();
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("SPViewModule.scannerStateStop: scanning " + ScanAndPayView.scanning);
      ((ViewGroup) scanView.getParent()).removeView(scanView);
    }
  }

  /** A promise or callback that prints what it is given. */
  private static Answer print(String label) {
    // Both methods are overridden, so this Answer never fills its values list; it only prints.
    return new Answer() {
      @Override
      public void resolve(Object value) {
        System.out.println(label + " resolved: " + value);
      }

      @Override
      public void invoke(Object... args) {
        System.out.println(label + " called with " + java.util.Arrays.toString(args));
      }
    };
  }
}
