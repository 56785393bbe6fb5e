package gesture;

import android.view.MotionEvent;

/**
 * Detects rotation gestures.
 */
public class RotationGestureDetector extends BaseGestureDetector<RotationGestureDetector> {
    private RotationTracker tracker;

    private double totalAngle;
    private double angularVelocity;

    /**
     * Sums each delta into totalAngle and activates once the sum reaches the threshold in either
     * direction.
     */
    private RotationTracker.RotationListener listener = new RotationTracker.RotationListener() {
        @Override
        public boolean onRotateBegin(RotationTracker detector) {
            return true;
        }

        @Override
        public boolean onRotate(RotationTracker detector) {
            double previousAngle = totalAngle;
            totalAngle += detector.getDeltaAngle();
            long timeDelta = detector.getTimeDelta();
            // Skipped when two events share a timestamp, which keeps the last velocity. Example:
            // 0.02 rad over 16 ms gives 0.00125 rad/ms.
            if (timeDelta > 0) {
                angularVelocity = (totalAngle - previousAngle) / timeDelta;
            }
            // about 5 degrees of rotation while in the began state activates the gesture
            if (Math.abs(totalAngle) >= 0.08726646259971647 && getState() == BEGAN) {
                activate();
            }
            return true;
        }

        @Override
        public void onRotateEnd(RotationTracker detector) {
            end();
        }
    };

    /**
     * Constructor.
     */
    public RotationGestureDetector() {
        setCancelWhenOutside(false);
    }

    /**
     * Returns the current horizontal position of the midpoint between the two pointers.
     *
     * @return the x coordinate, or NaN if no rotation is tracked
     */
    public float getFocusX() {
        if (tracker == null) {
            return Float.NaN;
        }
        return tracker.getFocusX();
    }

    /**
     * Returns the current vertical position of the midpoint between the two pointers.
     *
     * @return the y coordinate, or NaN if no rotation is tracked
     */
    public float getFocusY() {
        if (tracker == null) {
            return Float.NaN;
        }
        return tracker.getFocusY();
    }

    /**
     * Returns the total rotation angle accumulated since gesture start.
     *
     * @return the angle in radians; positive angles represent clockwise rotation
     */
    public double getTotalAngle() {
        return totalAngle;
    }

    /**
     * Returns the current rotation speed.
     *
     * @return the speed in radians per millisecond
     */
    public double getAngularVelocity() {
        return angularVelocity;
    }

    @Override
    protected void onHandle(MotionEvent event) {
        // State is read before the tracker runs, so the ACTION_UP check below sees the state from
        // before this event's callbacks.
        int state = getState();
        if (state == UNDETERMINED) {
            angularVelocity = 0;
            totalAngle = 0;
            // Each gesture gets a fresh tracker, so pointer ids and the angle from an earlier
            // gesture cannot carry over.
            tracker = new RotationTracker(listener);
            begin();
        }
        if (tracker != null) {
            tracker.onTouchEvent(event);
        }
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_UP) {
            if (state == ACTIVE) {
                end();
            } else {
                // Lifting the last finger before the rotation activates makes the gesture fail.
                fail();
            }
        }
    }

    @Override
    protected void onReset() {
        // Dropping the tracker makes getFocusX and getFocusY return NaN until the next gesture
        // starts.
        tracker = null;
        angularVelocity = 0;
        totalAngle = 0;
    }
}
