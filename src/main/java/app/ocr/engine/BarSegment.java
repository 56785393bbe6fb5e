package app.ocr.engine;

import app.scan.ocr.ScanConfig;
import app.ocr.rule.FieldValidator;

/**
 * One region of a binarized image, scored against character templates to read a single character.
 */
public class BarSegment {
	private final BarType type;
	private final int[] pixels;
	private final int imageWidth;
	/**
	 * Must be set before matchCharacter, which reads each label's weight from it.
	 */
	private FieldValidator settings;

	private final Region region;

	public BarSegment(ImageBinarizer binarizer, Region region, BarType type) {
		// Shares the binarizer's pixel array; scoring reads it directly.
		this.pixels = binarizer.getPixels();
		this.imageWidth = binarizer.getWidth();

		this.region = region;

		// Shrinks the passed-in Region itself by one, so the caller's object changes too.
		this.region.setWidth(region.getWidth() - 1);

		this.type = type;
	}

	public void setSettings(FieldValidator settings) {
		this.settings = settings;
	}

	public BarType getType() {
		return type;
	}

	public Region getRegion() {
		return region;
	}

	/**
	 * Iterates through all loaded templates for this symbol and applies them to the raw image data of this symbol in
	 * order to find a match.
	 */
	public String matchCharacter(TemplateLoader templates) {
		String code = null;
		// Starts at 0, so when no template beats its weight the result is null.
		float highScore = 0;

		for (CharacterTemplate template : templates.getTemplates().values()) {

			float match = computeScore(templates, template.getKey());

			// A score must beat both the label's weight and the best so far; ties keep the earlier
			// template.
			if (match > (settings.getWeight(template.getLabel())) && match > highScore) {
				highScore = match;
				code = template.getLabel();
			}

			// Any segment under 8 rows returns "-" on the first template, so the branch below
			// never runs.
			if(region.getHeight() < 8) {
				return "-";
			} else if(region.getHeight() > 4 && region.getHeight() < 8) {
				if (template.label.equals("-")) {
					return null;
				}
			}
		}

		return code;
	}

	/**
	 * Tests the character at the segments position to see how well it matches the given template.
	 */
	private float computeScore(TemplateLoader templates, String key) {

		// White bars score 0 and never match.
		if (type == BarType.WHITE_BAR) {
			return 0f;
		}

		// Scaled to the region after the constructor cut its width by one.
		SizedImage scaled = templates.getScaledTemplate(key, region.getWidth(), region.getHeight());

		int[] px = scaled.getPixels();

		int width = scaled.getWidth();

		long whitePx = 0;
		long blackPx = 0;
		long whiteMatched = 0;
		long blackMatched = 0;

		// runs through pixels and scores
		for (int r = 0; r < region.getHeight(); r++) {

			// Columns are capped at the template width so its index stays in range.
			for (int c = 0; c < Math.min(region.getWidth(), scaled.getWidth()); c++) {

				// The region must lie inside the image. For example, with imageWidth 100 and the
				// region at x 10, y 5, row 2 and column 3 read index 7 * 100 + 13 = 713.
				int origPixel = pixels[(r + region.getY()) * imageWidth + (c + region.getX())];

				// The template is indexed with its own width as row stride, not the image's.
				int idx = (r * width) + c;

				// A template pixel below ScanConfig.inkThreshold counts as ink.
				if (px[idx] < ScanConfig.inkThreshold) { // template pixel
					blackPx++;
					if (origPixel == 0) { // matching filled pixels
						blackMatched++;
					}
				} else {
					whitePx++;
					if (origPixel == 255) { // matching empty pixels
						whiteMatched++;
					}
				}
			}
		}

		float whiteScore = 0;

		if (whitePx != 0) { // 50% divides between black and white
			whiteScore = whiteMatched / (float) whitePx;
		}

		float blackScore = 0;

		if (blackPx != 0) {
			blackScore = blackMatched / (float) blackPx;
		}

		// Equal halves: all ink matched and half the background matched gives 0.5 + 0.25 = 0.75.
		return whiteScore * 0.5f + blackScore * 0.5f;
	}

	public void release() {
	}
}
