/*
 * Tests the React Native biometric module and the device fingerprint module inside a ReactHost,
 * whose activity provides system services and preferences. AndroidKeyStoreStandIn is installed
 * before the host is built. device() sets fingerprint hardware, enrolled fingerprints and the lock
 * screen through Robolectric shadows. Every callback argument lands in results, and last() reads
 * the newest one after optionally answering the prompt. Modules usually come from host.module;
 * module() builds a fresh one from MainApplication's packages, so its start-up work runs after a
 * test has written legacy preferences.
 */
package com.lorbelio.mobilebank30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.Base64;

import app.biometric.crypto.CipherWrapper;
import app.biometric.crypto.KeyStoreManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.lorbelio.host.AndroidKeyStoreStandIn;
import com.lorbelio.reactnative.biometric.BiometricModule;
import com.lorbelio.reactnative.biometric.BiometricPackage;
import com.lorbelio.reactnative.hwfingerprint.RNHWFingerprint;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The biometric and device fingerprint modules as MainApplication's packages make them, with MainActivity live. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModulesTest {
  /**
   * Appended in call order by every callback; tests index it by the number of calls made so far.
   */
  private final List<Object> results = new ArrayList<>();
  private ReactHost host;
  private MainActivity activity;

  @Before
  public void setUp() {
    AndroidKeyStoreStandIn.install();
    host = new ReactHost();
    activity = host.activity;
  }

  /** A new module from its package, for the legacy values written after ReactHost built its own. */
  private <T extends NativeModule> T module(Class<? extends ReactPackage> packageClass, String name) {
    // Returns the first module with the given name from a package of the given class; the cast is
    // unchecked. If no package supplies the name, the test fails with an AssertionError.
    MainApplication application = (MainApplication) activity.getApplication();
    for (ReactPackage reactPackage : application.getReactNativeHost().getPackages()) {
      if (packageClass.isInstance(reactPackage)) {
        for (NativeModule module : reactPackage.createNativeModules(host.context)) {
          if (module.getName().equals(name)) {
            return (T) module;
          }
        }
      }
    }
    throw new AssertionError(name + " is not registered");
  }

  private BiometricModule biometric() {
    return host.module("BiometricModule");
  }

  private void device(boolean hardware, int fingerprints, boolean lockScreen) {
    // The hardware flag sets both the system feature and the fingerprint manager, so either check
    // in the module sees the same device.
    shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, hardware);
    ShadowFingerprintManager fingerprintManager = Shadow.extract(activity.getSystemService(FingerprintManager.class));
    fingerprintManager.setIsHardwareDetected(hardware);
    fingerprintManager.setDefaultFingerprints(fingerprints);
    // A secure keyguard stands for a set lock screen.
    shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(lockScreen);
  }

  /** The status and value of the last result, after the prompt (if any) has answered. */
  private String last(Runnable prompt) {
    // The prompt's answer is delivered through the main looper, so it is idled before the result
    // is read; without a prompt the last result is read as it is.
    if (prompt != null) {
      prompt.run();
      shadowOf(Looper.getMainLooper()).idle();
    }
    ReadableMap result = (ReadableMap) results.get(results.size() - 1);
    // A missing value prints as "null", as in "Success:null".
    return result.getString("status") + ":" + result.getString("value");
  }

  /**
   * The title is shown on the prompt; "cancel" labels its cancel button.
   */
  private static final ReadableMap OPTIONS = JavaOnlyMap.of("title", "Sign in", "cancel", "Not now");

  @Test
  public void valuesAreKeptEncryptedBehindThePromptAndDeleted() {
    device(true, 1, true);
    BiometricModule module = biometric();

    module.setValue("pay", "pin", "1234", OPTIONS, results::add);
    // setValue opens a prompt whose title comes from OPTIONS.
    assertEquals("Sign in", ShadowBiometricPrompt.getCurrentPrompt().getTitle().toString());
    assertEquals("Success:1234", last(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully));
    String stored = activity.getSharedPreferences("biometric_encrypted_store", Context.MODE_PRIVATE).getAll().toString();
    // The entry is keyed by service and key joined with "_", and the plain value does not appear
    // in the stored preferences.
    assertTrue(stored.contains("pay_pin") && !stored.contains("1234"));

    // Null options still lead to a prompt that must be answered before the value returns.
    module.getValue("pay", "pin", null, results::add);
    assertEquals("Success:1234", last(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully));

    // Deleting answers without a prompt, and reading the deleted key answers ItemNotFound without
    // a prompt.
    module.deleteValue("pay", "pin", results::add);
    assertEquals("Success:null", last(null));
    module.getValue("pay", "pin", OPTIONS, results::add);
    assertEquals("ItemNotFound:null", last(null));
    // One result per call: no call answered twice.
    assertEquals(4, results.size());
  }

  @Test
  public void aCancelledPromptAnswersOnceWithUserCanceled() {
    device(true, 1, true);
    biometric().setValue("pay", "pin", "1234", OPTIONS, results::add);

    assertEquals("UserCanceled:Cancelled",
        last(() -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(
            BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled")));
    // The cancelled prompt produced one result only.
    assertEquals(1, results.size());
  }

  @Test
  public void statusReportsTheFirstMissingPiece() {
    BiometricModule module = biometric();
    String[] expected = {"TouchIDNotAvailableOnDevice", "TouchIDNotEnrolled", "PasscodeNotSet", "Success"};
    for (int step = 0; step < expected.length; step++) {
      // Step 0 has no hardware, step 1 has hardware but no fingerprint, step 2 lacks only the lock
      // screen, and step 3 has everything. The status therefore reports hardware first, then
      // enrolment, then the passcode.
      device(step > 0, step > 1 ? 1 : 0, step > 2);
      module.getStatus(results::add);
      assertEquals(expected[step], ((ReadableMap) results.get(step)).getString("status"));
    }

    module.getType(results::add);
    // Index 4 follows the four status results.
    assertEquals("Fingerprint", ((ReadableMap) results.get(4)).getString("type"));
  }

  @Test
  public void legacyValuesMigratedAtStartAreReadable() throws Exception {
    device(true, 1, true);
    // A value encrypted with the legacy cipher is stored Base64-encoded, with its IV, under "pin"
    // in the two legacy preference files.
    Cipher cipher = new CipherWrapper(new KeyStoreManager()).initEncryptCipher();
    byte[] cipherText = cipher.doFinal("4321".getBytes(StandardCharsets.UTF_8));
    SharedPreferences.Editor values = activity.getSharedPreferences("u1fn_key_f_v", Context.MODE_PRIVATE).edit();
    SharedPreferences.Editor ivs = activity.getSharedPreferences("u1fn_key_f_iv", Context.MODE_PRIVATE).edit();
    assertTrue(values.putString("pin", Base64.encodeToString(cipherText, Base64.DEFAULT)).commit());
    assertTrue(ivs.putString("pin", Base64.encodeToString(cipher.getIV(), Base64.DEFAULT)).commit());

    BiometricModule module = module(BiometricPackage.class, "BiometricModule");
    // Creating the module migrates the legacy values at once, and the old values file is gone
    // afterwards.
    assertFalse(new File(activity.getApplicationInfo().dataDir, "shared_prefs/u1fn_key_f_v.xml").exists());

    module.getValue("u1", "pin", OPTIONS, results::add);
    // After migration the value reads back under service "u1" once the prompt succeeds.
    assertEquals("Success:4321", last(ShadowBiometricPrompt::authenticateCurrentSessionSuccessfully));
  }

  @Test
  public void fingerprintAttributesAnswerThroughTheSuccessCallback() throws Exception {
    RNHWFingerprint module = host.module("RNHWFingerprint");
    Map<String, Object> values = new HashMap<>();
    for (Method method : RNHWFingerprint.class.getMethods()) {
      if (method.isAnnotationPresent(ReactMethod.class)) {
        // The success callback asserts that each method answers once, since put returns null only
        // for a new name. The failure callback stores an AssertionError, which the final loop
        // reports.
        Callback success = args -> assertEquals(null, values.put(method.getName(), args[0]));
        Callback failure = args -> values.put(method.getName(), new AssertionError(Arrays.toString(args)));
        method.invoke(module, success, failure);
      }
    }

    // Eighteen @ReactMethod methods answered.
    assertEquals(18, values.size());
    assertEquals("1.0", values.get("getAppVersion"));
    assertEquals("1", values.get("getBuildNumber"));
    assertEquals("com.lorbelio.mobilebank30", values.get("getBundleId"));
    assertEquals("Android", values.get("getSystemName"));
    assertEquals("", values.get("getFonts"));
    assertEquals(false, values.get("isTablet"));
    String[] sides = ((String) values.get("getDeviceResolution")).split("x");
    // The resolution is "width x height" with the shorter side first.
    assertTrue(Integer.parseInt(sides[0]) <= Integer.parseInt(sides[1]));
    for (Object value : values.values()) {
      assertFalse(value instanceof AssertionError);
    }
  }
}
