/*
 * Scales views in as they appear and out as they disappear, as a Visibility transition.
 * captureStartValues stores each view's scaleX and scaleY under scale: keys, and onAppear and
 * onDisappear pass those values to createScaleAnimator. That method animates from 0 up to the
 * view's current scale, or from that scale down to 0. Each animator comes with a listener on this
 * transition that puts the view's original scale back when the transition ends.
 */
package com.swmansion.reanimated.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

public class ScaleTransition extends Visibility {
    private Animator createScaleAnimator(final View view, float fromScale, float toScale, TransitionValues sceneTransitionValues) {
        final float scaleX = view.getScaleX();
        final float scaleY = view.getScaleY();
        // The factors multiply the view's current scale: with scaleX 2, appearing runs from 0 to 2
        // and disappearing runs from 2 to 0.
        float startScaleX = scaleX * fromScale;
        float endScaleX = scaleX * toScale;
        float startScaleY = scaleY * fromScale;
        float endScaleY = scaleY * toScale;

        if (sceneTransitionValues != null) {
            Float capturedScaleX = (Float) sceneTransitionValues.values.get("scale:scaleX");
            Float capturedScaleY = (Float) sceneTransitionValues.values.get("scale:scaleY");
            // Comparing Float to float unboxes the Float, so this is a numeric test. A captured
            // scale that differs from the current one, such as 0.5 against 2, becomes the start,
            // while the end stays derived from the current scale.
            if (capturedScaleX != null && capturedScaleX != scaleX) {
                startScaleX = capturedScaleX.floatValue();
            }
            if (capturedScaleY != null && capturedScaleY != scaleY) {
                startScaleY = capturedScaleY.floatValue();
            }
        }

        // Setting the start scale now makes the view show it before the animators run, so an
        // appearing view does not first show at full size.
        view.setScaleX(startScaleX);
        view.setScaleY(startScaleY);

        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, startScaleX, endScaleX),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, startScaleY, endScaleY));

        // When onTransitionEnd is called, the scale read on entry is put back, which undoes the multiplied
        // values set above. The listener then passes itself to transition.removeListener.
        addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
                transition.removeListener(this);
            }
        });
        return animator;
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createScaleAnimator(view, 1f, 0f, startValues);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        // Calling super first keeps the values Visibility records for its appear and disappear
        // decisions alongside the scale entries.
        super.captureStartValues(transitionValues);
        transitionValues.values.put("scale:scaleX", transitionValues.view.getScaleX());
        transitionValues.values.put("scale:scaleY", transitionValues.view.getScaleY());
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createScaleAnimator(view, 0f, 1f, startValues);
    }
}
