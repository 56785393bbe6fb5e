package app.vision.detector;

import android.content.Context;
import android.util.SparseArray;

import app.vision.frame.Frame;

/**
 * This classes wraps the usage of a detector so that it's used in the correct way
 * taking into account multiple scenarios
 */
public class DetectorHolder {
  /**
   * MODE_OFF and MODE_AUTO are not assigned here, so they keep the int default of 0.
   */
  public static int MODE_OFF;
  public static int MODE_ON;
  public static int MODE_DEFAULT;
  public static int MODE_AUTO;

  static {
    MODE_ON = 1;
    MODE_DEFAULT = 2;
  }

  //detector
  private com.google.android.gms.vision.barcode.BarcodeDetector detector = null;
  private com.google.android.gms.vision.barcode.BarcodeDetector.Builder detectorFactory;
  private org.reactnative.camera.utils.ImageDimensions lastFrameSize;

  //frame rotation
  private int frameRotation = 0;

  /**
   * Builds a detector holder based on the android context
   *
   * @param context
   */
  public DetectorHolder(Context context) {
    detectorFactory = new com.google.android.gms.vision.barcode.BarcodeDetector.Builder(context);
    // Primes the factory with the initial rotation of 0, so the first detector matches
    // frameRotation.
    detectorFactory.setBarcodeFormats(frameRotation);
  }

  /**
   * Given a buildDetector factory, constructs a new detector instance
   */
  private void createDetector() {
    detector = detectorFactory.build();
  }

  /**
   * Releases the detector instance if active
   */
  private void releaseDetector() {
    if (detector != null) {
      detector.release();
      this.detector = null;
    }
  }

  /**
   * Checks if the detector is operational, builds it if necessary
   *
   * @return true if the detector is ready to use, false otherwise
   */
  public boolean isOperational() {
    // A detector built here has no lastFrameSize. The next detect() therefore sees a size mismatch
    // and builds a fresh detector.
    if (detector == null) {
      createDetector();
    }
    return detector.isOperational();
  }

  /**
   * Release the detector instances without loosing the buildDetector factory. Also, reset the frame
   * size
   */
  public void release() {
    releaseDetector();
    // With the size cleared, the next detect() treats any frame as a new size.
    lastFrameSize = null;
  }

  /**
   * Runs the detector on the given frame
   *
   * @param frame
   * @return a sparse array containing the detection results
   */
  public SparseArray<com.google.android.gms.vision.barcode.Barcode> detect(Frame frame) {
    // if frame has different size than last frame, the detector is recreated
    if (!frame.getSize().equals(lastFrameSize)) {
      // Dropping the detector makes the block below rebuild it and record the new size.
      releaseDetector();
    }
    // build the detector if needed

    if (detector == null) {
      createDetector();
      lastFrameSize = frame.getSize();
    }
    return detector.detect(frame.getImage());
  }

  /**
   * Changes the rotation the detector should expect to receive
   *
   * @param rotation angle
   */
  public void setRotation(int rotation) {
    if (rotation != frameRotation) {
      // release() also clears lastFrameSize, so the next detect() builds a detector with the new
      // rotation. Setting the same rotation again keeps the current detector.
      release();
      detectorFactory.setBarcodeFormats(rotation);
      frameRotation = rotation;
    }
  }

}
