/*
 * Uses the whole camera frame as both preview and crop area by returning the resolution rectangle
 * unchanged.
 */
package app.scan.core;

import android.graphics.Rect;

public class FullFrameRectCalculator extends RectCalculator {
    public FullFrameRectCalculator() {

    }

    @Override
    public Rect calculatePreviewRect(Rect cameraResolution) {
        return cameraResolution;
    }

    @Override
    public Rect calculateCropRect(Rect cameraResolution) {
        return cameraResolution;
    }
}
