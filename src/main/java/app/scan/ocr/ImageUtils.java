package app.scan.ocr;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utilities for handling images
 */
public class ImageUtils {
    /**
     * Runs before the size fields are assigned, so this starts as an empty array; ensureBuffer
     * replaces it on first use.
     */
    private static int[] pixelBuffer = new int[ImageUtils.bufferHeight * ImageUtils.bufferWidth];
    private static int bufferHeight, bufferWidth;

    /**
     * Calculate a greyscale image from original,
     * turning pixels with a mid-range blue value white
     */
    public static int[] toGrayscale(Bitmap bmp, int[] prevResult) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // The shared static buffer makes concurrent calls overwrite each other's pixels.
        int[] pixels = ensureBuffer(w, h);

        // Get pixels
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        // Reusing prevResult avoids allocation, but it must hold at least w*h ints or the writes
        // go out of bounds.
        if (prevResult == null) {
            prevResult = new int[w * h];
        }

        // Scale each pixel to greyscale
        for (int y = 0; y < h; y++) {
            int index = y * w;
            for (int x = 0; x < w; x++) {
                int i = index + x;
                int p = pixels[i];
                int r = (p >> 16) & 0xFF;
                int g = (p >> 8) & 0xFF;
                int b = (p) & 0xFF;
                int white = 0xFF;
                // whiten pixels whose blue value is in the mid range
                if (b >= 30 && b <= 170) {
                    r = g = b = white;
                }
                // Output is a brightness value 0..255, not a packed ARGB colour.
                prevResult[i] = grayscale(r, g, b);
            }
        }
        return prevResult;
    }

    /**
     * Temp buffer for images
     */
    private static int[] ensureBuffer(int w, int h) {
        // Reallocates only on a size change, so same-size frames reuse one array.
        if (w != bufferWidth || h != bufferHeight) {
            pixelBuffer = new int[w * h];
            bufferWidth = w;
            bufferHeight = h;
        }
        return pixelBuffer;
    }

    /**
     * Save the pixels as a PNG file on external storage
     */
    public static void savePreview(int[] pixels, int width, int height) {
        // Save the image
        Bitmap bmp = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f;
        try {

            // Writes to a folder on external storage; failures, including a missing permission,
            // are swallowed.
            File storeDirectory = new File(Environment.getExternalStorageDirectory() + "/ScanAndPay2/");
            storeDirectory.mkdirs();
            f = new File(storeDirectory, "scanandpay_preview_" + System.currentTimeMillis() + ".png");
            f.createNewFile();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(bytes.toByteArray());
            }
        } catch (IOException e){
            // Ignore
        }
    }

    /**
     * Create a matrix to stretch bitmap w X h to the whole viewable area
     */
    public static Matrix createPreviewMatrix(int w, int h) {
        Matrix matrix = new Matrix();
        // Maps bitmap coordinates onto a -1000..1000 square in both axes, stretching without
        // keeping the aspect ratio.
        matrix.setRectToRect(new RectF(0,0,w,h),
                new RectF(-1000,-1000,1000,1000), Matrix.ScaleToFit.FILL);
        return matrix;
    }

    /**
     * Combine numbers into the overall brightness value
     */
    public static int grayscale(int r, int g, int b) {
        // Weighted brightness; for pure white 255,255,255 the weights sum to 1.0, giving 255.
        return (int)(0.3f * r + 0.59f * g + 0.11f * b);
    }
}
