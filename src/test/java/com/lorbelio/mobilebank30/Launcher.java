package com.lorbelio.mobilebank30;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import io.tpa.backend.UploadServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command's host (the Android host here is Robolectric): starts the activity named by -Dactivity
 * (MainActivity by default) with the extras of -Dextras ("key=value;key=value"; true/false give a boolean, a whole
 * number an int, "[a,b]" a String[]), then prints the activity's result and writes a PNG of its window to
 * -Dpng (target/window.png). -Dclick=<view id name> clicks that view once the activity runs. With
 * -Dtpa.server.url=http://localhost:<port>/ (the feedback agent's server, read by MainApplication) the agent's
 * replacement backend (stubs/) listens on that port and the uploads it receives are printed.
 * Run: mvn -q test -Dtest=Launcher -Dactivity=... -Dextras=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
  @Test
  public void launch() throws Exception {
    Class<? extends Activity> activityClass =
        Class.forName(System.getProperty("activity", MainActivity.class.getName())).asSubclass(Activity.class);
    Intent intent = new Intent().putExtras(parseExtras(System.getProperty("extras", "")));
    String serverUrl = System.getProperty("tpa.server.url");
    UploadServer backend = serverUrl == null ? null : UploadServer.start(URI.create(serverUrl).getPort());
    Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
    System.out.println("started " + activityClass.getName() + " with " + intent.getExtras());
    String click = System.getProperty("click");
    if (click != null) {
      activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
      System.out.println("clicked " + click);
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
            + (value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : value));
      }
    }
    writeWindow(activity, System.getProperty("png", "target/window.png"));
    if (backend != null) {
      backend.printUploads(10000);
      backend.stop();
    }
  }

  static Bundle parseExtras(String spec) {
    Bundle extras = new Bundle();
    for (String pair : spec.split(";")) {
      int eq = pair.indexOf('=');
      if (eq < 0) {
        continue;
      }
      String key = pair.substring(0, eq).trim();
      String value = pair.substring(eq + 1).trim();
      if (value.equals("true") || value.equals("false")) {
        extras.putBoolean(key, Boolean.parseBoolean(value));
      } else if (value.matches("-?\\d+")) {
        extras.putInt(key, Integer.parseInt(value));
      } else if (value.startsWith("[") && value.endsWith("]")) {
        extras.putStringArray(key, value.substring(1, value.length() - 1).split(","));
      } else {
        extras.putString(key, value);
      }
    }
    return extras;
  }

  static void writeWindow(Activity activity, String path) throws Exception {
    View root = activity.getWindow().getDecorView();
    int width = Math.max(root.getWidth(), 1);
    int height = Math.max(root.getHeight(), 1);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("window " + width + "x" + height + " written to " + path);
  }
}
