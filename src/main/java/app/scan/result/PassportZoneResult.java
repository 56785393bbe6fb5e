/*
 * Uses the full frame for both the crop and preview boxes, passing false to the base constructor.
 */
package app.scan.result;

import android.graphics.Rect;

public class PassportZoneResult extends ResultParser {
    public PassportZoneResult() {
        super(false);
    }

    @Override
    public Rect calculateCropRect(Rect drawingFrame)
    {
        return drawingFrame;
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        return drawingFrame;
    }
}
