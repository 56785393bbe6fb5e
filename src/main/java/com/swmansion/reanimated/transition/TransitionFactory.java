/*
 * Turns a JS transition config into an androidx Transition by recursion: a group becomes a
 * TransitionSet of its children's transitions, in/out becomes a Visibility transition picked by
 * animation name, and change pairs ChangeBounds with ChangeTransform. Once a node is built,
 * configure applies the timing, interpolator and propagation keys of that same config. An unknown
 * type or animation name throws IllegalArgumentException, while an unknown interpolation or
 * propagation name is ignored.
 */
package com.swmansion.reanimated.transition;

import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;
import androidx.transition.Visibility;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

/**
 * Builds the transition that one JS transition config describes: "group", "in", "out" or "change".
 * An "in"/"out" config whose animation is "none" or missing gives null.
 */
class TransitionFactory {

    static Transition create(ReadableMap config) {
        String type = config.getString("type");
        Transition transition;
        if ("group".equals(type)) {
            TransitionSet set = new TransitionSet();
            // Children run together unless sequence is present and true; a missing key counts as
            // false.
            boolean sequence = config.hasKey("sequence") && config.getBoolean("sequence");
            set.setOrdering(sequence ? TransitionSet.ORDERING_SEQUENTIAL : TransitionSet.ORDERING_TOGETHER);
            ReadableArray children = config.getArray("transitions");
            for (int i = 0; i < children.size(); i++) {
                // Recurses into each child; a child that returns null (an in/out with no
                // animation) is left out, so a group holding only such children becomes an empty
                // set.
                Transition child = create(children.getMap(i));
                if (child != null) {
                    set.addTransition(child);
                }
            }
            transition = set;
        } else if ("in".equals(type) || "out".equals(type)) {
            Visibility visibility = createVisibility(config.hasKey("animation") ? config.getString("animation") : null);
            // No animation means no transition at all, so configure is skipped and the caller gets
            // null.
            if (visibility == null) {
                return null;
            }
            // The mode decides whether the Visibility animates views that appear or views that
            // disappear; the same Fade or Slide object serves both.
            visibility.setMode("in".equals(type) ? Visibility.MODE_IN : Visibility.MODE_OUT);
            transition = visibility;
        } else if ("change".equals(type)) {
            // Change animates the bounds and transform of views that stay, and both parts run
            // together under the set's default ordering.
            transition = new TransitionSet().addTransition(new ChangeBounds()).addTransition(new ChangeTransform());
        } else {
            throw new IllegalArgumentException("Unknown transition type: " + type);
        }
        // For a group this applies to the set itself, after each child was configured in its own
        // recursive call.
        configure(transition, config);
        return transition;
    }

    private static Visibility createVisibility(String animation) {
        if (animation == null || animation.equals("none")) {
            return null;
        }
        switch (animation) {
            case "fade":
                return new Fade();
            case "scale":
                return new ScaleTransition();
            case "slide-top":
                return new Slide(Gravity.TOP);
            case "slide-bottom":
                return new Slide(Gravity.BOTTOM);
            case "slide-right":
                return new Slide(Gravity.RIGHT);
            case "slide-left":
                return new Slide(Gravity.LEFT);
            default:
                throw new IllegalArgumentException("Unknown animation: " + animation);
        }
    }

    private static void configure(Transition transition, ReadableMap config) {
        if (config.hasKey("durationMs")) {
            transition.setDuration(config.getInt("durationMs"));
        }
        if (config.hasKey("delayMs")) {
            transition.setStartDelay(config.getInt("delayMs"));
        }
        if (config.hasKey("interpolation")) {
            // An interpolation name that matches no case leaves the transition's interpolator
            // unchanged.
            switch (config.getString("interpolation")) {
                case "easeIn":
                    transition.setInterpolator(new AccelerateInterpolator());
                    break;
                case "easeOut":
                    transition.setInterpolator(new DecelerateInterpolator());
                    break;
                case "easeInOut":
                    transition.setInterpolator(new AccelerateDecelerateInterpolator());
                    break;
                case "linear":
                    transition.setInterpolator(new LinearInterpolator());
                    break;
            }
        }
        if (config.hasKey("propagation")) {
            // Views appearing nearest the side start last, so "top" (from the top down) takes the bottom side.
            ReversedVisibilityTransition propagation = new ReversedVisibilityTransition();
            // A side name that matches no case skips setSide, yet the propagation is still
            // installed.
            switch (config.getString("propagation")) {
                case "top":
                    propagation.setSide(Gravity.BOTTOM);
                    break;
                case "bottom":
                    propagation.setSide(Gravity.TOP);
                    break;
                case "left":
                    propagation.setSide(Gravity.RIGHT);
                    break;
                case "right":
                    propagation.setSide(Gravity.LEFT);
                    break;
            }
            transition.setPropagation(propagation);
        } else if (!"group".equals(config.getString("type"))) {
            // Without the key, a non-group transition gets no propagation, so its views get no
            // per-view start delay; a group keeps whatever propagation its set already has.
            transition.setPropagation(null);
        }
    }
}
