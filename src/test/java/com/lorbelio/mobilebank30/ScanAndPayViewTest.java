/*
 * Drives the scanner view the way JS does, through a ReactHost. Each test renders the view with
 * JS-style props, feeds a bundled picture in as camera frames, and then reads back the calls the
 * view made to JS. scan() fails the test if any JS call is not a topChange receiveEvent for tag
 * 21. result() then checks the finished flag and returns the map for one mode. Two tests also call
 * SPViewModule directly: one stops the scanner, the other asks whether the device is supported.
 */
package com.lorbelio.mobilebank30;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.lorbelio.mobilebank30.ReactHost.Answer;
import com.obnefen.reactnative.scanandpay.SPViewModule;
import com.obnefen.reactnative.scanandpay.ScanAndPayView;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The embeddable scanner as JS uses it: SPViewManager props, camera frames in, topChange events out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.FrameCamera.class)
public class ScanAndPayViewTest {
  /**
   * JUnit builds a new test instance for each test method, so each test gets its own host, views,
   * modules and recorded JS calls.
   */
  private final ReactHost host = new ReactHost();

  /** Feeds the picture (test resources, scanner/) as camera frames and gives the view's topChange events. */
  private List<ReadableMap> scan(String picture) throws Exception {
    // The picture is loaded from the classpath, and try-with-resources closes the stream once
    // BitmapFactory has decoded it.
    try (InputStream in = getClass().getClassLoader().getResourceAsStream("scanner/" + picture)) {
      // Twelve frames and no taps; every event checked afterwards comes from these frames.
      Launcher.scan(host.activity, 12, new String[0], BitmapFactory.decodeStream(in));
    }
    List<ReadableMap> events = new ArrayList<>();
    // The first three arguments of each call are the method, the view tag and the event name, and
    // the fourth is the payload. Every recorded call must match, so an event from any tag other
    // than 21 fails here.
    for (Object[] call : host.context.getJSCalls()) {
      assertEquals(Arrays.asList("receiveEvent", 21, "topChange"), Arrays.asList(call).subList(0, 3));
      events.add((ReadableMap) call[3]);
    }
    return events;
  }

  /**
   * The finished flag is compared as a string, so an in-progress event passes "false" and the
   * final one passes "true". The returned map is keyed by the mode name, for example "dk_bills".
   */
  private static ReadableMap result(List<ReadableMap> events, int index, String finished, String mode) {
    ReadableMap result = events.get(index).getMap("scanning_result");
    assertEquals(finished, result.getString("finished"));
    return result.getMap(mode);
  }

  @Test
  public void dkBillScanSendsItsFieldsAndTheModuleStopsIt() throws Exception {
    // Once the view is rendered with scannerState start, the activity must have requested
    // landscape.
    host.render("SPViewManager", 21, JavaOnlyMap.of("mode", "dk_bills", "sound", false, "scannerState", "start"));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.activity.getRequestedOrientation());
    List<ReadableMap> events = scan("dk_bill.png");

    // The first event must be unfinished. The last one carries the three DK fields that make up
    // the code line +71<000000001234566+12345678<.
    result(events, 0, "false", "dk_bills");
    ReadableMap bill = result(events, events.size() - 1, "true", "dk_bills");
    assertEquals("71", bill.getString("type"));
    assertEquals("000000001234566", bill.getString("reference"));
    assertEquals("12345678", bill.getString("receiver"));

    // The asserts run only after the main looper is idle, so anything the stop posted to the main
    // thread has already run. After the stop, the static scanning flag is false and the
    // orientation is back to portrait.
    host.<SPViewModule>module("SPViewModule").scannerStateStop();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(ScanAndPayView.scanning);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.getRequestedOrientation());
  }

  @Test
  public void fiBarcodeScanSendsItsFields() throws Exception {
    host.render("SPViewManager", 21, JavaOnlyMap.of("mode", "fi_bills", "scannerState", "start"));
    List<ReadableMap> events = scan("fi_barcode.png");

    ReadableMap bill = result(events, events.size() - 1, "true", "fi_bills");
    // This path returns the date as day.month.year. The full-screen FI mode in ScanScreensTest
    // returns it as a /Date(millis)/ string instead.
    assertEquals("FI2112345600000785", bill.getString("account_id"));
    assertEquals("123.45", bill.getString("amount"));
    assertEquals("12345", bill.getString("reference_number"));
    assertEquals("31.01.2025", bill.getString("date"));
  }

  @Test
  public void propsReachTheViewTheyAreSetOnAndAStartAfterAPauseScans() throws Exception {
    // The cast lets the test send new props to one chosen view instance, as React Native does when
    // props change.
    ViewManager<ScanAndPayView> manager = (ViewManager<ScanAndPayView>) host.viewManagers.get("SPViewManager");
    // The first view starts paused, and a second view with another mode is rendered on tag 22. The
    // later start must therefore reach view 21 and its own dk_bills mode.
    ScanAndPayView first = host.render("SPViewManager", 21, JavaOnlyMap.of("mode", "dk_bills", "scannerState", "pause"));
    host.render("SPViewManager", 22, JavaOnlyMap.of("mode", "fi_bills"));
    manager.updateProperties(first, JavaOnlyMap.of("scannerState", "start"));
    // One second of main-looper time lets the start take effect before the view is paused again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    manager.updateProperties(first, JavaOnlyMap.of("scannerState", "pause"));
    // A host pause and resume sit between the second pause and the final start. The scan
    // afterwards must still produce a DK result.
    host.context.onHostPause();
    host.context.onHostResume(host.activity);
    manager.updateProperties(first, JavaOnlyMap.of("scannerState", "start"));
    List<ReadableMap> events = scan("dk_bill.png");

    assertEquals("12345678", result(events, events.size() - 1, "true", "dk_bills").getString("receiver"));
  }

  @Test
  public void valuesThatDoNotFitTheModeGiveGenericError() throws Exception {
    // JS switches the mode while a Finnish scan runs: its four values do not fit a DK bill's three.
    ScanAndPayView view = host.render("SPViewManager", 21, JavaOnlyMap.of("mode", "fi_bills", "scannerState", "start"));
    ((ViewManager<ScanAndPayView>) host.viewManagers.get("SPViewManager")).updateProperties(view, JavaOnlyMap.of("mode", "dk_bills"));
    // The Finnish picture is read while the mode is dk_bills. At least one event must arrive, so
    // an empty list cannot pass, and every event must be a generic_error.
    List<ReadableMap> events = scan("fi_barcode.png");

    assertFalse(events.isEmpty());
    for (ReadableMap event : events) {
      assertEquals("generic_error", event.getMap("error").getString("type"));
    }
  }

  @Test
  public void everyDeviceButTheNexus5XIsSupported() {
    // Answer records each value it receives, in order. The first call runs with Robolectric's
    // default model and the second with " Nexus 5X " padded with spaces, so the padded name must
    // still be treated as that model.
    SPViewModule module = host.module("SPViewModule");
    Answer answer = new Answer();
    module.isDeviceSupported(answer);
    ShadowBuild.setModel(" Nexus 5X ");
    module.isDeviceSupported(answer);
    assertEquals(Arrays.asList(true, false), answer.values);
  }
}
