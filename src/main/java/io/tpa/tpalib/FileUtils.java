package io.tpa.tpalib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the screenshot files the feedback screen draws on.
 */
final class FileUtils {
    /**
     * TpaManager draws its capture in this same config, so a loaded screenshot keeps the pixel
     * format it was made in.
     */
    static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private FileUtils() {
    }

    /**
     * @return the decoded image, null for a null path or a file that cannot be read.
     */
    static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = BITMAP_CONFIG;
        try (InputStream in = new FileInputStream(path)) {
            // decodeStream returns null for data it cannot decode, so a file that is not an image
            // also gives null.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
