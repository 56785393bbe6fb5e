/*
 * Runs the agent under Robolectric against an in-process upload server and checks what reaches it.
 * The server starts once for the class. Its URL is set as the tpa.server.url system property
 * before the tests run and is cleared after them. Each upload is read back by field number with
 * UploadServer.fields. The log line is in field 2, an event in field 9, the comment in field 5 and
 * the screenshot PNG in field 14. The tests cover flushed logs, events and timings, the feedback
 * screen with drawing, undo and comment, and shake detection with and without a listener.
 */
package io.tpa.tpalib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.reactlibrary.timing.TimingTracker;

import io.tpa.backend.UploadServer;
import io.tpa.tpalib.resources.Id;
import io.tpa.tpalib.shake.ShakeMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The agent as MainApplication starts it, pointed at the replacement backend (stubs/). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentTest {
  private static UploadServer server;

  @BeforeClass
  public static void startServer() throws Exception {
    // The URL is taken from the server rather than fixed, since start is given port 0.
    server = UploadServer.start(0);
    System.setProperty("tpa.server.url", server.url());
  }

  @AfterClass
  public static void stopServer() {
    // Cleared so the address does not carry over into other test classes run in the same JVM.
    System.clearProperty("tpa.server.url");
    server.stop();
  }

  /**
   * Waits for the next upload with take(10000) and splits it into fields, each keyed by number and
   * holding its values in a list. A null from take fails the test with the message "an upload".
   */
  private static Map<Integer, List<Object>> upload() throws Exception {
    byte[] upload = server.take(10000);
    assertTrue("an upload", upload != null);
    return UploadServer.fields(upload);
  }

  /**
   * Uses only the first value of the field. Repeated fields go through pairs instead.
   */
  private static byte[] bytes(Map<Integer, List<Object>> fields, int field) {
    return (byte[]) fields.get(field).get(0);
  }

  private static String text(Map<Integer, List<Object>> fields, int field) {
    return new String(bytes(fields, field), UTF_8);
  }

  /**
   * Each value of the repeated field is a nested Pair message, with the key in field 1 and the
   * value in field 2, both decoded as UTF-8. A later pair with the same key replaces an earlier
   * one.
   */
  private static Map<String, String> pairs(Map<Integer, List<Object>> fields, int field) throws Exception {
    Map<String, String> pairs = new HashMap<>();
    for (Object pair : fields.get(field)) {
      Map<Integer, List<Object>> entry = UploadServer.fields((byte[]) pair);
      pairs.put(text(entry, 1), text(entry, 2));
    }
    return pairs;
  }

  @Test
  public void logLinesEventsAndTimingsReachTheBackendOnFlush() throws Exception {
    // Three separate uploads are read back in call order: the log line, the event, then the timing
    // event.
    AgentLog.sink.logPrimary("bank", "balance %d", 42);
    AgentLog.logEvent("login", "ok");
    TimingTracker timing = new TimingTracker();
    // The timing is expected back as an event named "screen" with type "timing". Its pairs are the
    // action "accounts", stop's "from" pair and duration "300", the difference of the 500 and 200
    // passed to start and stop.
    timing.start("load", 500, "screen", "accounts");
    timing.stop("load", 200, Collections.singletonMap("from", "menu"));
    AgentLog.flush();

    // The message field holds "balance %d" with 42 filled in. The level goes as a pair in field 3.
    Map<Integer, List<Object>> log = UploadServer.fields(bytes(upload(), 2));
    assertEquals("bank", text(log, 1));
    assertEquals("balance 42", text(log, 2));
    assertEquals(Collections.singletonMap("level", "primary"), pairs(log, 3));
    Map<Integer, List<Object>> event = UploadServer.fields(bytes(upload(), 9));
    assertEquals("login", text(event, 1));
    assertEquals(Collections.singletonMap("value", "ok"), pairs(event, 3));
    Map<Integer, List<Object>> timed = UploadServer.fields(bytes(upload(), 9));
    assertEquals("screen", text(timed, 1));
    assertEquals("timing", text(timed, 2));
    Map<String, String> expected = new HashMap<>();
    expected.put("action", "accounts");
    expected.put("duration", "300");
    expected.put("from", "menu");
    assertEquals(expected, pairs(timed, 3));
  }

  /**
   * Draws a vertical line at x with DOWN, MOVE, MOVE, UP. Each event has y = 50 + 50 * min(i, 2),
   * giving 50, 100, 150 and 150, so the point (x, 100) lies on the line.
   */
  private static void stroke(View view, float x) {
    long now = SystemClock.uptimeMillis();
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < actions.length; i++) {
      view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], x, 50 + 50 * Math.min(i, 2), 0));
    }
  }

  @Test
  public void feedbackUploadsTheCommentAndTheDrawnScreenshot() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // A 200x200 white PNG in the cache dir serves as the screenshot, and FeedbackActivity gets its
    // path through the screenshotPath extra.
    Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    white.eraseColor(Color.WHITE);
    File file = new File(app.getCacheDir(), "screenshot.png");
    try (OutputStream out = new FileOutputStream(file)) {
      white.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Activity activity = Robolectric.buildActivity(FeedbackActivity.class,
        new Intent().putExtra("screenshotPath", file.getPath())).setup().get();

    // Undo removes the later stroke at x 150. In the sent PNG, pixel (40, 100) must therefore have
    // the first draw colour while (150, 100) stays white.
    stroke(activity.findViewById(Id.screenshot_view), 40);
    stroke(activity.findViewById(Id.screenshot_view), 150);
    activity.findViewById(Id.feedback_button_undo).performClick();
    activity.findViewById(Id.feedback_button_comment).performClick();
    // The comment dialog is the latest popup window. Its text must be confirmed with OK before
    // Send.
    View popup = shadowOf(app).getLatestPopupWindow().getContentView();
    ((EditText) popup.findViewById(Id.feedback_comment_text)).setText("Wrong balance");
    popup.findViewById(Id.feedback_button_ok).performClick();
    activity.findViewById(Id.feedback_button_send).performClick();

    Map<Integer, List<Object>> feedback = upload();
    assertEquals("Wrong balance", text(feedback, 5));
    byte[] png = bytes(feedback, 14);
    Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
    assertEquals(app.getColor(R.color.ui_draw_color_1), sent.getPixel(40, 100));
    assertEquals(Color.WHITE, sent.getPixel(150, 100));
    assertTrue(activity.isFinishing());
    assertFalse(file.exists());
  }

  @Test
  public void sendWithoutAScreenshotSendsNothingAndStays() {
    // Without the screenshotPath extra, Send must leave the activity open. No upload is awaited
    // here.
    Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    activity.findViewById(Id.feedback_button_send).performClick();
    assertFalse(activity.isFinishing());
  }

  @Test
  public void shakeWithoutListenerAsksConsentThenOpensFeedbackOnTheScreen() {
    Application app = RuntimeEnvironment.getApplication();
    // The shadow sensor manager lets the test add an accelerometer and push readings straight to
    // the listeners the agent registered.
    ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    sensors.addSensor(accelerometer);
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    // A reading of 30 on the x axis counts as a shake. With no listener, the agent first starts
    // ScreenshotPermissionActivity from the screen in front.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(accelerometer).setValues(new float[] {30, 0, 9.8f}).setTimestamp(5_000_000_000L).build());

    Intent consent = shadowOf(screen).getNextStartedActivity();
    assertEquals(ScreenshotPermissionActivity.class.getName(), consent.getComponent().getClassName());
    Activity permission = Robolectric.buildActivity(ScreenshotPermissionActivity.class, consent).setup().get();
    // Answering the consent screen's request with RESULT_OK must start FeedbackActivity and finish
    // the consent screen.
    Intent request = shadowOf(permission).getNextStartedActivityForResult().intent;
    shadowOf(permission).receiveResult(request, Activity.RESULT_OK, new Intent());

    Intent feedback = shadowOf(permission).getNextStartedActivity();
    assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
    // The saved screenshot must be as wide as the front screen's decor view.
    Bitmap screenshot = FileUtils.loadBitmap(feedback.getStringExtra("screenshotPath"));
    assertEquals(screen.getWindow().getDecorView().getWidth(), screenshot.getWidth());
    assertTrue(permission.isFinishing());
  }

  @Test
  public void shakeCallsTheListenerWhileTheAppIsInFront() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    sensors.addSensor(accelerometer);
    // A one-element array lets the lambda count calls while the local stays effectively final.
    int[] shakes = {0};
    AgentLog.initialize(app, new AgentOptions(null, null, ShakeMode.EVENT_SHAKE, () -> shakes[0]++));
    ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

    // Gravity alone (0, 0, 9.8) must not count as a shake. The reading of 30 after it must count
    // exactly once.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).setTimestamp(1).build());
    assertEquals(0, shakes[0]);
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(accelerometer).setValues(new float[] {30, 0, 9.8f}).setTimestamp(2).build());
    assertEquals(1, shakes[0]);

    // Pausing and stopping the only activity puts the app in the background, where the agent's
    // accelerometer listeners must be gone. Restarting and resuming must register them again.
    screen.pause().stop();
    assertTrue("background: no shake detection", sensors.getListeners().isEmpty());
    screen.restart().resume();
    assertFalse("foreground: shake detection", sensors.getListeners().isEmpty());
  }
}
