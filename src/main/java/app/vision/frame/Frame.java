package app.vision.frame;

/**
 * This class wraps all relevant data for one analyzable camera frame image
 */
public class Frame {

  /**
   * Keeps the image and its size together, so DetectorHolder can compare sizes between frames
   * without looking at the image.
   */
  private com.google.android.gms.vision.Frame image;
  private org.reactnative.camera.utils.ImageDimensions size;

  /**
   * Constructor with all needed data
   *
   * @param image wrapped frame
   * @param size  size of the visual frame
   */
  public Frame(com.google.android.gms.vision.Frame image, org.reactnative.camera.utils.ImageDimensions size) {
    this.image = image;
    this.size = size;
  }

  /**
   * @return the set size for the frame
   */
  public org.reactnative.camera.utils.ImageDimensions getSize() {
    return size;
  }

  /**
   * @return the wrapped image
   */
  public com.google.android.gms.vision.Frame getImage() {
    return image;
  }
}
