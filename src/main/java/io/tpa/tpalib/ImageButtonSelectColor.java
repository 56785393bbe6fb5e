/*
 * Button that paints a fixed icon and then recolors the part a mask selects. setTint rebuilds the
 * masked layer once per color, and draw paints the plain icon and then that layer, multiplied by
 * the tint, centered in the button.
 */
package io.tpa.tpalib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageButton;

import io.tpa.tpalib.resources.*;

public class ImageButtonSelectColor extends ImageButton {
    private Bitmap icon;
    private Bitmap mask;
    private Bitmap tintedIcon;
    private Paint tintPaint;

    public ImageButtonSelectColor(Context context) {
        this(context, null);
    }

    public ImageButtonSelectColor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageButtonSelectColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        icon = BitmapFactory.decodeResource(getResources(), Drawables.ic_border_color_white_24dp);
        mask = BitmapFactory.decodeResource(getResources(), Drawables.ic_border_mask);
        tintedIcon = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        tintPaint = new Paint();
    }

    public void setTint(int tintColor) {
        // Extract the alpha from the source image:
        float[] alphaMatrix = new float[] {
                0, 0, 0, 0, 0xff,
                0, 0, 0, 0, 0xff,
                0, 0, 0, 0, 0xff,
                1, 1, 1, -1, 0 };
        // The matrix sets RGB to 255 and alpha to the mask's R+G+B-A, clamped to 0..255: opaque
        // white gives 765-255, clamped to 255, and opaque black gives -255, clamped to 0. With
        // DST_IN, that alpha keeps the icon only under white mask pixels.
        ColorMatrixColorFilter alphaFilter = new ColorMatrixColorFilter(new ColorMatrix(alphaMatrix));
        Paint maskPaint = new Paint();
        maskPaint.setColorFilter(alphaFilter);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        Canvas canvas = new Canvas(tintedIcon);
        canvas.drawBitmap(icon, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, maskPaint);

        tintPaint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.MULTIPLY));

        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Centers the icon: a 48 px button with a 24 px icon gives dx = 12.
        int dx = (getWidth() - icon.getWidth()) >> 1;
        int dy = (getHeight() - icon.getHeight()) >> 1;

        canvas.save();
        canvas.drawBitmap(icon, dx, dy, null);
        // Before any setTint the layer is empty and tintPaint has no filter, so only the plain
        // icon shows.
        canvas.drawBitmap(tintedIcon, dx, dy, tintPaint);
        canvas.restore();
    }
}
