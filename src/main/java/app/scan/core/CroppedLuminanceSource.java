/*
 * Exposes a rectangular window of a row-major 8-bit gray frame as a ZXing LuminanceSource, using
 * the full frame width as stride. It adds two readers of its own: a down-sampled opaque ARGB array
 * and a full-size int gray array. The frame array is kept rather than copied, and optional
 * mirroring rewrites it in place, so anyone else holding the frame sees mirrored rows.
 */
package app.scan.core;

public final class CroppedLuminanceSource extends com.google.zxing.LuminanceSource {
    private final byte[] data;
    private final int stride;
    private final int left;
    private final int top;
    /**
     * Height of the whole data array, not of the window; getHeight gives the window height.
     */
    private final int height;

    private int scale = 2;

    public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean mirror) {
        super(width, height);
        // Keeps the width used for mirroring inside the data rows
        if(left + width > dataWidth) {
            if(left < 0) {
                left = 0;
            }

            if(left + width > dataWidth) {
                width = dataWidth - left;
            }
        }

        this.data = data;
        this.stride = dataWidth;
        this.height = dataHeight;
        this.left = left;
        this.top = top;
        if(mirror) {
            this.mirrorRows(width, height);
        }

    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if(y >= 0 && y < this.getHeight()) {
            int width = this.getWidth();
            if(row == null || row.length < width) {
                row = new byte[width];
            }

            // Example: stride 640, top 10, left 20 and y 2 start at 12 * 640 + 20 = 7700.
            int offset = (y + this.top) * this.stride + this.left;
            System.arraycopy(this.data, offset, row, 0, width);
            return row;
        } else {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
    }

    @Override
    public byte[] getMatrix() {
        int width = this.getWidth();
        int height = this.getHeight();
        // For a window covering the whole frame the data array itself is returned, so writes to it
        // change the frame.
        if(width == this.stride && height == this.height) {
            return this.data;
        } else {
            int area = width * height;
            byte[] matrix = new byte[area];
            int offset = this.top * this.stride + this.left;
            int y;
            if(width == this.stride) {
                System.arraycopy(this.data, offset, matrix, 0, area);
                return matrix;
            } else {
                for(y = 0; y < height; ++y) {
                    System.arraycopy(this.data, offset, matrix, y * width, width);
                    offset += this.stride;
                }

                return matrix;
            }
        }
    }

    public int scaledHeight() {
        return this.getHeight() / this.scale;
    }

    public int scaledWidth() {
        return this.getWidth() / this.scale;
    }

    /**
     * Samples every scale-th pixel and returns it as opaque gray ARGB.
     */
    public int[] getIntMatrix() {
        int scaledWidth = this.getWidth() / this.scale;
        int scaledHeight = this.getHeight() / this.scale;
        int[] pixels = new int[scaledWidth * scaledHeight];
        byte[] source = this.data;
        int offset = this.top * this.stride + this.left;

        for(int y = 0; y < scaledHeight; ++y) {
            int rowStart = y * scaledWidth;

            for(int x = 0; x < scaledWidth; ++x) {
                // Only every scale-th column and row is read, so with scale 2 a 101 by 51 window
                // gives 50 by 25 pixels. Multiplying by 65793 copies the gray byte into red, green
                // and blue, so 128 becomes 0xFF808080.
                int gray = source[offset + this.scale * x] & 255;
                pixels[rowStart + x] = -16777216 | gray * 65793;
            }

            offset += this.stride * this.scale;
        }

        return pixels;
    }

    public void setScale(int scale) {
        // Must be positive, since scaledWidth, scaledHeight and getIntMatrix divide by it.
        this.scale = scale;
    }

    /**
     * values must hold at least getWidth() * getHeight() entries; each one gets 0 to 255 with no
     * alpha bits.
     */
    public int[] fillRowValues(int[] values) {
        int width = this.getWidth();
        int height = this.getHeight();
        byte[] source = this.data;
        int offset = this.top * this.stride + this.left;

        for(int y = 0; y < height; ++y) {
            int rowStart = y * width;

            for(int x = 0; x < width; ++x) {
                int gray = source[offset + x] & 255;
                values[rowStart + x] = gray;
            }

            offset += this.stride;
        }

        return values;
    }

    /**
     * Reverses each row in place, mirroring the image horizontally.
     */
    private void mirrorRows(int width, int height) {
        byte[] source = this.data;
        int rowOffset = this.top * this.stride + this.left;

        for(int y = 0; y < height; ++y) {
            int front = rowOffset;
            // An odd width leaves the middle byte in place: width 5 swaps 0 with 4 and 1 with 3.
            int middle = rowOffset + width / 2;
            int back = rowOffset + width - 1;

            while(front < middle) {
                byte temp = source[front];
                source[front] = source[back];
                source[back] = temp;
                ++front;
                --back;
            }

            rowOffset += this.stride;
        }

    }
}
