/*
 * Runs a scanning screen. It binds views from a root layout, creates a CaptureController on the
 * preview surface, and builds a mode-specific scan controller chosen by ScanConfig.getMode().
 * Decode results are routed to that scan controller. setupView must be called with the inflated
 * root before the lifecycle methods do anything. The scanner is built in createCaptureController
 * below API 23, and in onDone, once the camera opens, from API 23 on. Results pass through
 * scanCallback, which releases the controller's scan timeout before notifying the caller's
 * ScanCallback. Label text goes through displayListener to the optional help callback.
 */
package com.obnefen.scanandpay.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.overlay.BaseScanController;
import com.obnefen.scanandpay.ui.overlay.CardDataOverlay;
import com.obnefen.scanandpay.ui.overlay.DocumentScanOverlay;
import com.obnefen.scanandpay.ui.overlay.FaceScanOverlay;
import com.obnefen.scanandpay.ui.overlay.IdentificationScanController;
import com.obnefen.scanandpay.ui.overlay.LicenseAfter2013ScanController;
import com.obnefen.scanandpay.ui.overlay.LicenseFieldsAScanController;
import com.obnefen.scanandpay.ui.overlay.LicenseFieldsBScanController;
import com.obnefen.scanandpay.ui.overlay.PassportHelpScreen;
import com.obnefen.scanandpay.ui.overlay.ReferenceStepScreen;
import com.obnefen.scanandpay.ui.overlay.SequentialStepScreen;
import com.obnefen.scanandpay.ui.overlay.ThreeStepScanController;
import com.obnefen.scanandpay.ui.overlay.ThreeStepScreen;
import com.obnefen.scanandpay.ui.overlay.ValidatedStepScreen;
import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.DocumentType;
import scanner.R;
import scanner.ScanCallback;
import scanner.ScanResult;
import scanner.ScanResultListener;
import scanner.camera.CameraManager;
import app.scan.core.LinkedResult;
import app.scan.core.Result;
import app.scan.core.ResultType;
import display.util.DoneCallback;
import display.util.LayoutHelper;

import java.util.ArrayList;

public class CaptureView implements DoneCallback, CaptureController.CaptureHost {

  /**
   * Tracks the light state last requested through the flash button or setTorch; the camera is
   * never queried for it.
   */
  private boolean torchOn = false;
  private Activity activity;
  private CaptureController captureController;
  private ScanCallback listener;
  private ScanResultListener helpCallback;

  private Button takePictureButton;
  private TextView recognizedTextView;
  private ViewGroup bottomBarContainer;
  private ImageView closeButton;
  private ImageView flashButton;
  private TextView actionBarTitle;
  private SurfaceView previewView;
  private ViewfinderView viewfinderView;
  private View focusIndicator;

  /**
   * Null until createScanner runs, so the decode callbacks must not arrive before it does.
   */
  private BaseScanController scanner;

  public CaptureView(Activity activity, Bundle configuration, ScanCallback listener) {
    // With no help callback, labels from the scanner are dropped by displayListener.
    this(activity, configuration, listener, null);
  }

  public CaptureView(final Activity activity, Bundle configuration, ScanCallback listener, ScanResultListener helpCallback) {
    this.activity = activity;
    this.listener = listener;
    this.helpCallback = helpCallback;
    // The return value is unused; every later setting is read through static ScanConfig getters.
    ScanConfig.of(configuration);
  }

  public void onDestroy() {
    // Either may be missing: setupView got no root, or onDone never fired on API 23 and later.
    if (captureController != null) captureController.notifyActivity();
    if (scanner != null) scanner.release();
    // Only in this mode is the activity reference dropped.
    if (ScanConfig.isRunInSapActivity()) {
      this.activity = null;
    }
  }

  /**
   * Does nothing until setupView has created the controller.
   */
  public void onPauseCapture() {
    if (captureController != null) {
      captureController.onPause();
    }
  }

  /**
   * Does nothing until setupView has created the controller.
   */
  public void onResumeCapture() {
    if (captureController != null) {
      captureController.onResume();
    }
  }

  /**
   * Resets the scanner without releasing it; release happens in onDestroy.
   */
  public void onStop() {
    if (scanner != null) {
      scanner.reset();
    }
  }

  /**
   * Needs viewfinderView bound, so the root passed to setupView must contain viewfinder_view. The
   * picture button and the recognized-text view are shown only in debug mode.
   */
  protected void applyDebugVisibility() {
    boolean debug = ScanConfig.isDebug();
    int visibility = debug ? View.VISIBLE : View.GONE;

    if (takePictureButton != null) takePictureButton.setVisibility(visibility);
    if (recognizedTextView != null) recognizedTextView.setVisibility(visibility);

    viewfinderView.setDebug(debug);
    viewfinderView.setDebugShowDecodedImage(ScanConfig.isDebugShowDecodedImage());
  }


