// Stand-in for Play Services Vision's BarcodeDetector (not served): hands the frame's luminance on to ZXing.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class BarcodeDetector {
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeDetector(int formats) {
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (formats != 0) {
            EnumSet<BarcodeFormat> wanted = EnumSet.noneOf(BarcodeFormat.class);
            for (BarcodeFormat format : BarcodeFormat.values()) {
                if ((formats & (1 << format.ordinal())) != 0) {
                    wanted.add(format);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        }
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        /**
         * 0 reads every format; otherwise a mask of 1 << ZXing BarcodeFormat ordinal.
         */
        public Builder setBarcodeFormats(int formats) {
            // Play Services' own Barcode format constants do not match this mask.
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }

    /**
     * Always true here; in Play Services it is false until the detector's native parts are ready.
     */
    public boolean isOperational() {
        return true;
    }

    /**
     * Does nothing here, where Play Services frees the detector's native resources.
     */
    public void release() {
    }

    /**
     * Every code found in the upright frame, keyed 0, 1, ...
     */
    public SparseArray<Barcode> detect(Frame frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        ByteBuffer buffer = frame.getGrayscaleImageData().duplicate();
        buffer.rewind();
        byte[] gray = new byte[width * height];
        buffer.get(gray);
        for (int turn = 0; turn < frame.getRotation(); turn++) {
            byte[] turned = new byte[gray.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + (height - 1 - y)] = gray[y * width + x];
                }
            }
            gray = turned;
            int swap = width;
            width = height;
            height = swap;
        }
        SparseArray<Barcode> barcodes = new SparseArray<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false)));
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, hints);
            for (Result result : results) {
                barcodes.append(barcodes.size(), new Barcode(result.getText()));
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return barcodes;
    }
}
