/*
 * Segment kinds: NORMAL gets template matching, while BLACK_BAR and WHITE_BAR become separator
 * characters.
 */
package app.ocr.engine;

public enum BarType {
	NORMAL,
	BLACK_BAR,
	WHITE_BAR
}
