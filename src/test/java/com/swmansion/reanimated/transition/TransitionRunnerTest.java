/*
 * Checks that TransitionRunner animates the views added to root tag 7 after the UIManager's batch
 * completes, given a transitions map as JS would send it. recording() builds a View whose
 * setScaleX passes every value to a consumer, so the test sees each animation frame. The first
 * part checks that a 400 ms linear scale-in goes from 0 through middle values to 1. The second
 * checks that "top" propagation inside a group starts the upper child ahead of the lower one.
 */
package com.swmansion.reanimated.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.UIManagerModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionRunnerTest {
  @Test
  public void scaleConfigAnimatesTheNextChangeOfTheViewGroup() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);
    // Idling runs the activity's pending main-thread work before the root is registered under tag
    // 7.
    shadowOf(Looper.getMainLooper()).idle();
    UIManagerModule uiManager = new UIManagerModule();
    uiManager.getNativeViewHierarchyManager().addRootView(7, root);

    new TransitionRunner(uiManager).applyTransitions(7, JavaOnlyMap.of("transitions", JavaOnlyArray.of(
        JavaOnlyMap.of("type", "in", "animation", "scale", "durationMs", 400, "interpolation", "linear"))));
    // The child is added only after the batch completes; it is this change that the transition
    // must animate.
    uiManager.onBatchComplete();
    List<Float> scales = new ArrayList<>();
    View child = recording(activity, scales::add);
    root.addView(child, 50, 50);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    // The first scale set is exactly 0. At least one frame lies strictly between 0.2 and 0.8, so
    // the scale did not jump. After a second the view rests at 1.
    assertEquals(0f, scales.get(0), 0f);
    assertTrue(scales.stream().anyMatch(scale -> scale > 0.2f && scale < 0.8f));
    assertEquals(1f, child.getScaleX(), 0f);

    // A child's own propagation inside a group: "top" starts the view nearest the top first.
    new TransitionRunner(uiManager).applyTransitions(7, JavaOnlyMap.of("transitions", JavaOnlyArray.of(
        JavaOnlyMap.of("type", "group", "transitions", JavaOnlyArray.of(JavaOnlyMap.of("type", "in",
            "animation", "scale", "durationMs", 400, "interpolation", "linear", "propagation", "top"))))));
    uiManager.onBatchComplete();
    List<Float> top = new ArrayList<>();
    List<Float> topWhenBottomGrows = new ArrayList<>();
    root.addView(recording(activity, top::add), new FrameLayout.LayoutParams(50, 50, Gravity.TOP));
    // For each frame where the bottom child's scale is above 0, this records the top child's
    // latest scale. The first such record must be above 0.2, meaning the top child was already
    // well into its animation when the bottom one began.
    root.addView(recording(activity, scale -> {
      if (scale > 0) {
        topWhenBottomGrows.add(top.get(top.size() - 1));
      }
    }), new FrameLayout.LayoutParams(50, 50, Gravity.BOTTOM));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(topWhenBottomGrows.toString(), topWhenBottomGrows.get(0) > 0.2f);
  }

  /**
   * Each value is reported and then passed to the real setter, so the view's scale still changes.
   */
  private static View recording(Activity activity, Consumer<Float> scales) {
    return new View(activity) {
      @Override
      public void setScaleX(float scaleX) {
        scales.accept(scaleX);
        super.setScaleX(scaleX);
      }
    };
  }
}
