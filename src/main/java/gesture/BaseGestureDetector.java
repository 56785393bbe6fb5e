package gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the gesture detectors: a state machine fed with the touch events of one view.
 * States: 0 undetermined, 1 failed, 2 began, 3 cancelled, 4 active, 5 end.
 *
 * @param <T> the detector's own type, returned by the setters
 */
public abstract class BaseGestureDetector<T extends BaseGestureDetector<T>> {
    protected static final int UNDETERMINED = 0;
    protected static final int FAILED = 1;
    protected static final int BEGAN = 2;
    protected static final int CANCELLED = 3;
    protected static final int ACTIVE = 4;
    protected static final int END = 5;

    private int state = UNDETERMINED;
    private boolean cancelWhenOutside;

    /**
     * Feeds one touch event of the view to the detector. A finished gesture (failed, cancelled or
     * ended) ignores the rest of its events and is reset when the next first finger goes down.
     *
     * @param view the view that received the event
     * @param event the event, in the view's coordinates
     */
    public void handle(View view, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        // Finished states absorb every event until the next ACTION_DOWN. A gesture that is still
        // undetermined, began or active keeps going across downs.
        if (state == FAILED || state == CANCELLED || state == END) {
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                return;
            }
            // The reset happens before this down is handled, so the new gesture starts from
            // UNDETERMINED and onHandle sees its first event.
            state = UNDETERMINED;
            onReset();
        }
        // ACTION_CANCEL never reaches onHandle. It cancels a running gesture, and after a finished
        // one it is simply dropped.
        if (actionMasked == MotionEvent.ACTION_CANCEL) {
            cancel();
            return;
        }
        // The edges count as inside: x equal to the width passes. Outside events are withheld from
        // onHandle in every state, and an undetermined gesture is left undetermined.
        if (cancelWhenOutside && (event.getX() < 0 || event.getX() > view.getWidth()
                || event.getY() < 0 || event.getY() > view.getHeight())) {
            if (state == ACTIVE) {
                cancel();
            } else if (state == BEGAN) {
                fail();
            }
            return;
        }
        onHandle(event);
    }

    /**
     * Returns the state of the current gesture.
     *
     * @return 0 undetermined, 1 failed, 2 began, 3 cancelled, 4 active or 5 end
     */
    public int getState() {
        return state;
    }

    /**
     * Set whether a touch that leaves the view's bounds stops the gesture: an active gesture is
     * cancelled, one that has only begun fails.
     *
     * @param cancelWhenOutside true to stop the gesture outside the view
     * @return this detector
     */
    @SuppressWarnings("unchecked")
    public T setCancelWhenOutside(boolean cancelWhenOutside) {
        this.cancelWhenOutside = cancelWhenOutside;
        return (T) this;
    }

    protected void begin() {
        if (state == UNDETERMINED) {
            state = BEGAN;
        }
    }

    protected void activate() {
        // Transitions only move forward. A call from a finished state changes nothing.
        if (state == UNDETERMINED || state == BEGAN) {
            state = ACTIVE;
        }
    }

    protected void end() {
        if (state == UNDETERMINED || state == BEGAN || state == ACTIVE) {
            state = END;
        }
    }

    protected void fail() {
        if (state == UNDETERMINED || state == BEGAN || state == ACTIVE) {
            state = FAILED;
        }
    }

    protected void cancel() {
        // onCancel runs while the old state is still visible and at most once per gesture, because
        // CANCELLED is not accepted here.
        if (state == UNDETERMINED || state == BEGAN || state == ACTIVE) {
            onCancel();
            state = CANCELLED;
        }
    }

    protected abstract void onHandle(MotionEvent event);

    protected void onReset() {
    }

    protected void onCancel() {
    }
}
