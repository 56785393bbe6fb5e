/*
 * Connects an activity's camera preview surface to a DecodeHandler and passes decoded results on
 * to a CaptureHost. onResume builds a fresh CameraManager, clears the handler and reads formats,
 * hints and character set from the launching intent. Once a surface exists, initCamera is posted
 * to the main Handler; it opens the camera, tells the host the camera is ready and builds a
 * DecodeHandler with the remembered returnFrames flag. onPause quits the handler and closes the
 * camera, so onResume must run before any method that touches cameraManager.
 */
package com.obnefen.scanandpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;

import scanner.DocumentType;
import scanner.ScanCallback;
import scanner.camera.CameraManager;
import app.scan.core.CroppedLuminanceSource;
import app.scan.core.DecodeHandler;
import app.scan.core.DecodeFormatManager;
import app.scan.core.IntentHintsParser;
import app.scan.core.LightSensorListener;
import app.scan.core.Result;
import app.scan.core.ResultCallback;
import app.scan.core.ScanTimeout;
import display.util.DoneCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class CaptureController implements SurfaceHolder.Callback, app.scan.core.CaptureHost {

  /**
   * Set once the preview surface exists and cleared in surfaceDestroyed; onResume reads it to
   * choose between opening the camera at once and waiting for surfaceCreated.
   */
  private boolean hasSurface = false;
  private DecodeHandler decodeHandler;
  private Collection<BarcodeFormat> decodeFormats;
  private Map<DecodeHintType, ?> decodeHints;
  private String characterSet;
  private CaptureHost host;
  /**
   * Kept here so each DecodeHandler built after a resume receives the latest value passed to
   * setReturnFrames.
   */
  private boolean returnFrames = false;
  /**
   * Bound to the constructing thread's looper; initCamera is posted to it instead of running
   * inline inside the surface callbacks.
   */
  private Handler handler = new Handler();
  private SurfaceView surfaceView;
  private CameraManager cameraManager;

  private LightSensorListener ambientLightManager;
  private ScanTimeout inactivityTimer;
  private Activity activity;
  private DoneCallback cameraOpenedCallback;

  /**
   * The camera-opened callback is not used here; it is handed to each new CameraManager in
   * onResume.
   */
  public CaptureController(Activity activity, CaptureHost host, SurfaceView view, ScanCallback listener, DoneCallback cameraOpenedCallback) {
    this.activity = activity;
    this.host = host;
    this.surfaceView = view;

    this.ambientLightManager = new LightSensorListener(activity);
    this.inactivityTimer = new ScanTimeout(listener);

    this.cameraOpenedCallback = cameraOpenedCallback;
  }

  /**
   * Used when opening the camera fails, so the caller sees RESULT_CANCELED.
   */
  private void finishWithCancel() {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }

  /**
   * Play sound when picture is taken, also takes slient mode into consideration.
   */
  private void playShutterSound() {
    // A notification-stream volume of 0 is treated as silent mode, so no sound is played.
    if (((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
      MediaPlayer shutterPlayer = MediaPlayer.create(activity, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
      // MediaPlayer.create returns null when the sound cannot be loaded, and then the shutter
      // sound is skipped.
      if (shutterPlayer != null) {
        // Each playback releases its own player once it finishes.
        shutterPlayer.setOnCompletionListener(MediaPlayer::release);
        shutterPlayer.start();
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    onSurfaceAvailable(holder);
  }

  /**
   * Release the scan timeout due to user activity.
   */
  public void notifyUserActivity() {
    inactivityTimer.release();
  }

  /**
   * Inform controller of activity finish event.
   */
  public void notifyActivity() {
    inactivityTimer.release();
  }

  /**
   * Must release timers on pause.
   */
  public void onPause() {
    // After this, getHandler returns null until initCamera builds a new handler following the next
    // resume.
    if (decodeHandler != null) {
      decodeHandler.quit();
      decodeHandler = null;
    }
    inactivityTimer.cancelTimer();
    ambientLightManager.stop();
    cameraManager.close();
    // Without a surface, the callback added in onResume is removed so a later surfaceCreated
    // cannot open the camera while paused.
    if (!hasSurface)
      surfaceView.getHolder().removeCallback(this);
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    if (surfaceHolder == null) {
      throw new IllegalStateException("No SurfaceHolder provided");
    }
    // An already open camera returns early, so repeated posts neither reopen the driver nor
    // rebuild the handler.
    if (cameraManager.isOpen()) {
      return;
    }
    try {
      cameraManager.openDriver(surfaceView, surfaceHolder);
      host.onCameraReady();

      // onResume resets decodeHandler to null, so a fresh handler is built after every resume. It
      // picks up the flag saved by setReturnFrames.
      if (decodeHandler == null) {
        decodeHandler = new DecodeHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
        decodeHandler.setReturnFrames(returnFrames);
      }

      // Only ACTION_DOWN focuses; returning false leaves the event unconsumed for other handling.
      surfaceView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            cameraManager.focusAt(motionEvent);
            host.onFocusTap(motionEvent);
          }
          return false;
        }
      });

    } catch (IOException ioe) {
      finishWithCancel();
    } catch (RuntimeException e) {
      finishWithCancel();
    }
  }

  public void onResume() {
    // A new manager per resume, because onPause closes the previous one.
    cameraManager = new CameraManager(activity.getApplication(), cameraOpenedCallback);
    decodeHandler = null;

    host.showViewfinder();
    final SurfaceHolder surfaceHolder = surfaceView.getHolder();
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    // A surface that outlived the pause gets initCamera posted now; otherwise initialisation waits
    // for surfaceCreated.
    if (hasSurface) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          initCamera(surfaceHolder);
        }
      });
    } else {
      surfaceHolder.addCallback(this);
    }

    ambientLightManager.start(cameraManager);

    // When onResume runs on the thread that owns handler, the posted initCamera runs after this
    // method returns, so these values are set before DecodeHandler is built.
    Intent intent = activity.getIntent();
    decodeFormats = DecodeFormatManager.extractFormats(intent);
    decodeHints = IntentHintsParser.extractHints(intent);
    characterSet = intent.getStringExtra("CHARACTER_SET");
  }

  @Override
  public Handler getHandler() {
    return decodeHandler;
  }

  /**
   * Installs a callback on the current handler that plays the shutter sound and writes the
   * delivered source to a PNG file. Does nothing while no handler exists.
   */
  public void requestNextFrame() {
    if (decodeHandler != null) {
      decodeHandler.setResultCallback(new ResultCallback() {
        @Override
        public void onResult(final CroppedLuminanceSource source) {
          playShutterSound();
          saveResultImage(source);
        }
      });
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Only the flag is cleared; the camera is closed in onPause.
    hasSurface = false;
  }

  public void setReturnFrames(boolean returnFrames) {
    this.returnFrames = returnFrames;
    if (decodeHandler != null) {
      decodeHandler.setReturnFrames(returnFrames);
    }
  }


  /**
   * Unlike setReturnFrames, this switches the light on the open camera and is not remembered
   * across a resume.
   */
  public void setCameraTorch(boolean torch) {
    cameraManager.setTorch(torch);
  }

  @Override
  public CameraManager getCameraManager() {
    return cameraManager;
  }

  /**
   * Turns the source's ARGB pixels into a bitmap and encodes it as PNG in memory. It then writes
   * it to a ScanAndPay folder on external storage as scanandpay_<current millis>.png. An
   * IOException drops the image.
   */
  private void saveResultImage(CroppedLuminanceSource source) {
    int[] pixels = source.getIntMatrix();
    int width = source.scaledWidth();
    int height = source.scaledHeight();

    // A stride equal to width means pixels must hold width*height entries, row by row.
    Bitmap bmp = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

    try {
      File baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "ScanAndPay");
      baseDir.mkdirs();

      File file = new File(baseDir, "scanandpay_" + System.currentTimeMillis() + ".png");
      file.createNewFile();

      try (FileOutputStream fos = new FileOutputStream(file)) {
        fos.write(out.toByteArray());
      }
    } catch (IOException e) {
    }

  }

  @Override
  public DocumentType getDocumentType() {
    return host.getDocumentType();
  }

  /**
   * The hasSurface guard stops a second call before surfaceDestroyed from posting another
   * initCamera.
   */
  public void onSurfaceAvailable(final SurfaceHolder holder) {
    if (!hasSurface) {
      hasSurface = true;
      handler.post(new Runnable() {
        @Override
        public void run() {
          initCamera(holder);
        }
      });
    }
  }

  @Override
  public void onDecodedWithTimes(Result result, ArrayList<Long> scanTimes) {
    host.onDecodeResultWithTimes(result, scanTimes);
  }

  @Override
  public void onDecoded(Result result) {
    host.onDecodeResult(result);
  }

  @Override
  public void onResultPoint(ResultPoint foundPossibleResultPoint) {
    //If you want to draw points use this
  }

  @Override
  public Context getContext() {
    return activity;
  }


  @Override
  public void showStatus(String string) {
  }

  /**
   * Implemented by the UI owner; it is separate from app.scan.core.CaptureHost, which the
   * controller itself implements for DecodeHandler.
   */
  public interface CaptureHost {
    void onCameraReady();

    void onDecodeResult(Result result);

    void onDecodeResultWithTimes(Result result, ArrayList<Long> scanTimes);

    void showViewfinder();

    DocumentType getDocumentType();
    void onFocusTap(MotionEvent motionEvent);
  }


}
