package com.lorbelio.mobilebank30;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import io.tpa.backend.UploadServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start command's host (the Android host here is Robolectric): starts the activity named by -Dactivity
 * (MainActivity by default) with the extras of -Dextras ("key=value;key=value"; true/false give a boolean, a whole
 * number an int, "[a,b]" a String[]), then prints the activity's result and writes a PNG of its window to
 * -Dpng (target/window.png). With -Dtpa.server.url=http://localhost:<port>/ (the feedback agent's server, read by
 * MainApplication) the agent's replacement backend (stubs/) listens on that port and the uploads it receives are printed.
 * For a camera screen, -Dpicture=<png/jpg>[,...] plays the back camera: the pictures become NV21 preview frames,
 * fed in turn, 2 s each (a camera moved between them), until the activity finishes (at most -Dframes, 100 ms
 * apart), with a tap where the screen waits for one (its confirm button, a dialog's OK). -Dtap=<view id>,... taps
 * those views ("back": the Back key) once the screen runs (the camera open).
 * Run: mvn -q test -Dtest=Launcher -Dactivity=... -Dextras=... [-Dpicture=...] [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Launcher.FrameCamera.class)
public class Launcher {
  @Test
  public void launch() throws Exception {
    // The named class must be an Activity; asSubclass throws otherwise.
    Class<? extends Activity> activityClass =
        Class.forName(System.getProperty("activity", MainActivity.class.getName())).asSubclass(Activity.class);
    Intent intent = new Intent().putExtras(parseExtras(System.getProperty("extras", "")));
    String serverUrl = System.getProperty("tpa.server.url");
    // Started before the activity so uploads made while it starts reach the server; only the port
    // of the URL is used.
    UploadServer backend = serverUrl == null ? null : UploadServer.start(URI.create(serverUrl).getPort());
    String picture = System.getProperty("picture", "");
    // An empty or unset -Dtap means no taps; otherwise names are comma-separated.
    String[] taps = System.getProperty("tap", "").isEmpty() ? new String[0] : System.getProperty("tap").split(",");
    Activity activity = start(activityClass, intent).get();
    System.out.println("started " + activityClass.getName() + " with " + intent.getExtras());
    if (!picture.isEmpty()) {
      String[] files = picture.split(",");
      Bitmap[] pictures = new Bitmap[files.length];
      for (int i = 0; i < files.length; i++) {
        byte[] png = java.nio.file.Files.readAllBytes(new File(files[i]).toPath());
        pictures[i] = BitmapFactory.decodeByteArray(png, 0, png.length);
      }
      // Without -Dframes, at most 300 rounds of 100 ms, 30 s of simulated time.
      scan(activity, Integer.getInteger("frames", 300), taps, pictures);
    } else {
      // Without pictures the taps come right after start, not once a camera opens.
      tap(activity, taps);
      ShadowLooper.idleMainLooper();
    }
    printScreenText(activity);
    File saved = new File(Environment.getExternalStorageDirectory(), "ScanAndPay");
    // list() is null when the folder does not exist, so nothing is printed then.
    if (saved.list() != null) {
      System.out.println("saved frames: " + Arrays.toString(saved.list()));
    }

    System.out.println("window secure: "
        + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0));
    ShadowActivity shadow = shadowOf(activity);
    System.out.println("finishing: " + activity.isFinishing() + ", result code: " + shadow.getResultCode());
    Intent result = shadow.getResultIntent();
    if (result != null && result.getExtras() != null) {
      for (String key : result.getExtras().keySet()) {
        Object value = result.getExtras().get(key);
        System.out.println("result " + key + " = "
            + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
      }
    }
    writeWindow(activity, System.getProperty("png", "target/window.png"));
    if (backend != null) {
      backend.printUploads(10000);
      backend.stop();
    }
  }

  public static Bundle parseExtras(String spec) {
    Bundle extras = new Bundle();
    // Pairs without "=" are skipped; the empty spec gives one such pair, so no extras.
    for (String pair : spec.split(";")) {
      int eq = pair.indexOf('=');
      if (eq < 0) {
        continue;
      }
      String key = pair.substring(0, eq).trim();
      String value = pair.substring(eq + 1).trim();
      // Order matters: true/false first, then int, then a number ending in L as long ("12L" fails
      // the int pattern), then [..] as String[], anything else a String.
      if (value.equals("true") || value.equals("false")) {
        extras.putBoolean(key, Boolean.parseBoolean(value));
      } else if (value.matches("-?\\d+")) {
        // A whole number outside int range makes parseInt throw.
        extras.putInt(key, Integer.parseInt(value));
      } else if (value.matches("-?\\d+L")) {
        extras.putLong(key, Long.parseLong(value.substring(0, value.length() - 1)));
      } else if (value.startsWith("[") && value.endsWith("]")) {
        // "[]" gives an array holding one empty string, since splitting "" yields [""].
        extras.putStringArray(key, value.substring(1, value.length() - 1).split(","));
      } else {
        extras.putString(key, value);
      }
    }
    return extras;
  }

  static void writeWindow(Activity activity, String path) throws Exception {
    View root = activity.getWindow().getDecorView();
    // At least 1 x 1, as createBitmap refuses a zero side when the window was never laid out.
    int width = Math.max(root.getWidth(), 1);
    int height = Math.max(root.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("window " + width + "x" + height + " written to " + path);
  }

  /** The host's device: a back camera with a torch, sound that plays, a 640x480 screen turned as the manifest asks. */
  public static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    // Camera 0 is described as facing back; it is the one FrameCamera opens by default.
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
    // Static and kept across runs, so cleared to wait for this activity's camera.
    FrameCamera.opened = null;
    // Gives every sound a 150 ms length and no preparation delay, so the player prepares and plays
    // for any source.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
    // Forgets dialogs from earlier runs so getLatestAlertDialog sees only this activity's.
    ShadowAlertDialog.reset();
    try {
      ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
          .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), activityClass), 0);
      if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        // mdpi makes 1 dp one pixel, so the landscape screen is 640 x 480 px; other orientations
        // keep the default qualifiers.
        RuntimeEnvironment.setQualifiers("w640dp-h480dp-land-mdpi");
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
    return Robolectric.buildActivity(activityClass, intent).setup();
  }

  /**
   * Feeds the pictures in turn, 2 s each, as camera frames until the activity finishes or maxFrames have gone;
   * taps the given views once the camera is open, and the confirm button or a dialog's OK when the screen shows them.
   */
  public static void scan(Activity activity, int maxFrames, String[] taps, Bitmap... pictures) {
    SurfaceView preview = activity.findViewById(scanner.R.id.preview_view);
    ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
    // The fake holder's callbacks are called by hand so the screen sees its surface; a copy, since
    // a callback may change the list.
    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
      callback.surfaceCreated(holder);
    }
    byte[][] frames = new byte[pictures.length][];
    boolean confirmed = false;
    // Rounds spent waiting for the camera count towards maxFrames too.
    for (int i = 0; i < maxFrames && !activity.isFinishing(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Camera camera = FrameCamera.opened;
      if (camera == null || activity.isFinishing()) {
        continue;
      }
      // Done once, on the first round with an open camera: frames are made at its preview size and
      // the taps sent.
      if (frames[0] == null) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int p = 0; p < pictures.length; p++) {
          frames[p] = toNv21(pictures[p], size.width, size.height);
        }
        tap(activity, taps);
        if (activity.isFinishing()) {
          break;
        }
      }
      View confirm = activity.findViewById(scanner.R.id.take_picture_button);
      // The confirm button is tapped only once, the first time it shows.
      if (!confirmed && confirm != null && confirm.isShown()) {
        confirmed = true;
        tap(activity, "take_picture_button");
      }
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      if (dialog != null && dialog.isShowing()) {
        System.out.println("dialog: " + shadowOf(dialog).getMessage() + " -> OK");
        // Every showing dialog is accepted with its positive button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      }
      // 20 rounds of 100 ms give 2 s per picture: round 45 feeds picture 45 / 20 = 2, modulo their
      // count.
      shadowOf(camera).invokePreviewCallback(frames[i / 20 % frames.length]);
      for (Looper looper : ShadowLooper.getAllLoopers()) {
        // Other live loopers are idled so this frame is handled before the next round.
        if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
          shadowOf(looper).idle();
        }
      }
    }
    // Runs what the last frame or the finish posted on the main thread.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The picture scaled to the preview size, as the camera's NV21 frame: luminance, then neutral chroma. */
  public static byte[] toNv21(Bitmap picture, int width, int height) {
    int[] pixels = new int[width * height];
    Bitmap.createScaledBitmap(picture, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
    // NV21 size: a luminance byte per pixel plus half as many chroma bytes; 640 x 480 gives
    // 460800.
    byte[] nv21 = new byte[width * height * 3 / 2];
    for (int i = 0; i < pixels.length; i++) {
      int p = pixels[i];
      // Luminance with 0.299 / 0.587 / 0.114 weights in thousandths: white gives 255, pure red 299
      // * 255 / 1000 = 76.
      nv21[i] = (byte) ((299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000);
    }
    // 128 in every V and U byte means no colour, so the frame holds grey levels only.
    Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
    return nv21;
  }

  /** A finger's tap (down, up) on the centre of each view named by its id; "back" presses the Back key. */
  public static void tap(Activity activity, String... idNames) {
    for (String name : idNames) {
      // "back" sends a down and up of the Back key instead of a touch.
      if (name.trim().equals("back")) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("pressed Back");
        continue;
      }
      // The name is looked up as an id in the activity's own package.
      View view = activity.findViewById(activity.getResources().getIdentifier(name.trim(), "id", activity.getPackageName()));
      long now = SystemClock.uptimeMillis();
      // Touch coordinates are in the view's own space, so half its size is its centre.
      float x = view.getWidth() / 2f;
      float y = view.getHeight() / 2f;
      view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
      // Up 50 ms after down, both at the centre, so it is a tap and not a long press.
      view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
      // Idled so the click's work is done before the camera state is printed.
      shadowOf(Looper.getMainLooper()).idle();
      Camera camera = FrameCamera.opened;
      // Camera state is printed only while a camera is open and not released.
      System.out.println("tapped " + name.trim() + (camera == null || shadowOf(camera).isReleased() ? ""
          : "; camera flash " + camera.getParameters().getFlashMode() + ", auto focus " + shadowOf(camera).hasRequestedAutoFocus()));
    }
  }

  static void printScreenText(Activity activity) {
    ArrayList<View> views = new ArrayList<>();
    views.add(activity.getWindow().getDecorView());
    // The list grows while walked, so every view is visited breadth first; Buttons and EditTexts
    // count as TextViews.
    for (int i = 0; i < views.size(); i++) {
      View view = views.get(i);
      if (view instanceof ViewGroup) {
        for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
          views.add(((ViewGroup) view).getChildAt(c));
        }
      } else if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
        System.out.println("screen text: " + ((TextView) view).getText());
      }
    }
  }

  /** The back camera as the host plays it: Robolectric's with a torch, remembered when opened so that frames can be fed. */
  @Implements(Camera.class)
  public static class FrameCamera extends ShadowCamera {
    public static Camera opened;

    @Implementation
    protected static Camera open() {
      // Sent to open(0) so both ways of opening are recorded.
      return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
      // Remembered so scan and tap can feed frames and read its state.
      opened = ShadowCamera.open(cameraId);
      Camera.Parameters parameters = opened.getParameters();
      // Lists torch among the flash modes, so getSupportedFlashModes offers it.
      parameters.set("flash-mode-values", "off,on,auto,torch");
      opened.setParameters(parameters);
      return opened;
    }
  }
}
