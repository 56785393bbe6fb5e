package gesture;

import android.os.Handler;
import android.view.MotionEvent;

/**
 * Detects static tap gestures with limited horizontal and vertical displacement.
 */
public class TapGestureDetector extends BaseGestureDetector<TapGestureDetector> {
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one; a threshold set to
     * exactly this value counts as unset.
     */
    private static float UNSET = Float.MIN_VALUE;

    private long releaseTimeout;
    private long pressTimeout;

    private float thresholdX;
    private float thresholdY;

    private int tapCountRequired;
    private int pointerCountRequired;
    private int maxPointerCount;

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;

    private float totalDx;
    private float totalDy;

    private float thresholdDistanceSq;

    private Handler handler;
    private int tapCount;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            fail();
        }
    };

    /**
     * Constructor.
     */
    public TapGestureDetector() {
        thresholdX = UNSET;
        thresholdY = UNSET;
        thresholdDistanceSq = UNSET;

        pressTimeout = 500;
        releaseTimeout = 500;

        tapCountRequired = 1;
        pointerCountRequired = 1;

        maxPointerCount = 1;

        setCancelWhenOutside(true);
    }

    /**
     * Set the time within which the next tap must follow a release before the gesture fails.
     *
     * @param timeout the timeout in milliseconds
     * @return this detector
     */
    public TapGestureDetector setReleaseTimeout(long timeout) {
        this.releaseTimeout = timeout;
        return this;
    }

    /**
     * Set the time within which a pressed pointer must be released before the gesture fails.
     *
     * @param timeout the timeout in milliseconds
     * @return this detector
     */
    public TapGestureDetector setPressTimeout(long timeout) {
        this.pressTimeout = timeout;
        return this;
    }

    /**
     * Set the maximum horizontal movement allowed during a valid tap interaction.
     *
     * @param thresholdX the x threshold
     * @return this detector
     */
    public TapGestureDetector setThresholdX(float thresholdX) {
        this.thresholdX = thresholdX;
        return this;
    }

    /**
     * Set the maximum vertical movement allowed during a valid tap interaction.
     *
     * @param thresholdY the y threshold
     * @return this detector
     */
    public TapGestureDetector setThresholdY(float thresholdY) {
        this.thresholdY = thresholdY;
        return this;
    }

    /**
     * Set the maximum euclidian movement allowed during a valid tap interaction.
     *
     * @param thresholdDistance the distance threshold
     * @return this detector
     */
    public TapGestureDetector setThresholdDistance(float thresholdDistance) {
        // Stored squared so exceedsSlop compares it with dx² + dy² and needs no square root.
        // Example: a distance of 10 is stored as 100.
        this.thresholdDistanceSq = thresholdDistance * thresholdDistance;
        return this;
    }

    /**
     * Set the minimum number of pointers that must have been down at once for the tap to count.
     *
     * @param pointerCount the number of pointers required
     * @return this detector
     */
    public TapGestureDetector setPointerCountRequired(int pointerCount) {
        this.pointerCountRequired = pointerCount;
        return this;
    }

    /**
     * Set the number of sequential taps required to complete the gesture.
     *
     * @param tapCount the tap count
     * @return this detector
     */
    public TapGestureDetector setTapCountRequired(int tapCount) {
        this.tapCountRequired = tapCount;
        return this;
    }

    private boolean exceedsSlop() {
        // Movement is the current segment plus every segment banked at an earlier pointer change;
        // each threshold is checked only if it was set.
        float dx = (currentX - startX) + totalDx;
        if (thresholdX != UNSET && Math.abs(dx) > thresholdX) {
            return true;
        }
        float dy = (currentY - startY) + totalDy;
        if (thresholdY != UNSET && Math.abs(dy) > thresholdY) {
            return true;
        }
        if (thresholdDistanceSq != UNSET && ((dx * dx) + (dy * dy)) > thresholdDistanceSq) {
            return true;
        }
        return false;
    }

    private void scheduleTimeout() {
        // The handler is created on first use on the calling thread, which needs a Looper;
        // clearing it leaves at most one timeout pending.
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(timeoutRunnable, pressTimeout);
    }

    private void handleTapUp() {
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        tapCount++;
        // Activation needs the exact tap count and, at some point, enough fingers down together;
        // otherwise the next tap must come within releaseTimeout.
        if (tapCount == tapCountRequired && maxPointerCount >= pointerCountRequired) {
            activate();
            end();
        } else {
            handler.postDelayed(timeoutRunnable, releaseTimeout);
        }
    }

    @Override
    protected void onCancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onReset() {
        // Pending timeouts are removed so a fail() from a finished gesture cannot reach the next
        // one.
        tapCount = 0;
        maxPointerCount = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onHandle(MotionEvent event) {
        int state = getState();
        int actionMasked = event.getActionMasked();
        if (state == UNDETERMINED) {
            totalDx = 0;
            totalDy = 0;
            startX = event.getRawX();
            startY = event.getRawY();
        }
        if (actionMasked != MotionEvent.ACTION_POINTER_UP &&
                actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
            currentX = PointerUtils.getX(event, true);
            currentY = PointerUtils.getY(event, true);
        } else {
            // When the pointer set changes, the movement so far is banked and the origin moves to
            // the new position, so the change itself does not count as movement.
            totalDx += (currentX - startX);
            totalDy += (currentY - startY);
            currentX = PointerUtils.getX(event, true);
            currentY = PointerUtils.getY(event, true);
            startX = currentX;
            startY = currentY;
        }
        // Peak pointer count over the whole gesture, compared with pointerCountRequired on
        // release.
        if (maxPointerCount < event.getPointerCount()) {
            maxPointerCount = event.getPointerCount();
        }
        // Checked before any state handling, so moving too far fails the gesture even on its first
        // event.
        if (exceedsSlop()) {
            fail();
            return;
        }
        if (state == UNDETERMINED) {
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                begin();
            }
            scheduleTimeout();
        } else if (state == BEGAN) {
            if (actionMasked == MotionEvent.ACTION_UP) {
                handleTapUp();
            } else if (actionMasked == MotionEvent.ACTION_DOWN) {
                // A press for the next tap replaces the release timeout with the press timeout.
                scheduleTimeout();
            }
        }
    }
}
