package app.ocr.engine;

import android.content.Context;
import android.graphics.Bitmap;

import app.scan.ocr.ImageUtils;
import app.ocr.rule.FieldValidator;

import java.util.List;

public class BarDecoder {

	private final Context context;
	private final TemplateLoader templates;
	private FieldValidator settings;
	private ImageBinarizer binarizer;
	private int errorCount;
	private Recognizer postProcessor;
	private float currentThreshold;

	public BarDecoder(Context context, FieldValidator settings) {
		this.context = context;
		this.settings = settings;
		templates = new TemplateLoader(context, settings.getFontTypes());
		currentThreshold = settings.getScale();
	}

	public void setPostProcessor(Recognizer postProcessor) {
		this.postProcessor = postProcessor;
	}

	public FieldValidator getSettings() {
		return settings;
	}

	public ImageBinarizer getBinarizer() {
		return binarizer;
	}

	public void resetPostProcessor() {
		if(postProcessor != null) {
			postProcessor.reset();
		}
	}

	/**
	 * Checks the picture for any stripcode and decodes it.
	 */
	public String decode(Bitmap bmp) {
			// The bitmap is converted to gray values in a new array sized width times height.
			int[] pixels = ImageUtils.toGrayscale(bmp, new int[bmp.getWidth() * bmp.getHeight()]);
			return decodePixels(pixels, bmp.getWidth(), bmp.getHeight());
	}

	public String decodePixels(int[] pixels, int width, int height) {

		// A new binarizer per frame; getBinarizer and getVertices reflect the last decode.
		// With padding set, the threshold stepped on the last frame is used instead of the scale.
		float scale = settings.getPadding() != 0.0f ? currentThreshold : settings.getScale();
		binarizer = new ImageBinarizer(context, pixels, width, height, scale, settings.getMinThreshold());

		List<BarSegment> segments = binarizer.getSegments();

		StringBuilder builder = new StringBuilder();
		errorCount = 0;

		for (BarSegment seg : segments) {

			seg.setSettings(settings);
			String symbol;

			// NORMAL segments fall through to template matching.
			switch (seg.getType()) {
				case BLACK_BAR:
					builder.append("|");
					continue;
				case WHITE_BAR:
					builder.append(" ");
					continue;
			}

			symbol = seg.matchCharacter(templates);

			if (symbol != null) {
				builder.append(symbol);
			} else {
				errorCount++;
				seg.release();
				// Unmatched characters show as '?' so positions are kept.
				builder.append("?");
			}
		}
		String code = builder.toString().trim();

		if(settings.getPadding() != 0.0f) {
			// With padding set, the threshold steps down 0.001 per frame and wraps back to scale
			// after falling padding below it; for scale 1.0 and padding 0.01 that is about ten
			// frames. The next frame is binarized with it.
			currentThreshold = (float) (currentThreshold - .001);
			if(currentThreshold < settings.getScale() - settings.getPadding()) {
				currentThreshold = settings.getScale();
			}
		}

		// setPostProcessor must have been called first, or this throws.
		return postProcessor.postProcess(code);
	}

	public float[] getVertices() {
		if (binarizer != null) {
			return binarizer.getVertices();
		}
		return new float[0];
	}
}
