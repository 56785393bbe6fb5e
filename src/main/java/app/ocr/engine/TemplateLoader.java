/*
 * Loads reference glyph bitmaps from one asset folder per font and serves them rescaled to a
 * segment's size. The constructor fills the template map once. getScaledTemplate then rescales on
 * every call, or, when ScanConfig.cacheTemplates is set, keeps one map of sizes per template key
 * so that a repeated size reuses the stored pixels.
 */
package app.ocr.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.scan.ocr.ImageUtils;
import app.scan.ocr.ScanConfig;
import app.ocr.rule.FontType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TemplateLoader {

	/**
	 * Keyed by font plus label; a later file with the same label in the same font replaces the
	 * earlier entry.
	 */
	private Map<String, CharacterTemplate> templates = new HashMap<>();

	/**
	 * The outer key is the template key and the inner key is the size string; each inner map keeps
	 * insertion order and holds at most 50 sizes.
	 */
	private Map<String, LinkedHashMap<String, SizedImage>> scaledCache = new HashMap<>();
	private AssetManager assets;

	public TemplateLoader(Context context, List<FontType> fonts) {
		this.assets = context.getAssets();

		loadTemplates(fonts);
	}

	/**
	 * Loads all font character reference templates
	 */
	private void loadTemplates(List<FontType> fonts) {
		for (FontType f : fonts) {

			InputStream is = null;

			// An IOException anywhere in a font's folder skips that font's remaining files, but
			// the other fonts still load.
			try {
				String[] list = assets.list(f.getFolder());
				for (String file : list) {
					// The label is the file name up to its first dot, so 7.png gives 7; the two
					// spelled-out names map to angle bracket characters.
					String label = file.split("\\.")[0];
					if (label.equalsIgnoreCase("less_than")) {
						label = "<";
					}
					if (label.equalsIgnoreCase("greater_than")) {
						label = ">";
					}
					is = assets.open(f.getFolder() + "/" + file);
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
					CharacterTemplate character = new CharacterTemplate(f, label, bmp);
					templates.put(character.getKey(), character);
				}
			} catch (IOException ignored) {
			}
		}
	}

	private SizedImage scaleTemplate(final String key, int width, int height) {
		CharacterTemplate t = templates.get(key);

		Bitmap scalable = t.getBitmap();

		// The false flag turns off bilinear filtering, so the scaled glyph keeps hard edges.
		Bitmap bmp = Bitmap.createScaledBitmap(scalable, width, height, false);

		int[] pixels = ImageUtils.toGrayscale(bmp, null);

		SizedImage resized = new SizedImage(pixels, width, height);

		if (ScanConfig.cacheTemplates) {
			if (!scaledCache.containsKey(key)) {
				scaledCache.put(key, new LinkedHashMap<String, SizedImage>() {
					@Override
					protected boolean removeEldestEntry(Map.Entry<String, SizedImage> eldest) {
						// Once a key holds more than 50 sizes, the size inserted first is dropped.
						return size() > 50;
					}
				});
			}
			scaledCache.get(key).put(resized.getSizeString(), resized);
		}

		return resized;
	}

	public SizedImage getScaledTemplate(String key, int width, int height) {

		SizedImage resized;

		// Caching applies only when ScanConfig.cacheTemplates; otherwise every call rescales.
		if (ScanConfig.cacheTemplates) {
			Map<String, SizedImage> cache = scaledCache.get(key);
			if (cache == null) {
				// A miss at either the key or the size level scales the template and stores the
				// result.
				return scaleTemplate(key, width, height);
			}

			resized = cache.get(SizedImage.formatSize(width, height));

			if (resized == null) {
				return scaleTemplate(key, width, height);
			}
		} else {
			resized = scaleTemplate(key, width, height);
		}

		return resized;
	}

	public Map<String, CharacterTemplate> getTemplates() {
		return templates;
	}
}
