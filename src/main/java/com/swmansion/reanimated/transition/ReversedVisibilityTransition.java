package com.swmansion.reanimated.transition;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.SidePropagation;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Flips the sign of the start delay that the parent computes, under the condition tested below.
 */
public class ReversedVisibilityTransition extends SidePropagation {
    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition, TransitionValues startValues, TransitionValues endValues) {
        long startDelay = super.getStartDelay(sceneRoot, transition, startValues, endValues);
        // A nonzero result is negated when endValues is null or getViewVisibility(startValues) is View.VISIBLE.
        // Every other result passes through unchanged.
        if (startDelay != 0 && (endValues == null || getViewVisibility(startValues) == View.VISIBLE)) {
            return -startDelay;
        }
        return startDelay;
    }
}
