/*
 * Feeds hand-built touch events to the gesture detectors and checks their numeric states, the
 * rotation angle and the tracker's values. event() builds pointers 30 px away in screen
 * coordinates and shifts them back, so view and screen positions differ. feed() lays the view out
 * at 400 by 400 before passing each event to the detector. The tap tests advance the main looper
 * so that pending timeouts can fire between taps.
 */
package gesture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {
  // The view sits at (30, 30) on the screen, so view and screen coordinates differ.
  private static final float OFFSET = 30;
  private static final int DOWN = MotionEvent.ACTION_DOWN;
  private static final int UP = MotionEvent.ACTION_UP;
  private static final int MOVE = MotionEvent.ACTION_MOVE;
  /**
   * The pointer index 1 is shifted into the action's index bits, so this action is the second
   * finger going down.
   */
  private static final int SECOND_DOWN =
      MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
  private static final int SECOND_UP =
      MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

  private final View view = new View(RuntimeEnvironment.getApplication());

  /** An event with pointers 0..n-1 at the given (x, y) pairs in view coordinates. */
  private static MotionEvent event(long time, int action, float... xy) {
    // Values come in x, y pairs, so integer division drops an odd trailing value.
    int count = xy.length / 2;
    MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      properties[i] = new MotionEvent.PointerProperties();
      properties[i].id = i;
      properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = xy[2 * i] + OFFSET;
      coords[i].y = xy[2 * i + 1] + OFFSET;
    }
    // The event is built at screen coordinates and then offset by -30. getX and getY therefore
    // return the view coordinates passed in.
    MotionEvent event = MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
        InputDevice.SOURCE_TOUCHSCREEN, 0);
    event.offsetLocation(-OFFSET, -OFFSET);
    return event;
  }

  private void feed(BaseGestureDetector<?> detector, MotionEvent... events) {
    // With the view spanning 0 to 400 on each axis, a point at x 410 lies outside it.
    view.layout(0, 0, 400, 400);
    for (MotionEvent event : events) {
      detector.handle(view, event);
    }
  }

  @Test
  public void rotationActivatesPastFiveDegreesEndsOnLiftAndFailsWithoutTurning() {
    RotationGestureDetector rotation = new RotationGestureDetector();
    // The fingers start 100 px apart on a horizontal line. A 4 px rise of the second finger is
    // atan(0.04), about 2.3°, which stays in state 2. A 20 px rise is atan(0.2), about 11.3°,
    // which is past five degrees and gives state 4.
    feed(rotation, event(0, DOWN, 100, 100), event(10, SECOND_DOWN, 100, 100, 200, 100),
        event(20, MOVE, 100, 100, 200, 104));
    assertEquals(2, rotation.getState());
    feed(rotation, event(30, MOVE, 100, 100, 200, 120));
    assertEquals(4, rotation.getState());
    assertEquals(Math.atan(0.2), rotation.getTotalAngle(), 1e-6);

    // Lifting both fingers after activation ends in state 5. A single finger that moves with no
    // second finger stays in state 2 and ends in 1 when lifted.
    feed(rotation, event(40, SECOND_UP, 100, 100, 200, 120), event(50, UP, 100, 100));
    assertEquals(5, rotation.getState());

    feed(rotation, event(100, DOWN, 100, 100), event(110, MOVE, 150, 150));
    assertEquals(2, rotation.getState());
    feed(rotation, event(120, UP, 150, 150));
    assertEquals(1, rotation.getState());
  }

  @Test
  public void trackerMeasuresTurnAcrossTheSeamAndFocus() {
    RotationTracker tracker = new RotationTracker(null);
    tracker.onTouchEvent(event(0, DOWN, 200, 100));
    // The second finger left of the first, just below and then just above it: a small clockwise turn
    // across the ±π seam of the angle.
    tracker.onTouchEvent(event(0, SECOND_DOWN, 200, 100, 100, 101));
    tracker.onTouchEvent(event(16, MOVE, 200, 100, 100, 99));
    // Measured from the first finger, the second goes from (-100, 1) to (-100, -1), so its angle
    // crosses the ±π seam. The delta must be the small turn 2·atan(0.01), not nearly 2π. The time
    // delta is 16 - 0, and the focus is the midpoint (150, 99.5).
    assertEquals(2 * Math.atan(0.01), tracker.getDeltaAngle(), 1e-9);
    assertEquals(16, tracker.getTimeDelta());
    assertEquals(150, tracker.getFocusX(), 1e-4);
    assertEquals(99.5, tracker.getFocusY(), 1e-4);
  }

  @Test
  public void tapEndsInPlaceAndFailsPastTheThresholdOrOutsideTheView() {
    // With a 10 px threshold, a (3, 2) move, about 3.6 px, stays in state 2 and the lift gives 5,
    // while a 15 px move fails to 1. With no threshold set, moving to x 410 leaves the 400-wide
    // view and also fails.
    TapGestureDetector tap = new TapGestureDetector().setThresholdDistance(10);
    feed(tap, event(0, DOWN, 50, 50), event(20, MOVE, 53, 52));
    assertEquals(2, tap.getState());
    feed(tap, event(40, UP, 53, 52));
    assertEquals(5, tap.getState());

    feed(tap, event(100, DOWN, 50, 50), event(120, MOVE, 65, 50));
    assertEquals(1, tap.getState());

    TapGestureDetector unlimited = new TapGestureDetector();
    feed(unlimited, event(0, DOWN, 390, 50), event(20, MOVE, 410, 50));
    assertEquals(1, unlimited.getState());
  }

  @Test
  public void secondTapCountsOnlyWithinTheReleaseTimeout() {
    // After the first tap, the detector is still in state 2 after 400 ms of looper time, and a
    // second tap then ends in 5. A lone tap followed by 600 ms fails to 1, so a pending tap
    // survives 400 ms but not 600 ms.
    TapGestureDetector tap = new TapGestureDetector().setTapCountRequired(2);
    feed(tap, event(0, DOWN, 50, 50), event(50, UP, 50, 50));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    assertEquals(2, tap.getState());
    feed(tap, event(450, DOWN, 50, 50), event(500, UP, 50, 50));
    assertEquals(5, tap.getState());

    feed(tap, event(1000, DOWN, 50, 50), event(1050, UP, 50, 50));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertEquals(1, tap.getState());
  }
}
