/*
 * Uses one zone for both the crop and the preview rect. Example: a frame 1000 wide and 550 high at
 * left 0 and bottom 600 gives width 400, left 300, height 550 / 5.5 = 100 and top 500. Left, top
 * and right each then get their dip inset, and the bottom stays 600.
 */
package app.scan.core.reader.layout;

import android.graphics.Rect;

import app.scan.core.RectCalculator;
import display.util.LayoutHelper;

public class FaceZoneLayout extends RectCalculator {
    public FaceZoneLayout() {
    }

    @Override
    public Rect calculateCropRect(Rect frame) {
        return this.computeFaceZone(frame);
    }

    @Override
    public Rect calculatePreviewRect(Rect frame) {
        return this.computeFaceZone(frame);
    }

    /**
     * Centred zone two fifths of the frame wide along the frame's bottom edge.
     */
    private Rect computeFaceZone(Rect frame) {
        int zoneWidth = frame.width() * 2 / 5;
        int zoneLeft = (frame.width() - zoneWidth) / 2;
        zoneLeft += frame.left;
        float heightDivisor = 5.5F;
        int zoneHeight = (int)(frame.height() / heightDivisor);
        return new Rect(zoneLeft + LayoutHelper.dipToPxInt(5.0F), frame.bottom - zoneHeight + LayoutHelper.dipToPxInt(4.0F), zoneLeft + zoneWidth + LayoutHelper.dipToPxInt(3.0F), frame.bottom);
    }
}
