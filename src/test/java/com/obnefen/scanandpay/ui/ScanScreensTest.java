/*
 * Starts each scanner screen through Launcher, with extras written as a semicolon-separated
 * key=value string. It feeds the screen pictures from test resources as camera frames, then checks
 * how the screen ends: finishing, the result code, and the return.result string array. start()
 * destroys any previous controller and clears the ScreenSize cache before launching, and the
 * @After hook destroys the last one, so only one screen is alive at a time. Code 100 comes with
 * returned values and 101 with the scan timeout. The last test changes static thresholds in
 * app.scan.ocr.ScanConfig and restores them.
 */
package com.obnefen.scanandpay.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorbelio.mobilebank30.Launcher;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import display.util.ScreenSize;
import scanner.R;

/** The scanner screens as the program starts them, fed with camera frames made from the pictures in scanner/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.FrameCamera.class)
public class ScanScreensTest {
  /**
   * This is the line the test screen shows for its first bundled image, and the line the debug
   * text ends with. It holds the DK values 71, 000000001234566 and 12345678.
   */
  private static final String DK_LINE = "+71<000000001234566+12345678<";
  /**
   * The DK passport scan returns this MRZ line as its first value.
   */
  private static final String MRZ = "2063019924DNK8001014M3001011010180<1234<<<04";
  /**
   * Holds the current screen, so destroy() and the tests that pause or stop it act on the right
   * activity.
   */
  private ActivityController<? extends Activity> controller;

  @After
  public void destroy() {
    if (controller != null) {
      controller.destroy();
    }
  }

  /**
   * Destroying first means a test that starts several screens in a loop never leaves an earlier
   * one running.
   */
  private Activity start(Class<? extends Activity> screen, String extras) {
    destroy();
    ScreenSize.clearCache(); // a fresh process: no screen size kept from other tests
    // A string such as "extra.mode=DK_BILLS;extra.wait_after_scan=20000L" is turned into the
    // launch intent's extras by Launcher.parseExtras.
    controller = Launcher.start(screen, new Intent().putExtras(Launcher.parseExtras(extras)));
    return controller.get();
  }

  /** Feeds the pictures (2 s each, in turn) until the screen finishes or frames run out, tapping the given views. */
  private static void feed(Activity activity, int frames, String taps, String... names) throws Exception {
    // Each picture is looked up on the classpath as /scanner/<name>.png, so callers pass names
    // without the extension.
    Bitmap[] pictures = new Bitmap[names.length];
    for (int i = 0; i < names.length; i++) {
      try (InputStream in = ScanScreensTest.class.getResourceAsStream("/scanner/" + names[i] + ".png")) {
        pictures[i] = BitmapFactory.decodeStream(in);
      }
    }
    // An empty taps string means no taps; otherwise it is split on commas, so
    // "button_flash,preview_view" names two views.
    Launcher.scan(activity, frames, taps.isEmpty() ? new String[0] : taps.split(","), pictures);
  }

  private static Activity scan(Activity activity, String... pictures) throws Exception {
    // Feeds 300 frames with no taps and returns the activity, so the call can be nested inside
    // assertResult.
    feed(activity, 300, "", pictures);
    return activity;
  }

  /**
   * When no values are given, only finishing and the result code are checked; the FI test and the
   * cancel cases rely on this.
   */
  private static void assertResult(Activity activity, int code, String... values) {
    assertTrue(activity.isFinishing());
    assertEquals(code, shadowOf(activity).getResultCode());
    if (values.length > 0) {
      assertArrayEquals(values, shadowOf(activity).getResultIntent().getStringArrayExtra("return.result"));
    }
  }

  @Test
  public void dkBillReturnsTheCodeLineAfterTheWait() throws Exception {
    // With a 20000 ms wait_after_scan, the screen must still be running after 60 frames. It may
    // finish with the three DK values only after 20 s of main-looper time.
    Activity activity = start(ScanAndPayScanActivity.class, "extra.mode=DK_BILLS;extra.wait_after_scan=20000L");
    feed(activity, 60, "", "dk_bill");
    assertFalse(activity.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertResult(activity, 100, "71", "000000001234566", "12345678");
  }

  @Test
  public void noBillInOneAndThreeSteps() throws Exception {
    // Single-step mode reads only the reference. Three-step mode takes one picture per value, in
    // the order reference, amount, account.
    assertResult(scan(start(ScanAndPayScanActivity.class, "extra.mode=NO_BILLS_SINGLE_STEP"), "no_reference"),
        100, "1234567897");
    assertResult(scan(start(ScanAndPayScanActivity.class, "extra.mode=NO_BILLS_THREE_STEP"),
        "no_reference", "no_amount", "no_account"), 100, "1234567897", "1234.5", "12345678903");
  }

  @Test
  public void seBillInFreeAndFixedOrder() throws Exception {
    // Both SE modes must return the same three values from a single picture, and the recipient
    // keeps its # marks.
    for (String mode : new String[] {"SE_BILLS_FREE_STEPS", "SE_BILLS_FIXED_STEPS"}) {
      assertResult(scan(start(ScanAndPayScanActivity.class, "extra.mode=" + mode), "se_bill"),
          100, "1234567897", "12345.0", "50501055#41#");
    }
  }

  @Test
  public void fiBarcodeGivesAccountAmountReferenceAndDueDate() throws Exception {
    Activity activity = scan(start(ScanAndPayScanActivity.class, "extra.mode=FI_BARCODES"), "fi_barcode");
    assertResult(activity, 100);
    String[] values = shadowOf(activity).getResultIntent().getStringArrayExtra("return.result");
    // Only the first three values are compared here; the fourth is the due date, checked next.
    assertArrayEquals(new String[] {"FI2112345600000785", "123.45", "12345"}, java.util.Arrays.copyOf(values, 3));
    // The expected value is local midnight of the due date in the JVM's default zone, given in
    // epoch milliseconds. Because it uses the same zone as the screen, the check holds wherever
    // the tests run.
    long midnight = LocalDate.of(2025, 1, 31).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    assertEquals("/Date(" + midnight + ")/", values[3]);
  }

  @Test
  public void dkPassportGivesTheMrzLineAndTheFaceValue() throws Exception {
    // Robolectric's FaceDetector finds no face; one miss is allowed, and the face value is then "0".
    assertResult(scan(start(ScanAndPayScanActivity.class, "extra.mode=DK_PASSPORT"), "dk_passport"), 100, MRZ, "0");
  }

  @Test
  public void foreignPassportWaitsForTheConfirmTap() throws Exception {
    Activity activity = start(ScanAndPayScanActivity.class, "extra.mode=FOREIGN_PASSPORT");
    // The confirm button is not shown before any frame has arrived.
    View confirm = activity.findViewById(R.id.take_picture_button);
    assertFalse(confirm.isShown());
    scan(activity, "dk_passport");
    assertResult(activity, 100, "0");
  }

  @Test
  public void dkDrivingLicencesOfAllThreeEras() throws Exception {
    // Each row holds the mode suffix, the picture suffix and the era-specific first value. That
    // value has eight digits for the two newer eras and six for the oldest; the remaining values
    // are the same for all three.
    String[][] eras = {
        {"AFTER_2013", "after_2013", "01022030"}, {"1997_TO_2013", "1997_to_2013", "20300115"},
        {"PRE_1997", "pre_1997", "010214"}};
    for (String[] era : eras) {
      Activity activity = start(ScanAndPayScanActivity.class, "extra.mode=DK_DRIVERS_LICENSE_" + era[0]);
      assertResult(scan(activity, "dk_licence_" + era[1]), 100, era[2], "0101901234", "12345678", "0");
    }
  }

  @Test
  public void dkIdCardGivesTheBarcodeNumber() throws Exception {
    assertResult(scan(start(ScanAndPayScanActivity.class, "extra.mode=DK_IDENTIFICATION_CARDS"), "dk_id_card"),
        100, "1234567890");
  }

  @Test
  public void timeoutBackAndPauseEndTheScan() throws Exception {
    // With scan_timeout 2 and a picture that holds no DK bill, the screen ends with code 101.
    assertResult(scan(start(ScanAndPayScanActivity.class, "extra.mode=DK_BILLS;extra.scan_timeout=2"),
        "no_reference"), 101);

    Activity activity = start(ScanAndPayScanActivity.class, "extra.mode=DK_BILLS");
    // One frame followed by a back tap cancels the scan.
    feed(activity, 1, "back", "dk_bill");
    assertResult(activity, Activity.RESULT_CANCELED);

    activity = start(ScanAndPayScanActivity.class, "extra.mode=DK_BILLS");
    feed(activity, 1, "", "dk_bill");
    // Pausing a screen that has already received a frame must finish it.
    controller.pause();
    assertTrue(activity.isFinishing());

    start(ScanAndPayScanActivity.class, "extra.mode=DK_BILLS"); // left before the camera opened: no crash
    controller.pause().stop().destroy();
    // This controller is already destroyed, so clearing the field stops the @After hook from
    // destroying it a second time.
    controller = null;
  }

  @Test
  public void flashFocusDebugFrameAndClose() throws Exception {
    Activity activity = start(ScanAndPayScanActivity.class, "extra.mode=DK_BILLS;extra.debug=true");
    // The taps turn on the torch and request autofocus. With debug=true the screen also shows the
    // recognised line and saves frames as PNG files.
    feed(activity, 300, "button_flash,preview_view", "dk_bill");
    Camera camera = Launcher.FrameCamera.opened;
    assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
    assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    assertTrue(((TextView) activity.findViewById(R.id.recognizedTextInfo)).getText().toString().endsWith(": " + DK_LINE));
    // Saved frames go into ScanAndPay under external storage, named scanandpay_ followed by
    // digits.
    String[] saved = new File(Environment.getExternalStorageDirectory(), "ScanAndPay").list();
    assertTrue(saved.length > 0 && saved[0].matches("scanandpay_\\d+\\.png"));

    activity = start(ScanAndPayScanActivity.class, "extra.mode=DK_BILLS");
    // A close tap after one frame cancels, just as back does.
    feed(activity, 1, "button_close", "dk_bill");
    assertResult(activity, Activity.RESULT_CANCELED);
  }

  @Test
  public void fragmentScreenReturnsAfterTheWait() throws Exception {
    // The fragment-hosted screen must keep the same wait and return the same result as the
    // activity screen.
    Activity activity = start(ScanAndPayScanFragmentActivity.class, "extra.mode=DK_BILLS;extra.wait_after_scan=20000L");
    feed(activity, 60, "", "dk_bill");
    assertFalse(activity.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertResult(activity, 100, "71", "000000001234566", "12345678");
  }

  @Test
  public void testScreenDecodesTheBundledImagesAndFollowsTheSliders() {
    // With no extras, the test screen decodes its bundled image at start. A tap on imageContainer
    // then shows the decoded line of a second image.
    Activity activity = start(ScanAndPayTestActivity.class, "");
    TextView decoded = activity.findViewById(R.id.recognizedTextInfo);
    assertEquals(DK_LINE, decoded.getText().toString());
    Launcher.tap(activity, "imageContainer");
    assertEquals("1234567897 1234 50 < 9 > 12345678903<", decoded.getText().toString());

    try {
      // Row 1 is the recognition threshold. Sliding it to the end shows 1.0, and the decoded text
      // then contains a ?.
      ViewGroup threshold = slideToEnd(activity, 1);
      assertEquals("kRecognitionThreshold: 1.0", ((TextView) threshold.findViewById(R.id.title)).getText().toString());
      assertTrue(decoded.getText().toString(), decoded.getText().toString().contains("?"));
      slideToEnd(activity, 2); // every row must be all ink: no line is found
      assertEquals("", decoded.getText().toString());
    } finally {
      // Restores the static thresholds the sliders changed, so later tests do not run with them.
      app.scan.ocr.ScanConfig.recognitionThreshold = 0.6f;
      app.scan.ocr.ScanConfig.minThreshold = 0.05f;
    }
  }

  /**
   * A press and release at the track's right end moves the SeekBar to its maximum. row indexes the
   * children of api_controls.
   */
  private static ViewGroup slideToEnd(Activity activity, int row) {
    ViewGroup control = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.api_controls)).getChildAt(row);
    SeekBar seekBar = control.findViewById(R.id.seekbar);
    // The last point of the track is the width minus the right padding.
    float x = seekBar.getWidth() - seekBar.getPaddingRight();
    long now = SystemClock.uptimeMillis();
    seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
    seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
    return control;
  }
}
