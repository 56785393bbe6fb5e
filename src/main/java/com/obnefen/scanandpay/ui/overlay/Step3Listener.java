/*
 * Runs when the second segment's green bar ends. It shows the third part on step3Segment and
 * animates that bar, with a ResultListener that sends the result when the animation finishes.
 */
package com.obnefen.scanandpay.ui.overlay;

import com.obnefen.scanandpay.ui.widget.BarSegment;

class Step3Listener implements BarSegment.AnimationEndListener{
	final Step2Listener step2Listener;

	Step3Listener(Step2Listener step2Listener) {
		this.step2Listener = step2Listener;
	}

	@Override
	public void onAnimationEnd() {
		step2Listener.controller.step3Segment.showValueRight(step2Listener.texts[2]);
		step2Listener.controller.step3Segment.animateGreenBar(new ResultListener(this));
	}
}
