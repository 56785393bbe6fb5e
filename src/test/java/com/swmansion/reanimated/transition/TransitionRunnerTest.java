package com.swmansion.reanimated.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.UIManagerModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
    shadowOf(Looper.getMainLooper()).idle();
    UIManagerModule uiManager = new UIManagerModule();
    uiManager.getNativeViewHierarchyManager().addRootView(7, root);

    new TransitionRunner(uiManager).applyTransitions(7, JavaOnlyMap.of("transitions", JavaOnlyArray.of(
        JavaOnlyMap.of("type", "in", "animation", "scale", "durationMs", 400, "interpolation", "linear"))));
    uiManager.onBatchComplete();
    List<Float> scales = new ArrayList<>();
    View child = new View(activity) {
      @Override
      public void setScaleX(float scaleX) {
        scales.add(scaleX);
        super.setScaleX(scaleX);
      }
    };
    root.addView(child, 50, 50);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    assertEquals(0f, scales.get(0), 0f);
    assertTrue(scales.stream().anyMatch(scale -> scale > 0.2f && scale < 0.8f));
    assertEquals(1f, child.getScaleX(), 0f);
  }
}
