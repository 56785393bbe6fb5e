/*
 * Pairs a grayscale pixel array with its width and height; the size string serves as the inner
 * cache key for scaled templates.
 */
package app.ocr.engine;

public class SizedImage {
	private final int[] pixels;
	private final int height;
	private final int width;

	public SizedImage(int[] pixels, int width, int height) {
		this.pixels = pixels;
		this.width = width;
		this.height = height;
	}

	public int[] getPixels() {
		return pixels;
	}

	public String getSizeString() {
		return formatSize(width, height);
	}

	public int getWidth() {
		return width;
	}

	/**
	 * For width 12 and height 20 this gives 12x20, the same text getSizeString returns.
	 */
	public static String formatSize(int width, int height) {
		return width + "x" + height;
	}
}
