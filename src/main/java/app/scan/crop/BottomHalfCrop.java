/*
 * Computes a narrow box in the lower left of the frame, padded to even width and height.
 */
package app.scan.crop;

import android.graphics.Rect;

public class BottomHalfCrop extends CheckedFieldBase {
    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        Rect cropRect = new Rect();
        cropRect.left = drawingFrame.left + drawingFrame.width() / 20;
        cropRect.top = drawingFrame.top + drawingFrame.height() / 2;
        cropRect.right = cropRect.left + drawingFrame.width() / 6;
        // The height comes from the frame width. For a 1000 by 600 frame at (0,0) the box is left
        // 50, top 300, right 216, bottom 500.
        cropRect.bottom = cropRect.top + drawingFrame.width() / 5;
        padToEven(cropRect);
        return cropRect;
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        Rect cropRect = new Rect(drawingFrame);
        // Same frame: left 71, right 271, band height 100, bottom 500, top 200.
        cropRect.left += drawingFrame.width() / 14;
        int height = drawingFrame.height() / 6;
        cropRect.right = cropRect.left + (drawingFrame.width() / 5);
        cropRect.bottom -= height;
        cropRect.top = cropRect.bottom - (3 * height);
        padToEven(cropRect);
        return cropRect;
    }
}
