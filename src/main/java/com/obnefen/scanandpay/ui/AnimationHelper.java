/*
 * Runs short reveal effects on views: a horizontal grow anchored at the left edge for bar
 * segments, an alpha fade-in, and a bounce loaded from an animation resource. The grow and fade
 * check the platform level through isSdkBelow. Below Ice Cream Sandwich they skip animating and
 * only make the view visible. The bounce starts on every level. Every path of the first two leaves
 * the view VISIBLE, so a caller can keep the view hidden until the effect begins.
 */
package com.obnefen.scanandpay.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.obnefen.scanandpay.ui.widget.BarSegment;

import scanner.R;

public class AnimationHelper {

    /**
     * Grows the view from zero width to full width over a share of duration chosen by length, then
     * notifies listener, which may be null. On old platforms listener fires at once, before this
     * method returns.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void animateBarSegment(final View v, float length, long duration, final BarSegment.AnimationEndListener listener){
        if(isSdkBelow(Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
            v.setVisibility(View.VISIBLE);
            if(listener != null)
                listener.onAnimationEnd();
        }else{
            final AnimatorSet barAnim =new AnimatorSet();
            barAnim.playTogether(
                    ObjectAnimator.ofFloat(v, "PivotX", 0, 0),
                    ObjectAnimator.ofFloat(v, "scaleX", 0, 1));
            // length acts as a percentage of duration: duration 1000 and length 40 give 1000 * 40
            // / 100 = 400 ms.
            barAnim.setDuration((int)(duration*length/100));
            barAnim.setInterpolator(new LinearInterpolator());
            barAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android calls onAnimationEnd after a cancel as well, so the caller's
                    // listener also fires when the animation is cancelled.
                    v.setVisibility(View.VISIBLE);
                    if(listener != null)
                        listener.onAnimationEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            barAnim.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void fadeIn(final View v) {
        if(isSdkBelow(Build.VERSION_CODES.ICE_CREAM_SANDWICH)){
            v.setVisibility(View.VISIBLE);
        }else{
            final AnimatorSet barAnim =new AnimatorSet();
            // No duration is set, so the animator's default length applies (300 ms on Android).
            barAnim.playTogether(ObjectAnimator.ofFloat(v, "alpha", 0, 1));
            barAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            barAnim.start();
        }
    }

    /**
     * Uses the older view-animation API, so it needs no platform check and does not change
     * visibility.
     */
    public static void bounce(View view){
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.bounce));
    }

    private static boolean isSdkBelow(int targetSdk) {
        // The comparison is strict: on exactly targetSdk this returns false and the animated path
        // runs.
        return Build.VERSION.SDK_INT < targetSdk;
    }
}
