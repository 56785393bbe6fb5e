package app.ocr.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.scan.ocr.ImageUtils;
import app.scan.ocr.ScanConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Thresholds pixel values to 0 or 255 in place, crops to the text band and splits it into
 * per-character segments.
 */
public class ImageBinarizer {

	private int[] pixels;
	private int height;
	private int width;
	private List<BarSegment> segments = new ArrayList<>();
	private long[] histogram = new long[256];
	private float thresholdScale;
	private float minFill;

	public ImageBinarizer(Context context, Bitmap bmp, float scale, float minFill) {
		this.thresholdScale = scale;
		this.minFill = minFill;

		// The bitmap is converted to gray values in a fresh array that this instance then overwrites.
		int[] pixels = ImageUtils.toGrayscale(bmp, null);
		setImage(pixels, bmp.getWidth(), bmp.getHeight());
		binarize();
	}

	/**
	 * Methods receives a grayscale image and transforms it into distinct black and white pixels.
	 * See getPixels() to fetch the pixels, or renderBitmap() for a bitmap of the result.
	 *
	 * @param pixels pixel data
	 * @param width  image width
	 * @param height image height
	 * @param scale  multiplier for the computed threshold; 0 uses the threshold as is
	 */
	public ImageBinarizer(Context context, int[] pixels, int width, int height, float scale, float minFill) {
		this.minFill = minFill;
		this.thresholdScale = scale;
		setImage(pixels, width, height);
		binarize();
	}

	private void setImage(int[] pixels, int width, int height) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	private void binarize() {
		// Order matters: findBounds rewrites pixels to 0/255, which extractSegments relies on.
		int threshold = computeThreshold(width, height);
		Region region = findBounds(threshold, width, height, thresholdScale);
		extractSegments(region);
	}

	/**
	 * Creates preview
	 *
	 */
	public void updatePixels(boolean overlay) {
		Bitmap processed = renderBitmap(overlay);
		int[] newPixels = new int[width * height];
		processed.getPixels(newPixels, 0, width, 0, 0, width, height);
		ImageUtils.savePreview(newPixels, width, height);
	}

	/**
	 * A request saves this frame's binarised image with its segment boxes as a PNG.
	 */
	public void setSnapshotRequested(boolean requested) {
		if (requested) {
			updatePixels(true);
		}
	}

	public List<BarSegment> getSegments() {
		return segments;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Scans all pixels and computes the threshold value which is the average of all pixel values
	 * or first scanning which first color group that has 15% of the pixels.
	 */
	private int computeThreshold(int width, int height) {
		// A long sum, since each pixel adds up to 255 and large images overflow an int.
		long sum = 0;
		int count = 0;
		int avg;

		int min = 256, max = 0;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = pixels[y * width + x];
				// Pixels must be in 0..255 or the histogram index throws.
				histogram[p]++;
				min = Math.min(min, p);
				max = Math.max(max, p);
			}
		}

		for (int i = 0; i < 256; i++) {
			sum += histogram[i] * i;
			count += histogram[i];
		}

		// With scale 0 the threshold is the first level at which more than 15% of pixels are
		// reached; for 1000 pixels, the level where the running count passes 150.
		if (thresholdScale == 0) {    // no scale: use the level below which 15% of the pixels lie
			int val = 0;
			for (int i = 0; i < 256; i++) {
				val += histogram[i];
				if (val > (count * 0.15f)) {
					return i;
				}
			}
		}

		if (count > 0) {
			avg = (int) (sum / count);
		} else {
			avg = 0;
		}

