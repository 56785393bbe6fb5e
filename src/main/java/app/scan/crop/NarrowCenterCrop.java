/*
 * Both boxes are the left third of the frame with a quarter of its height cut from top and bottom,
 * and no even padding.
 */
package app.scan.crop;

import android.graphics.Rect;

public class NarrowCenterCrop extends CheckedFieldBase {

    private Rect narrow(Rect frame) {
        Rect crop = new Rect(frame);
        // 3rd to the left
        crop.right = frame.left + (frame.width() / 3);
        int height = frame.height() / 4;
        crop.top += height;
        crop.bottom -= height;
        return crop;
    }

    @Override
    public Rect calculateCropRect(Rect drawingFrame) {
        return narrow(drawingFrame);
    }

    @Override
    public Rect calculatePreviewRect(Rect drawingFrame) {
        return narrow(drawingFrame);
    }
}
