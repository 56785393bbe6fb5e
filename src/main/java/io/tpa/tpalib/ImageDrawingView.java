package io.tpa.tpalib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import io.tpa.tpalib.resources.*;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws strokes over a mutable screenshot. Strokes are kept as separate paths so they can be
 * undone, and each is also painted into the edited bitmap.
 */
class ImageDrawingView extends ImageView {
    private Paint bitmapPaint;

    private Paint circlePaint;
    private Path circlePath;

    private Paint strokePaint;
    private Path currentPath;
    private List<Stroke> strokes = new ArrayList<>();
    private Canvas canvas;
    private Bitmap editedBitmap; //Has the image with the edits
    private Bitmap originalBitmap; //Has the image without edits


    public ImageDrawingView(Context context) {
        super(context);
        initPaints(context);
    }

    public ImageDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ImageDrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        currentPath = new Path();

        float circleStrokeWidth = context.getResources().getDimension(Dimen.ui_draw_circle_width);
        float strokeWidth = context.getResources().getDimension(Dimen.ui_draw_paint_width);

        circlePaint = new Paint();
        circlePath = new Path();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(circleStrokeWidth);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public Bitmap getEditedBitmap() {
        // Renders the whole view, meaning the unedited copy plus the kept strokes, into the edited
        // bitmap's canvas. This happens before the bitmap is returned. Without a screenshot there
        // is no bitmap: null.
        if (canvas == null) {
            return null;
        }
        draw(canvas);
        return editedBitmap;
    }
    public void clear() {
        strokes.clear();
        invalidate();
    }

    public void undo() {
        // Does nothing on an empty list.
        if (strokes.size() > 0) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is from the loaded screenshot, which has no edits
        if (originalBitmap != null) {
            // Drawn at 0,0 without scaling, over the ImageView's own content.
            canvas.drawBitmap(originalBitmap, 0, 0, bitmapPaint);
        }

        // Each stroke is drawn in its own saved colour. The selected colour is then restored for
        // the path still being drawn.
        int color = strokePaint.getColor();
        for (Stroke s : strokes) {
            strokePaint.setColor(s.color);
            canvas.drawPath(s.path, strokePaint);
        }
        strokePaint.setColor(color);

        canvas.drawPath(currentPath, strokePaint);
        canvas.drawPath(circlePath, circlePaint);
    }

    private float lastX, lastY;
    private boolean hasMoved = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                invalidate();
                break;
        }
        // Always returns true, so the view keeps receiving MOVE and UP after DOWN.
        return true;
    }

    /**
     * Sets the bitmap as the one to which the edits/strokes will be painted on top of.
     * Keeps one copy for editing and one without edits
     * @param bitmap The screenshot taken to which the drawings will be painted on
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored and the previous bitmap stays.
        if (bitmap == null) {
            return;
        }

        if (!bitmap.isMutable()) {
            throw new RuntimeException("Bitmap must be mutable");
        }

        super.setImageBitmap(bitmap);
        canvas = new Canvas(bitmap);
        editedBitmap = bitmap; //At start of feature lifecycle it is the same bitmap
        // An immutable ARGB_8888 snapshot taken before any edits. onDraw starts every redraw from
        // it.
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888,false);
    }

    private void startStroke(float x, float y) {
        hasMoved = false;
        currentPath.reset();
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Movement under 4 px on both axes is ignored. Going from (100,100) to (103,102) adds
        // nothing, while (104,100) adds a segment.
        if (dx >= 4 || dy >= 4) {
            hasMoved = true;

            // Curves through the previous point to the midpoint to smooth the line. finishStroke
            // closes the final half-segment with lineTo.
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

            lastX = x;
            lastY = y;

            circlePath.reset();
            // A 30 px circle marks the finger while drawing.
            circlePath.addCircle(lastX, lastY, 30, Path.Direction.CW);
        }
    }

    private void finishStroke() {
        //Finish stroke
        currentPath.lineTo(lastX, lastY);
        circlePath.reset();

        // make sure we have a canvas to draw on (should always be)
        if (canvas != null) {
            // Paints into the bitmap even for a tap that never moved.
            canvas.drawPath(currentPath, strokePaint);
        }

        // A tap is not kept as a stroke, and its path is reset on the next DOWN. A kept stroke
        // owns its Path, so resetting that Path would erase the stored stroke.
        if (hasMoved) {
             strokes.add(new Stroke(currentPath, getStrokeColor()));
             currentPath = new Path(); //Create a new one instead of resetting it
         }
    }

    private class Stroke {
        Path path;
        public int color;

        /**
         * The colour is taken when the stroke finishes, so later colour changes do not affect it.
         */
        Stroke(Path path, int color) {
            this.path = path;
            this.color = color;
        }
    }
}
