/*
 * Computes a narrow box near the frame's left edge, slightly below the middle for cropping and
 * spanning the middle half for preview, padded to even sizes.
 */
package app.scan.crop;

import android.graphics.Rect;

public class QuarterCrop extends CheckedFieldBase {
    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        Rect cropRect = new Rect();
        cropRect.left = (int)(drawingFrame.left + drawingFrame.width() * 0.01f);
        cropRect.top = drawingFrame.top + (int)(drawingFrame.height() / 2.5f);
        cropRect.right = cropRect.left + drawingFrame.width() / 6;
        // For a 1000 by 600 frame at (0,0): left 10, top 240, right 176, bottom 440. The height
        // comes from the width.
        cropRect.bottom = cropRect.top + drawingFrame.width() / 5;
        padToEven(cropRect);
        return cropRect;
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        Rect cropRect = new Rect(drawingFrame);
        cropRect.left = (int)(cropRect.left + drawingFrame.width() * 0.01f);
        cropRect.right = cropRect.left + (drawingFrame.width() / 5);
        int height = drawingFrame.height() / 4;
        cropRect.bottom -= height;
        // Same frame: left 10, right 210, bottom 450, top 150.
        cropRect.top = cropRect.bottom - 2 * height;
        padToEven(cropRect);
        return cropRect;
    }
}
