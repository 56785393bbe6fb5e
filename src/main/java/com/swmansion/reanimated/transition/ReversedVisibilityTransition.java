package com.swmansion.reanimated.transition;

import android.view.View;
import android.view.ViewGroup;

import b.q.d0;
import b.q.v;
import b.q.x;

/**
 * Flips the sign of the duration that the parent computes, under the condition tested below.
 */
public class ReversedVisibilityTransition extends v {
    @Override
    public long a(ViewGroup sceneRoot, x transition, d0 startValues, d0 endValues) {
        long defaultDuration = super.a(sceneRoot, transition, startValues, endValues);
        // A nonzero result is negated when endValues is null or b(startValues) is View.VISIBLE.
        // Every other result passes through unchanged.
        if (defaultDuration != 0 && (endValues == null || b(startValues) == View.VISIBLE)) {
            return -defaultDuration;
        }
        return defaultDuration;
    }
}
