/*
 * Base for objects that derive preview and crop rectangles from the camera resolution; subclasses
 * compute them and the getters cache the first result.
 */
package app.scan.core;

import android.graphics.Rect;

public abstract class RectCalculator {
    private Rect previewRect;
    private Rect cropRect;

    public RectCalculator() {

    }

    public Rect getCropRect(Rect cameraResolution) {
        // Computed once: later calls return the cached rectangle even if a different resolution is
        // passed.
        if (cropRect == null) {
            cropRect = calculateCropRect(cameraResolution);
        }
        return cropRect;
    }

    public Rect getPreviewRect(Rect cameraResolution) {
        if (previewRect == null) {
            previewRect = calculatePreviewRect(cameraResolution);
        }

        return previewRect;
    }

    protected abstract Rect calculateCropRect(Rect cameraResolution);
    protected abstract Rect calculatePreviewRect(Rect cameraResolution);

}
