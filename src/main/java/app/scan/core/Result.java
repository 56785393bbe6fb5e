/*
 * Holds one recognition outcome: its type, the RectCalculator that produced it, found flag, text,
 * raw value, confidence, timestamp and integer data, all settable after construction. Factory
 * methods fix the type for barcode, OCR and face detector results, and LinkedResult uses LINKED
 * for groups.
 */
package app.scan.core;

public class Result {
    protected static final float[] EMPTY_FLOATS = new float[0];
    /**
     * Starts false, so a result counts as found only after setFound(true).
     */
    protected boolean found = false;
    protected String text = null;
    protected Object rawValue = null;
    protected float confidence = 0f;
    /**
     * DecodeHandler collects this per message-3 result, and LinkedResult sums it over its
     * children.
     */
    protected long timestamp = 0L;
    protected ResultType type = ResultType.NOT_SET;
    /**
     * LinkedResult also uses this to judge child completeness and, for itself, to extract child
     * texts.
     */
    protected RectCalculator source;
    protected int[] intData;

    public Result(ResultType type, RectCalculator source) {
        this.type = type;
        this.source = source;
    }

    public static Result forBarcode(RectCalculator source) {
        return new Result(ResultType.BARCODE, source);
    }

    public static Result forOcr(RectCalculator source) {
        return new Result(ResultType.OCR, source);
    }

    public static Result forFaceDetector(RectCalculator source) {
        return new Result(ResultType.FACE_DETECTOR, source);
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int[] getIntData() {
        return intData;
    }

    public void setIntData(int[] intData) {
        this.intData = intData;
    }

    public void setFloatData(float[] floatData) {

    }

    public String getText() {
        return text;
    }

    public ResultType getType() {
        return type;
    }

    public boolean isFound() {
        return found;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RectCalculator getSource() {
        return source;
    }

    public Object getRawValue() {
        return rawValue;
    }

    public void setRawValue(Object rawValue) {
        this.rawValue = rawValue;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFound(boolean found) {
        this.found = found;
    }


}
