/*
 * Builds the package's Frame wrapper from either NV21 camera bytes or a Bitmap, pairing the vision
 * frame with its dimensions.
 */
package app.vision.frame;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

/**
 * Wraps the creation of a frame based on bitmaps and bytebuffers
 */
public class FrameFactory {

  public static Frame createFrameFromBytes(byte[] imageBytes, int width, int height, int rotation) {

    com.google.android.gms.vision.Frame.Builder builder = new com.google.android.gms.vision.Frame.Builder();
    // ByteBuffer.wrap shares imageBytes rather than copying it, so later writes to that array show
    // through in the built frame.
    builder.setImageData(ByteBuffer.wrap(imageBytes), width, height, ImageFormat.NV21);
    // Degrees become quarter-turn codes 1 to 3; any other value, such as 360 or -90, falls to 0.
    switch (rotation) {
      case 90:
        builder.setRotation(1);
        break;
      case 180:
        builder.setRotation(2);
        break;
      case 270:
        builder.setRotation(3);
        break;
      default:
        builder.setRotation(0);
    }
    org.reactnative.camera.utils.ImageDimensions size = new org.reactnative.camera.utils.ImageDimensions(width, height, rotation);
    return new Frame(builder.build(), size);
  }

  public static Frame createFrameFromBitmap(Bitmap bitmap) {
    com.google.android.gms.vision.Frame.Builder builder = new com.google.android.gms.vision.Frame.Builder();
    builder.setBitmap(bitmap);
    org.reactnative.camera.utils.ImageDimensions size = new org.reactnative.camera.utils.ImageDimensions(bitmap.getWidth(), bitmap.getHeight());
    return new Frame(builder.build(), size);
  }


}
