/*
 * Shares the latest frame bytes and their dimensions through one lazily created instance.
 */
package scanner;

public class FrameSource {

    private byte[] data;
    private int width;
    private int height;

    private static FrameSource instance;
    public static FrameSource getInstance() {
        if (instance == null) {
            instance = new FrameSource();
        }
        return instance;
    }

    /**
     * Stores the array reference itself, so later writes by the caller show through getData; width
     * and height are kept as given.
     */
    public void setFrame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
