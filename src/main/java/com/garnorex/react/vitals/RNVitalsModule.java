package com.garnorex.react.vitals;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * The device's memory and storage figures for JS, in bytes.
 */
public class RNVitalsModule extends ReactContextBaseJavaModule {

  public RNVitalsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JS finds this module under this name.
    return "RNVitals";
  }

  /**
   * The system's total and available memory, and this app's heap in use and its limit.
   */
  @ReactMethod
  public void getMemory(Promise promise) {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    ActivityManager activityManager =
      (ActivityManager) getReactApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(info);
    Runtime runtime = Runtime.getRuntime();

    WritableMap memory = Arguments.createMap();
    // Byte counts are longs sent as doubles, exact up to 2^53.
    memory.putDouble("systemTotal", info.totalMem);
    memory.putDouble("systemFree", info.availMem);
    memory.putDouble("systemUsed", info.totalMem - info.availMem);
    // Heap in use within what the VM has taken so far; appMax is the most the heap may grow to.
    memory.putDouble("appUsed", runtime.totalMemory() - runtime.freeMemory());
    memory.putDouble("appMax", runtime.maxMemory());
    promise.resolve(memory);
  }

  /**
   * The total, free and used space of the storage that holds the app's files.
   */
  @ReactMethod
  public void getStorage(Promise promise) {
    StatFs stats = new StatFs(getReactApplicationContext().getFilesDir().getPath());

    WritableMap storage = Arguments.createMap();
    storage.putDouble("total", stats.getTotalBytes());
    // Available bytes are what apps may use and leave out reserved blocks, so used counts those
    // too.
    storage.putDouble("free", stats.getAvailableBytes());
    storage.putDouble("used", stats.getTotalBytes() - stats.getAvailableBytes());
    promise.resolve(storage);
  }
}
