/*
 * Runs when the first segment's green bar ends. It shows the second part on step2Segment and
 * starts that segment's green bar, wrapping itself in a Step3Listener so later steps reach the
 * same data.
 */
package com.obnefen.scanandpay.ui.overlay;

import com.obnefen.scanandpay.ui.widget.BarSegment;

import java.util.ArrayList;

class Step2Listener implements BarSegment.AnimationEndListener{
	final ThreeStepScanController controller;
	final String[] texts;
	/**
	 * A raw list, passed unchanged to sendResult at the end of the chain.
	 */
	final ArrayList timestamps;

	Step2Listener(ThreeStepScanController controller, String[] texts, ArrayList timestamps) {
		this.controller = controller;
		this.texts = texts;
		this.timestamps = timestamps;
	}

	@Override
	public void onAnimationEnd() {
		controller.step2Segment.showValueRight(texts[1]);
		controller.step2Segment.animateGreenBar(new Step3Listener(this));
	}
}
