// Stand-in for Play Services Vision's Frame (not served): one image, as NV21 camera bytes or a bitmap.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

public class Frame {
    private ByteBuffer imageData;
    private Bitmap bitmap;
    private int width;
    private int height;
    private int rotation;

    private Frame() {
    }

    public static class Builder {
        private final Frame frame = new Frame();

        /**
         * Only single-plane formats with the luminance first (NV21, YV12) can be read.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            // The format is ignored here; Play Services throws IllegalArgumentException for
            // formats other than NV16, NV21 and YV12.
            frame.imageData = data;
            frame.bitmap = null;
            frame.width = width;
            frame.height = height;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            frame.imageData = null;
            frame.width = bitmap.getWidth();
            frame.height = bitmap.getHeight();
            return this;
        }

        /**
         * Quarter turns clockwise that make the image upright (0 to 3).
         */
        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * The luminance plane, width * height bytes, also for a frame made from a bitmap.
     */
    public ByteBuffer getGrayscaleImageData() {
        if (bitmap == null) {
            return imageData;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] gray = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            gray[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        return ByteBuffer.wrap(gray);
    }
}