		return avg;
	}

	/**
	 * Scans the pixel array to identify the lines of the barcode.
	 */
	private Region findBounds(int threshold, int width, int height, float scale) {
		// Scale 0 would zero the threshold, so it is replaced with the unscaled value.
		int cutoff = (int) (threshold * scale);

		if (scale == 0) {
			cutoff = threshold;
		}

		int boundLeft = Integer.MAX_VALUE;
		int boundRight = 0;
		int topBound = 0;
		int bottomBound = 0;

		boolean blackFound = false;

		// find x bounds

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int idx = (y * width) + x;

				// This pass also writes the binarized value back into pixels.
				if (pixels[idx] < cutoff) {
					pixels[idx] = 0;
					if (blackFound) {
						boundLeft = Math.min(boundLeft, x);
					}
					boundRight = Math.max(boundRight, x);
				} else {
					pixels[idx] = 255;
					blackFound = true;

				}
			}
		}

		// find y bounds

		float rowFill;

		blackFound = false;
		boolean found = false;
		boolean scanWhite = false;

		for (int y = 0; y < height; y++) {

			int blackCount = 0;
			// Only columns in the x bounds are counted, but the fill ratio divides by full width.
			for (int x = boundLeft; x <= boundRight; x++) {
				int idx = (y * width) + x;
				if (pixels[idx] == 0) {
					blackCount++;
				}
			}

			if (width != 0) {
				rowFill = blackCount / ((float) width);
			} else {
				rowFill = 0;
			}

			// A sparse first row starts the top-bound search straight away.
			if (rowFill < minFill && y == 0) {    // first row is already a sparse row
				blackFound = true;
			}

			if (blackFound) { // first sparse rows we want to scan

				if (rowFill < minFill) { // a sparse row
					topBound = y; // set new potential top bound
				} else { // top bound is found
					blackFound = false;
					scanWhite = true;
				}
			} else if (scanWhite) { // rows after top bound

				if (rowFill < minFill) { // another sparse row
					// A sparse gap within 4 rows of the top bound is treated as noise and restarts
					// the band.
					if ((y - topBound + 1) <= 4) { // gap too small, move the top bound
						topBound = y;
						bottomBound = topBound;
					} else { // both bounds found
						bottomBound = y;
						found = true;
					}

				}

			} else {
				blackFound = true;
			}

			if (found) {
				break;
			}
		}

		// If no bound was found boundLeft stays Integer.MAX_VALUE, giving a negative width.
		int boundWidth = Math.min(width, (boundRight + 1) - boundLeft + 1);
		int boundHeight = Math.min(height, bottomBound - topBound + 1);

		return new Region(boundLeft, topBound, boundWidth, boundHeight);
	}


	private void extractSegments(Region bound) {
		segments.clear();

		int left = bound.getX();
		int right = bound.getX() + bound.getWidth();
		int top = bound.getY();
		int bottom = bound.getY() + bound.getHeight();

		boolean empty = true;

		// Gaps wider than this many columns become WHITE_BAR segments.
		int minSpaceWidth = ScanConfig.symbolMaxWidth - 2;
		int inkTop = Integer.MAX_VALUE;
		int inkBottom = 0;
		int start = 0;

		for (int c = left; c < right; c++) {

			boolean emptyColumn = true;

			for (int r = top; r < bottom; r++) {

				int idx = (width * r) + c;

				try {
					int value = pixels[idx];
					// The histogram keeps counting here on top of computeThreshold totals.
					histogram[value]++;

					if (value == 0) {
						emptyColumn = false;
						inkTop = Math.min(r, inkTop);
						inkBottom = Math.max(r, inkBottom);
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					// A region running past the array ends extraction, keeping segments found so
					// far.
					return;
				}
			}

			// a gap wider than minSpaceWidth since the previous segment start becomes a white bar
			if (empty && !emptyColumn && (c - start) > minSpaceWidth) {
				int segWidth = c - start + 1;
				BarSegment segment = new BarSegment(this, new Region(start, inkTop, segWidth, bottom - top + 1), BarType.WHITE_BAR);
				segments.add(segment);

			}

			if (empty && !emptyColumn) { // start of segment found
				start = c;
				empty = false;
			}

			if (!empty && emptyColumn) { // end of segment found
				// eliminate anything lower than 0 for the ink top.
				inkTop = Math.max(0, inkTop);

				int scanWidth = c - start + 1;
				int scanHeight = inkBottom - inkTop + 1;

				// The widest single character is taken as 43/64 of the band height; segments 1.4
				// times wider are split into two halves.
				float maxSegmentWidth = bound.getHeight() * 43f / 64f;

				if (scanWidth > ScanConfig.symbolMinWidth && scanHeight > ScanConfig.symbolMinHeight && scanWidth < (maxSegmentWidth * 1.4f)) {

					BarSegment segment = new BarSegment(this, new Region(start, inkTop, scanWidth, scanHeight), BarType.NORMAL);

					// Segments exactly as tall as the band are dropped.
					if (scanHeight != bound.getHeight()) {
						segments.add(segment);
					}
				} else if (scanWidth >= (maxSegmentWidth * 1.4f)) {

					int splitWidth = scanWidth / 2;

					BarSegment segment1 = new BarSegment(this, new Region(start, inkTop, splitWidth, scanHeight), BarType.NORMAL);

					if (scanHeight != bound.getHeight()) {
						segments.add(segment1);
					}

					BarSegment segment2 = new BarSegment(this, new Region(start + splitWidth, inkTop, splitWidth, scanHeight), BarType.NORMAL);

					if (scanHeight != bound.getHeight()) {
						segments.add(segment2);
					}
				}
				empty = true;
				// Reset so the next segment's vertical extent starts fresh.
				inkTop = Integer.MAX_VALUE;
				inkBottom = 0;
			}
		}
	}

	public Bitmap renderBitmap(boolean overlay) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		int p[] = new int[pixels.length];

		for (int i = 0; i < pixels.length; i++) {
			int pix = pixels[i];
			p[i] = Color.rgb(pix, pix, pix);
		}

		bmp.setPixels(p, 0, width, 0, 0, width, height);

		if (overlay) {
			Paint paint = new Paint();
			paint.setAntiAlias(false);
			paint.setColor(Color.MAGENTA);
			paint.setStrokeWidth(1f);


			for (BarSegment seg : segments) {
				float[] lines = seg.getRegion().getCorners();

				canvas.drawLines(lines, paint);
			}

		}

		return bmp;
	}

	public int[] getPixels() {
		return pixels;
	}

	public float[] getVertices() {
		// 16 floats per segment: four line segments of two points each, from Region.getCorners.
		float[] vertices = new float[16 * segments.size()];

		int idx = 0;
		for (int i = 0; i < segments.size(); i++) {
			BarSegment seg = segments.get(i);
			float[] v = seg.getRegion().getCorners();

			System.arraycopy(v, 0, vertices, idx, v.length);
			idx += v.length;
		}

		return vertices;
	}
}
