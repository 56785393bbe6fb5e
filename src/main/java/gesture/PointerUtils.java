package gesture;

import android.view.MotionEvent;

/**
 * Pointer positions in raw screen coordinates.
 */
public final class PointerUtils {
    private PointerUtils() {
    }

    /**
     * Returns the horizontal screen position of the pointers, leaving out a pointer that is going up.
     *
     * @param event the event
     * @param average true for the mean of the pointers, false for the last pointer
     * @return the x coordinate on the screen
     */
    public static float getX(MotionEvent event, boolean average) {
        float[] xs = new float[event.getPointerCount()];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = event.getX(i);
        }
        // Raw minus local of the action pointer is the view's offset on the screen, applied to
        // every pointer. For example, raw 500 and local 100 give an offset of 400.
        return pick(event, xs, event.getRawX() - event.getX(), average);
    }

    /**
     * Returns the vertical screen position of the pointers, leaving out a pointer that is going up.
     *
     * @param event the event
     * @param average true for the mean of the pointers, false for the last pointer
     * @return the y coordinate on the screen
     */
    public static float getY(MotionEvent event, boolean average) {
        float[] ys = new float[event.getPointerCount()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = event.getY(i);
        }
        return pick(event, ys, event.getRawY() - event.getY(), average);
    }

    private static float pick(MotionEvent event, float[] values, float offset, boolean average) {
        // On ACTION_POINTER_UP the lifting pointer is skipped, so the result already shows where
        // the remaining fingers are.
        int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sum = 0;
        int count = 0;
        // The walk runs from the highest index, so without averaging the highest index that is not
        // going up wins.
        for (int i = values.length - 1; i >= 0; i--) {
            if (i == up) {
                continue;
            }
            if (!average) {
                return values[i] + offset;
            }
            sum += values[i];
            count++;
        }
        // count is not zero here, because ACTION_POINTER_UP always has a second pointer. For
        // example, xs 10 and 30 with offset 400 give 420.
        return sum / count + offset;
    }
}
