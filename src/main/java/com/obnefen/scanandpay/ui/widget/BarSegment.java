/*
 * Builds one segment of a progress bar from an inflated layout: a label, optional prefix and
 * suffix hints, a value with a checkmark, and blue and green bars that animate in. Construction
 * inflates the layout into this view and then hides or empties every part, so callers reveal
 * pieces through the setters. Both bar animations read this view's LinearLayout weight, so the
 * segment must sit in a LinearLayout before they run. The animated flag affects only the blue bar,
 * while the full-screen time goes to both.
 */
package com.obnefen.scanandpay.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.AnimationHelper;

import scanner.ViewIds;
import scanner.LayoutIds;

public class BarSegment extends RelativeLayout {

	/**
	 * Passed along with a bar animation, and called directly by animateBlueBar when animation is
	 * off.
	 */
	public static interface AnimationEndListener {
		public void onAnimationEnd();
	}

	/**
	 * Handed to AnimationHelper for each bar animation; 1750 unless setFullScreenAnimationTime
	 * changes it.
	 */
	private long fullScreenAnimationTime = 1750;
	/**
	 * When false, animateBlueBar leaves the blue bar hidden and only notifies its listener.
	 */
	private boolean animated = true;

	private TextView hintSuffix;
	private TextView hintPrefix;
	private TextView value;
	private View checkmark;

	private TextView label;
	private View greenBar;
	private View blueBar;
	private View leftVerticalBar;
    private View rightVerticalBar;

	public BarSegment(Context context) {
		super(context);
		initViews();
	}

	public BarSegment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public BarSegment(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// Inflating with this as root attaches the layout's children here, so the lookups below
		// search them.
		View view = LayoutInflater.from(getContext()).inflate(LayoutIds.view_barsegment, this);
		blueBar = view.findViewById(ViewIds.blue_bar);
		greenBar = view.findViewById(ViewIds.green_bar);
		leftVerticalBar = view.findViewById(ViewIds.left_vertical_bar);
        rightVerticalBar = view.findViewById(ViewIds.right_vertical_bar);
		label = (TextView)view.findViewById(ViewIds.label);
		checkmark = view.findViewById(ViewIds.checkmark);
		hintPrefix = (TextView)view.findViewById(ViewIds.hint_prefix);
		hintSuffix = (TextView)view.findViewById(ViewIds.hint_suffix);
		value = (TextView) view.findViewById(ViewIds.value);

		// Every segment starts with both bars, both dividers and the checkmark hidden, and all
		// texts empty.
		resetViews();
	}

    public void setLeftDividerVisibility(boolean present) {
        this.leftVerticalBar.setVisibility(present ? VISIBLE:GONE);
    }

    public void setRightDividerVisibility(boolean present) {
        this.rightVerticalBar.setVisibility(present ? VISIBLE:GONE);
    }

	private void resetViews() {
		blueBar.setVisibility(View.GONE);
		greenBar.setVisibility(View.GONE);
		leftVerticalBar.setVisibility(View.GONE);
        rightVerticalBar.setVisibility(View.GONE);
		label.setText("");
		checkmark.setVisibility(View.GONE);
		hintPrefix.setText("");
		hintSuffix.setText("");
		value.setText("");
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setPrefix(String text) {
		hintPrefix.setText(text);
		// Null or empty text hides the hint; any other text is faded in by AnimationHelper.
		if(TextUtils.isEmpty(text)) {
			hintPrefix.setVisibility(View.GONE);
		} else {
			AnimationHelper.fadeIn(hintPrefix);
		}
	}

	public void setSuffix(String text) {
		hintSuffix.setText(text);
		if(TextUtils.isEmpty(text)) {
			hintSuffix.setVisibility(View.GONE);
		} else {
			AnimationHelper.fadeIn(hintSuffix);
		}
	}

	@SuppressLint("RtlHardcoded")
	public void showValueRight(String text) {
		showValue(text, Gravity.RIGHT);
	}

	/**
	 * Each call shows the checkmark again and replays both the fade and the bounce.
	 */
	public void showValue(String text, int gravity) {
		value.setText(text);
		value.setGravity(gravity);
		checkmark.setVisibility(View.VISIBLE);
		AnimationHelper.fadeIn(value);
		AnimationHelper.bounce(checkmark);
	}

	public void animateGreenBar(AnimationEndListener animationEndListener) {
		greenBar.setVisibility(View.VISIBLE);
		// The cast needs LinearLayout params, or it throws; the segment's weight goes to
		// AnimationHelper with the full-screen time.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		float weight = layoutParams.weight;
		AnimationHelper.animateBarSegment(greenBar, weight, fullScreenAnimationTime, animationEndListener);
	}

	public void animateBlueBar(AnimationEndListener animationEndListener) {
		if(animated) {
			blueBar.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
			float weight = layoutParams.weight;
			AnimationHelper.animateBarSegment(blueBar, weight, fullScreenAnimationTime, animationEndListener);
		} else {
			// Firing the listener even without animation lets a caller's chained steps still run;
			// a null listener is skipped.
			if(animationEndListener != null) {
				animationEndListener.onAnimationEnd();
			}
		}
	}

	public void setFullScreenAnimationTime(long fullScreenAnimationTime) {
		this.fullScreenAnimationTime = fullScreenAnimationTime;
	}

	/**
	 * Within this class, only animateGreenBar makes the green bar visible.
	 */
	public boolean isGreenBarShown() {
		return greenBar.getVisibility() == View.VISIBLE;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}
}
