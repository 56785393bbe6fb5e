/*
 * Hook that rewrites each decoded symbol string and can be reset.
 */
package app.ocr.engine;

public interface Recognizer {
	public void reset();
	public String postProcess(String code);
}
