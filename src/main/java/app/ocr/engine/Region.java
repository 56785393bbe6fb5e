/*
 * Mutable pixel rectangle given by its top-left corner and size; only the width can change after
 * construction, which BarSegment uses to trim one column.
 */
package app.ocr.engine;

public class Region {

	private int x;
	private int y;
	private int width;
	private int height;

	public Region(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Returns end points of a hollow rectangle
	 */
	public float[] getCorners() {
		// Eight point pairs, two per edge, in the form Canvas.drawLines expects; for x 0, y 0,
		// width 2, height 3 the first edge runs from 0,0 to 2,0.
		return new float[]{
				x, y,
				x + width, y,
				x + width, y,
				x + width, y + height,
				x + width, y + height,
				x, y + height,
				x, y + height,
				x, y};
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
