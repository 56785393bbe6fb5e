package app.ocr.rule;

import app.scan.core.RectCalculator;
import app.scan.ocr.ScanConfig;

import java.util.List;

/**
 * Base for field rules: validates text, weights candidates and lists fonts to try in order.
 */
public abstract class FieldValidator
    extends RectCalculator
{
    private float scale;
    private float padding;
    private float minThreshold;
    /**
     * Validate the recognized text
     * @param base Recognized text
     * @return null if this is not a good value
     */
    public abstract String validate(String base, ScanMode mode);

    
    public abstract boolean matches(String sequence);

    public FieldValidator() {
        // Scale starts from the shared mean factor read at construction; later changes to
        // ScanConfig do not update it.
        this.scale = ScanConfig.meanFactor;
        this.padding = 0.0f;
        this.minThreshold = 0.05f;
    }

    public float getPadding() {
        return padding;
    }

    /**
     * Get sorted priority list of fonts for OCR
     */
    public abstract List<FontType> getFontTypes();

    /**
     * Normalize string for consistent processing.
     * Override in subclasses.
     */
    public String normalize(String source) {
        return source;
    }

    /**
     * Weight of the given sequence
     */
    public abstract float getWeight(String sequence);

    public float getMinThreshold() {
        return minThreshold;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMinThreshold(float minThreshold) {
        this.minThreshold = minThreshold;
    }
}
