/*
 * Computes boxes starting at the frame's vertical middle and spanning its lower half. The crop box
 * starts at the horizontal centre and the preview box a third in from the left.
 */
package app.scan.crop;

import android.graphics.Rect;

public class CenterCrop extends CheckedFieldBase {

    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        Rect cropRect = new Rect();
        cropRect.left = drawingFrame.left + drawingFrame.width() / 2;
        cropRect.top = drawingFrame.top + (int)(4.0f * drawingFrame.height() / 8.0f);
        // For a 1000 by 600 frame at (0,0): left 500, top 300, right 833, bottom 600. padToEven
        // then widens right to 834.
        cropRect.right = cropRect.left + drawingFrame.width() / 3;
        cropRect.bottom = cropRect.top + drawingFrame.height() / 2;
        padToEven(cropRect);
        return cropRect;
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        Rect cropRect = new Rect();
        cropRect.left = drawingFrame.left + drawingFrame.width() / 3;
        cropRect.top = drawingFrame.top + (int)(4.0f * drawingFrame.height() / 8.0f);
        // Same frame: left 333, right 666, padded to 667.
        cropRect.right = cropRect.left + drawingFrame.width() / 3;
        cropRect.bottom = cropRect.top + drawingFrame.height() / 2;
        padToEven(cropRect);
        return cropRect;
    }
}
