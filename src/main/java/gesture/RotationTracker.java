package gesture;

import android.view.MotionEvent;

/**
 * Tracks two-finger rotation gestures.
 */
public class RotationTracker {
    /**
     * Index 0 holds the id of the first finger down, index 1 the second; index 1 is -1 until a
     * second finger arrives.
     */
    private int[] pointerIds = new int[2];

    private long previousTime;
    private long currentTime;

    private double angle;
    private double deltaAngle;

    private boolean inProgress;

    private float focusX;
    private float focusY;

    private RotationListener listener;

    /**
     * The listener interface for receiving rotation notifications.
     */
    public interface RotationListener {
        /**
         * Called when two fingers are pressed.
         *
         * @param detector the detector
         * @return the listener's result; the tracker does not use it
         */
        boolean onRotateBegin(RotationTracker detector);

        /**
         * Called when the angle between two fingers changes.
         *
         * @param detector the detector
         * @return the listener's result; the tracker does not use it
         */
        boolean onRotate(RotationTracker detector);

        /**
         * Called when a finger leaves the screen.
         *
         * @param detector the detector
         */
        void onRotateEnd(RotationTracker detector);
    }

    /**
     * Constructor.
     *
     * @param listener the listener
     */
    public RotationTracker(RotationListener listener) {
        this.listener = listener;
    }

    /**
     * Reads both tracked pointers, so it should run only while a rotation is in progress with both
     * ids set.
     */
    private void updateFromEvent(MotionEvent event) {
        previousTime = currentTime;
        currentTime = event.getEventTime();

        int index0 = event.findPointerIndex(pointerIds[0]);
        int index1 = event.findPointerIndex(pointerIds[1]);

        float x0 = event.getX(index0);
        float y0 = event.getY(index0);

        float x1 = event.getX(index1);
        float y1 = event.getY(index1);

        focusX = 0.5F * (x0 + x1);
        focusY = 0.5F * (y0 + y1);

        // Negated so that a clockwise turn on screen, where y grows downward, lowers the angle and
        // gives a positive delta.
        double newAngle = -Math.atan2(y1 - y0, x1 - x0);
        // NaN marks the first update after the second finger lands, so the first delta is zero and
        // not a jump from an old angle.
        if (Double.isNaN(angle)) {
            deltaAngle = 0;
        } else {
            deltaAngle = angle - newAngle;
        }
        angle = newAngle;
        // Detect rotation cycles
        if (deltaAngle > Math.PI) {
            // Example: angle 3.1 and new angle -3.1 give 6.2, which becomes 3.06 here and -0.08
            // below: a small turn across the ±π seam.
            deltaAngle -= Math.PI;
        } else if (deltaAngle < -Math.PI) {
            deltaAngle += Math.PI;
        }
        // The result always ends within ±π/2, so a real turn of more than π/2 between two events
        // reads as a smaller turn the other way.
        if (deltaAngle > Math.PI * 0.5) {
            deltaAngle -= Math.PI;
        } else if (deltaAngle < -Math.PI * 0.5) {
            deltaAngle += Math.PI;
        }
    }

    /**
     * Notifies onRotateEnd at most once per gesture, guarded by inProgress.
     */
    private void stopRotation() {
        if (inProgress) {
            inProgress = false;
            if (listener != null) {
                listener.onRotateEnd(this);
            }
        }
    }

    /**
     * Process a touch event, updating rotation parameters and notifying the listener.
     *
     * @param event the event
     * @return always {@code true}
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new first finger clears the flag without calling onRotateEnd.
                inProgress = false;
                pointerIds[0] = event.getPointerId(event.getActionIndex());
                pointerIds[1] = -1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger during a rotation does not replace the tracked pair.
                if (!inProgress) {
                    pointerIds[1] = event.getPointerId(event.getActionIndex());
                    inProgress = true;
                    previousTime = event.getEventTime();
                    angle = Double.NaN;
                    updateFromEvent(event);
                    if (listener != null) {
                        listener.onRotateBegin(this);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (inProgress) {
                    // Lifting an untracked finger leaves the rotation running.
                    int pointerId = event.getPointerId(event.getActionIndex());
                    if (pointerId == pointerIds[0] || pointerId == pointerIds[1]) {
                        stopRotation();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    updateFromEvent(event);
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                stopRotation();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Returns the rotation angle since the last event.
     *
     * @return the delta angle in radians
     */
    public double getDeltaAngle() {
        return deltaAngle;
    }

    /**
     * Returns the elapsed time in milliseconds since the last event.
     *
     * @return the time delta in milliseconds
     */
    public long getTimeDelta() {
        return currentTime - previousTime;
    }

    /**
     * Returns the current horizontal position of the midpoint between the two pointers.
     *
     * @return the x coordinate
     */
    public float getFocusX() {
        return focusX;
    }

    /**
     * Returns the current vertical position of the midpoint between the two pointers.
     *
     * @return the y coordinate
     */
    public float getFocusY() {
        return focusY;
    }
}
