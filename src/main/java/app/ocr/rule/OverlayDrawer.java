package app.ocr.rule;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Anything that can draw its own overlay box over a frame.
 */
public interface OverlayDrawer
{
    /**
     * Draw an overlay box
     * @param canvas To draw on
     * @param frame Frame to draw the overlay on
     */
    public abstract void drawOverlay(Canvas canvas, Rect frame);
}
