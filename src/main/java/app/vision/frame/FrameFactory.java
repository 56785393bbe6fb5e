package app.vision.frame;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

/**
 * Wraps the creation of a frame based on bitmaps and bytebuffers
 */
public class FrameFactory {

  public static Frame createFrameFromBytes(byte[] imageBytes, int width, int height, int rotation) {

    d.g.a.b.g.b_2.a_2 builder = new d.g.a.b.g.b_2.a_2();
    // ByteBuffer.wrap shares imageBytes rather than copying them. The data is read as NV21 with
    // the given dimensions.
    builder.a(ByteBuffer.wrap(imageBytes), width, height, ImageFormat.NV21);
    // Maps degrees to quarter turns: 90 gives 1, 180 gives 2, 270 gives 3. Any other value,
    // including negative angles, gives 0.
    switch (rotation) {
      case 90:
        builder.a(1);
        break;
      case 180:
        builder.a(2);
        break;
      case 270:
        builder.a(3);
        break;
      default:
        builder.a(0);
    }
    // The size records the raw rotation in degrees. Bitmap frames use the two-argument form.
    org.reactnative.camera.h.a_2 size = new org.reactnative.camera.h.a_2(width, height, rotation);
    return new Frame(builder.a(), size);
  }

  public static Frame createFrameFromBitmap(Bitmap bitmap) {
    d.g.a.b.g.b_2.a_2 builder = new d.g.a.b.g.b_2.a_2();
    builder.a(bitmap);
    org.reactnative.camera.h.a_2 size = new org.reactnative.camera.h.a_2(bitmap.getWidth(), bitmap.getHeight());
    return new Frame(builder.a(), size);
  }


}
