/*
 * Holds one reference glyph bitmap with its font and label; the key joins font and label, so the
 * same label can exist in several fonts.
 */
package app.ocr.engine;

import android.graphics.Bitmap;

import app.ocr.rule.FontType;

public class CharacterTemplate {
	FontType format;
	String label;
	Bitmap bitmap;

	public CharacterTemplate(FontType format, String label, Bitmap bitmap) {
		this.format = format;
		this.label = label;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getLabel() {
		return label;
	}

	public String getKey() {
		return format.toString() + ":" + label;
	}
}
