/*
 * Derives a single padded band of the given rectangle and uses it as both crop and preview
 * rectangle.
 */
package app.ocr.rule;

import android.graphics.Rect;

import app.scan.core.RectCalculator;

public class PaddedRectCalculator extends RectCalculator {

    @Override
    protected Rect calculateCropRect(Rect r) {
        return calculatePreviewRect(r);
    }

    @Override
    protected Rect calculatePreviewRect(Rect r) {
        Rect ret = new Rect();
        // For r = (0,0,1000,600): pad 55, left 55, right 945, top 240, bottom int(240 + 263.16) =
        // 503. The bottom depends on the width, not the height.
        int pad = (int) (r.width() * 0.055f);
        ret.left = r.left + pad;
        ret.top = r.top + (int) (r.height() / 2.5f);
        ret.right = r.right - pad;
        ret.bottom = (int) (ret.top + r.width() / 3.8f);
        return ret;
    }

}
