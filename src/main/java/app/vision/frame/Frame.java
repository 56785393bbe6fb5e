package app.vision.frame;

/**
 * This class wraps all relevant data for one analyzable camera frame image
 */
public class Frame {

  /**
   * Keeps the image and its size together, so DetectorHolder can compare sizes between frames
   * without looking at the image.
   */
  private d.g.a.b.g.b_2 image;
  private org.reactnative.camera.h.a_2 size;

  /**
   * Constructor with all needed data
   *
   * @param image wrapped frame
   * @param size  size of the visual frame
   */
  public Frame(d.g.a.b.g.b_2 image, org.reactnative.camera.h.a_2 size) {
    this.image = image;
    this.size = size;
  }

  /**
   * @return the set size for the frame
   */
  public org.reactnative.camera.h.a_2 getSize() {
    return size;
  }

  /**
   * @return the wrapped image
   */
  public d.g.a.b.g.b_2 getImage() {
    return image;
  }
}