  protected void bindActionBar(View root) {
    actionBarTitle = (TextView) root.findViewById(R.id.actionbar_title);
    closeButton = (ImageView) root.findViewById(R.id.button_close);
    flashButton = (ImageView) root.findViewById(R.id.button_flash);

    // Each action bar view is optional in the layout; missing ones are skipped.
    if (closeButton != null) {
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.finish();
        }
      });
    }

    if (flashButton != null) {
      flashButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Local state flips first, then the camera is switched and the icon is chosen from the
          // new state.
          torchOn = !torchOn;
          setTorch(torchOn);
          flashButton.setImageResource(torchOn ? R.drawable.icn_flash_on : R.drawable.icn_flash_off);
        }
      });

      // On devices without a flash the button is hidden, though its listener stays attached.
      if (!CameraManager.hasFlash(activity)) {
        flashButton.setVisibility(View.GONE);
      }
    }
  }

  protected void bindBottomBar(View root) {
    bottomBarContainer = (ViewGroup) root.findViewById(R.id.bottombar_container);
    viewfinderView = (ViewfinderView) root.findViewById(R.id.viewfinder_view);
    focusIndicator = root.findViewById(R.id.focus_indicator);
    recognizedTextView = (TextView) root.findViewById(R.id.recognizedTextInfo);
    takePictureButton = (Button) root.findViewById(R.id.take_picture_button);
    // Starts hidden. applyDebugVisibility shows it in debug mode, and the foreign-passport overlay
    // takes it as its confirm button.
    if (takePictureButton != null) {
      takePictureButton.setVisibility(View.GONE);
      takePictureButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Saves the next delivered frame as an image, with the shutter sound.
          captureController.requestNextFrame();
        }
      });
    }
    // Must be bound before createCaptureController, which hands this surface to the controller.
    previewView = (SurfaceView) root.findViewById(R.id.preview_view);
  }


  /**
   * Passed to CaptureController as its camera-opened callback. On API 23 and later the scanner
   * is built here, so scanner stays null until this runs.
   */
  @Override
  public void onDone() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // from API 23 on, the scanner is created once this callback fires
      createScanner();
    }
  }

  public long getDelayMillis() {
    return ScanConfig.getWaitAfterScan();
  }

  protected void createScanner() {
    // Each DocumentType maps to one controller class. Only FOREIGN_PASSPORT also receives the
    // take-picture button.
    switch (ScanConfig.getMode()) {
      case DK_BILLS:
        scanner = new ThreeStepScanController(activity);
        break;
      case DK_PASSPORT:
        scanner = new FaceScanOverlay(activity);
        break;
      case FOREIGN_PASSPORT:
        PassportHelpScreen passportOverlay = new PassportHelpScreen(activity);
        passportOverlay.setConfirmButton(takePictureButton);
        scanner = passportOverlay;
        break;
      case NO_BILLS_SINGLE_STEP:
        scanner = new ReferenceStepScreen(activity);
        break;
      case NO_BILLS_THREE_STEP:
        scanner = new ThreeStepScreen(activity);
        break;
      case SE_BILLS_FREE_STEPS:
        scanner = new ValidatedStepScreen(activity);
        break;
      case SE_BILLS_FIXED_STEPS:
        scanner = new SequentialStepScreen(activity);
        break;

      case FI_BARCODES:
        scanner = new CardDataOverlay(activity);
        break;

      //Danish specific scan modes
      case DK_DRIVERS_LICENSE_PRE_1997:
        scanner = new LicenseFieldsBScanController(activity);
        break;
      case DK_DRIVERS_LICENSE_1997_TO_2013:
        scanner = new LicenseFieldsAScanController(activity);
        break;
      case DK_DRIVERS_LICENSE_AFTER_2013:
        scanner = new LicenseAfter2013ScanController(activity);
        break;

      case DK_IDENTIFICATION_CARDS:
        scanner = new IdentificationScanController(activity);
        break;

      case DK_IDENTIFICATION_CARDS_PROTECTED_ADDRESS:
        scanner = new DocumentScanOverlay(activity);
        break;
    }

    // The scanner reports results through scanCallback and label text through displayListener.
    scanner.setListener(scanCallback);
    scanner.setDisplay(displayListener);

    // Both views are optional; setupViews is skipped if either is missing.
    if (bottomBarContainer != null && actionBarTitle != null) {
      scanner.setupViews(bottomBarContainer, actionBarTitle);
    }

    scanner.drawOverlay(viewfinderView);
    // The viewfinder gets the scanner's frame rectangle so its on-screen framing matches the
    // overlay.
    viewfinderView.setViewFinderFramingRectInGui(scanner.getFrameRect());
  }

  protected void createCaptureController() {
    // CaptureController that handles the scanning business logic
    captureController = new CaptureController(activity, this, previewView, scanCallback, this);
    // Decoded frames are kept when the isSaveResultToMemory flag is set.
    captureController.setReturnFrames(ScanConfig.isSaveResultToMemory());

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      // below API 23 the scanner is created right away
      createScanner();
    }
  }

  public void setupView(View rootView) {
    // A null root leaves the controller unset, so the lifecycle methods become no-ops through
    // their null checks.
    if (rootView == null) return;

    LayoutHelper.setContext(rootView.getContext());

    bindBottomBar(rootView);
    bindActionBar(rootView);

    // CaptureController that handles the scanning business logic
    createCaptureController();

    applyDebugVisibility();
  }

  public void setTorch(boolean on) {
    torchOn = on;
    // Needs setupView and onResume to have run, since the controller and its CameraManager are
    // created there.
    captureController.setCameraTorch(torchOn);
  }

  public void onSurfaceAvailable(SurfaceHolder holder) {
    if (captureController != null) {
      captureController.onSurfaceAvailable(holder);
    }
  }

  @Override
  public DocumentType getDocumentType() {
    return ScanConfig.getMode();
  }

  @Override
  public void showViewfinder() {
    // Called on every onResume of the controller.
    viewfinderView.setVisibility(View.VISIBLE);

  }


  @Override
  public void onDecodeResultWithTimes(Result rawResult, ArrayList<Long> scanTimes) {
    if (ScanConfig.isDebug()) {
      // A non-linked result shows one "confidence: text" line. A linked one joins a line per
      // child; two children give "c1: t1\nc2: t2\n".
      if (rawResult.getType() != ResultType.LINKED) {
        recognizedTextView.setText(rawResult.getConfidence() + ": " + rawResult.getText());
        viewfinderView.setDecodeResultForDebug(rawResult);
      } else {
        String recText = "";
        for (Result result : ((LinkedResult) rawResult).getChildren()) {
          recText += result.getConfidence() + ": " + result.getText() + "\n";
        }
        recognizedTextView.setText(recText);
        viewfinderView.setDecodeResultForDebug(rawResult);
      }
    }
    // The scanner always gets the result and timings, whether or not debug mode is on.
    scanner.handleResult(rawResult, scanTimes);
  }

  @Override
  public void onDecodeResult(Result rawResult) {
    if (ScanConfig.isDebug()) {
      if (rawResult.getType() != ResultType.LINKED) {
        recognizedTextView.setText(rawResult.getConfidence() + ": " + rawResult.getText());
        viewfinderView.setDecodeResultForDebug(rawResult);
      } else {
        String recText = "";
        for (Result result : ((LinkedResult) rawResult).getChildren()) {
          recText += result.getConfidence() + ": " + result.getText() + "\n";
        }
        recognizedTextView.setText(recText);
        viewfinderView.setDecodeResultForDebug(rawResult);
      }
    }
    // An empty timing list lets the scanner use the same handleResult call as the timed path.
    scanner.handleResult(rawResult, new ArrayList<Long>());
  }

  @Override
  public void onCameraReady() {
    // The manager is fetched here because onResume replaces it on every resume.
    viewfinderView.setCameraManager(captureController.getCameraManager());
    viewfinderView.invalidate();
  }

  @Override
  public void onFocusTap(MotionEvent motionEvent) {
    float x = motionEvent.getX();
    float y = motionEvent.getY();

    PropertyValuesHolder propX = PropertyValuesHolder.ofFloat(View.X, x);
    PropertyValuesHolder propY = PropertyValuesHolder.ofFloat(View.Y, y);
    ObjectAnimator setXY = ObjectAnimator.ofPropertyValuesHolder(focusIndicator, propX, propY);
    // A zero duration jumps the indicator's top-left corner, not its centre, to the tap point
    // while the other animations run.
    setXY.setDuration(0);

    // Shrinks from double to normal size over 500 ms while rotating from 90 to 0 degrees.
    PropertyValuesHolder propScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 2f, 1f);
    PropertyValuesHolder propScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 2f, 1f);
    ObjectAnimator scaler = ObjectAnimator.ofPropertyValuesHolder(focusIndicator, propScaleX, propScaleY);
    scaler.setDuration(500);

    ObjectAnimator rotator = ObjectAnimator.ofFloat(focusIndicator, View.ROTATION, 90, 0);
    rotator.setDuration(500);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(setXY, rotator, scaler);
    // The indicator is visible only while the animation runs.
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        focusIndicator.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        focusIndicator.setVisibility(View.GONE);
      }
    });
    animatorSet.start();

  }

  private ScanCallback scanCallback = new ScanCallback() {
    @Override
    public void onScanResult(ScanResult result) {
      // Every scan result releases the scan timeout before being forwarded; a cancel leaves it
      // untouched.
      captureController.notifyUserActivity();
      if (listener != null) {
        listener.onScanResult(result);
      }
    }

    @Override
    public void onScanCancel() {
      if (listener != null) {
        listener.onScanCancel();
      }
    }
  };

  private ScanResultListener displayListener = new ScanResultListener() {
    @Override
    public void showLabels(String... labels) {
      if (helpCallback != null) {
        helpCallback.showLabels(labels);
      }
    }
  };

}
