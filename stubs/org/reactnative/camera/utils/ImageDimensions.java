// Stand-in for react-native-camera's ImageDimensions (not served): a frame's width, height and rotation.
package org.reactnative.camera.utils;

public class ImageDimensions {
    private final int width;
    private final int height;
    private final int rotation;

    public ImageDimensions(int width, int height) {
        this(width, height, 0);
    }

    public ImageDimensions(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ImageDimensions)) {
            return false;
        }
        ImageDimensions that = (ImageDimensions) other;
        // This stub compares only width, height and rotation, while react-native-camera's class
        // also stores and compares the camera facing.
        return width == that.width && height == that.height && rotation == that.rotation;
    }

    @Override
    public int hashCode() {
        return (width * 31 + height) * 31 + rotation;
    }
}
