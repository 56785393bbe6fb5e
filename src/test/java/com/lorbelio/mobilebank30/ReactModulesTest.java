/*
 * Tests the small native modules through a ReactHost, calling their methods directly as JS would.
 * Each test reads what the modules pass back through one Answer, whose values list records every
 * resolve and every callback call in the order they happen, so the order of calls within a test
 * fixes the indices read from answer.values. The tests cover AppInfo constants and Device
 * orientation, the file picker's copy and cancel paths, the JS exception manager, the web view's
 * layer type, and the vitals module's memory and storage figures.
 */
package com.lorbelio.mobilebank30;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.JavascriptException;
import com.garnorex.react.vitals.RNVitalsModule;
import com.jalriria.FilePicker;
import com.lorbelio.appbase.AppInfo;
import com.lorbelio.appbase.Device;
import com.lorbelio.mobilebank30.ReactHost.Answer;
import com.lorbelio.mobilebank30.exceptionmanager.UncaughtExceptionsManagerModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The small React Native modules, reached through MainApplication's packages as JS reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
  /**
   * JUnit 4 builds a new test instance for each test method, so every test gets its own activity,
   * context, module set and empty answer list.
   */
  private final ReactHost host = new ReactHost();
  private final Answer answer = new Answer();

  @Test
  public void appInfoConstantsAndDeviceOrientation() {
    Map<String, Object> constants = host.<AppInfo>module("AppInfo").getConstants();
    assertEquals("1", constants.get("VersionNumber"));
    assertEquals("com.lorbelio.mobilebank30", constants.get("ApplicationId"));
    Map<?, ?> prod = (Map<?, ?>) ((Map<?, ?>) constants.get("Environments")).get("PROD");
    assertEquals(14, prod.size());

    Device device = host.module("Device");
    Answer error = new Answer();
    // The same error Answer is given to every Device call; it must stay empty, so none of the four
    // calls may fail.
    device.setSupportedOrientation("LandscapeRight", answer, error);
    device.getSupportedOrientation(answer, error);
    // LandscapeRight must land on the activity as the reverse landscape orientation.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, host.activity.getRequestedOrientation());
    device.setSupportedOrientation("All", answer, error);
    device.getSupportedOrientation(answer, error);
    // Traced: set(LandscapeRight) calls back with no arguments, giving [], get calls back with
    // [LandscapeRight], set(All) gives [], and get gives [All].
    assertEquals(Arrays.asList(Collections.emptyList(), Collections.singletonList("LandscapeRight"),
        Collections.emptyList(), Collections.singletonList("All")), answer.values);
    assertTrue(error.values.isEmpty());
  }

  @Test
  public void filePickerCopiesThePickedFileToTheCacheOrAnswersCancel() throws Exception {
    File cache = host.context.getExternalCacheDir();
    // Gives StatFs on the cache directory 10000 total, free and available blocks.
    ShadowStatFs.registerStats(cache, 10000, 10000, 10000);
    Uri picked = Uri.parse("content://com.example.documents/statement.pdf");
    // The resolver serves these 8 bytes for the picked URI; they become the copy's content and
    // size below.
    shadowOf(host.context.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("%PDF-1.4".getBytes()));
    FilePicker picker = host.module("RNFilePicker");

    picker.chooseFile(JavaOnlyMap.of("fileTypes", JavaOnlyArray.of("application/pdf")), answer);
    // chooseFile starts a GET_CONTENT request for a result, and onActivityResult with request code
    // 1 then plays the user's choice back to the module.
    Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
    assertArrayEquals(new String[] {"application/pdf"}, request.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    host.context.onActivityResult(host.activity, 1, Activity.RESULT_OK, new Intent().setData(picked));

    // The callback gets an array holding one map per picked file, so the first entry of
    // answer.values is read as that array.
    ReadableMap file = ((ReadableArray) answer.values.get(0)).getMap(0);
    File copy = new File(file.getString("uri"));
    assertEquals(cache, copy.getParentFile());
    assertEquals("%PDF-1.4", new String(Files.readAllBytes(copy.toPath())));
    // "%PDF-1.4" is 8 bytes, hence a fileSize of "8".
    assertEquals("8", file.getString("fileSize"));
    assertEquals("pdf", file.getString("extension"));

    // Empty options this time; on cancel the same callback receives an error entry instead of a
    // file description.
    picker.chooseFile(new JavaOnlyMap(), answer);
    host.context.onActivityResult(host.activity, 1, Activity.RESULT_CANCELED, null);
    // This is the second entry in answer.values, the cancel's answer: a one-map array whose error
    // is "1".
    assertEquals("1", ((ReadableArray) answer.values.get(1)).getMap(0).getString("error"));

    // A provider's URI whose path names one of the app's own files: the provider's content is copied.
    File own = new File(host.context.getFilesDir(), "statement.pdf");
    Files.write(own.toPath(), "private".getBytes());
    // The URI's path is the absolute path of that private file, and the assertions require the
    // copy to hold the provider's bytes, not the file's "private" content.
    Uri named = Uri.parse("content://com.example.documents" + own.getPath());
    shadowOf(host.context.getContentResolver()).registerInputStream(named, new ByteArrayInputStream("%PDF-1.5".getBytes()));
    picker.chooseFile(new JavaOnlyMap(), answer);
    host.context.onActivityResult(host.activity, 1, Activity.RESULT_OK, new Intent().setData(named));
    copy = new File(((ReadableArray) answer.values.get(2)).getMap(0).getString("uri"));
    assertEquals(cache, copy.getParentFile());
    assertEquals("%PDF-1.5", new String(Files.readAllBytes(copy.toPath())));
  }

  @Test
  public void jsErrorReportThrowsJavascriptExceptionWithTheStack() {
    UncaughtExceptionsManagerModule manager = host.module("ExceptionsManager");
    // A two-frame JS stack, the second frame carrying only a method name.
    ReadableArray stack = JavaOnlyArray.of(
        JavaOnlyMap.of("methodName", "onPress", "file", "index.bundle", "lineNumber", 12, "column", 7),
        JavaOnlyMap.of("methodName", "render"));
    try {
      // A fatal report must throw JavascriptException, and its message must hold the error text
      // and each frame's method name; reaching fail() means nothing was thrown.
      manager.reportFatalException("TypeError: x is undefined", stack, 3);
      fail();
    } catch (JavascriptException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("TypeError: x is undefined")
          && e.getMessage().contains("onPress") && e.getMessage().contains("render"));
    }
    manager.reportSoftException("no stack", null, 4); // a report without a stack is dropped: nothing is thrown
  }

  @Test
  public void openBankingWebViewRendersInSoftware() {
    // Tag 5 only becomes the view's id; the manager must hand back a WebView using a software
    // layer.
    View view = host.createView("OpenBankingWebview", 5);
    assertTrue(view instanceof WebView);
    assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
  }

  @Test
  public void vitalsGiveTheDevicesMemoryAndStorage() {
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    // 4 GiB total and 1 GiB available, so the module must report 3 GiB as system memory in use.
    memoryInfo.totalMem = 4L << 30;
    memoryInfo.availMem = 1L << 30;
    shadowOf((ActivityManager) host.context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    // 1000 total blocks, 400 free and 250 available; the module's "free" must match the available
    // count (250), not the free count (400).
    ShadowStatFs.registerStats(host.context.getFilesDir(), 1000, 400, 250);
    RNVitalsModule vitals = host.module("RNVitals");

    vitals.getMemory(answer);
    vitals.getStorage(answer);
    ReadableMap memory = (ReadableMap) answer.values.get(0);
    assertEquals(4L << 30, memory.getDouble("systemTotal"), 0);
    assertEquals(3L << 30, memory.getDouble("systemUsed"), 0);
    assertTrue(memory.getDouble("appUsed") > 0);
    ReadableMap storage = (ReadableMap) answer.values.get(1);
    // Storage figures are block counts multiplied by the shadow's block size.
    assertEquals(1000 * ShadowStatFs.BLOCK_SIZE, storage.getDouble("total"), 0);
    assertEquals(250 * ShadowStatFs.BLOCK_SIZE, storage.getDouble("free"), 0);
  }
}
