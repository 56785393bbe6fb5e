/*
 * Returns the framing rect object itself for both crop and preview, so the whole frame is scanned
 * and shown.
 */
package app.scan.core.reader.layout;

import android.graphics.Rect;

import app.scan.core.RectCalculator;

public class IdentityZoneLayout extends RectCalculator {
    public IdentityZoneLayout() {
    }

    @Override
    public Rect calculateCropRect(Rect frame) {
        return frame;
    }

    @Override
    public Rect calculatePreviewRect(Rect frame) {
        return frame;
    }
}
