/*
 * Ends the three-step animation chain: when the third segment's green bar finishes, it sends the
 * three parsed parts with the original timestamps through the controller.
 */
package com.obnefen.scanandpay.ui.overlay;

import com.obnefen.scanandpay.ui.widget.BarSegment;

class ResultListener implements BarSegment.AnimationEndListener {
	final Step3Listener step3Listener;

	ResultListener(Step3Listener step3Listener) {
		this.step3Listener = step3Listener;
	}

	@Override
	public void onAnimationEnd() {
		// Reaches back through Step3Listener to Step2Listener, which holds the controller, texts
		// and timestamps; texts must have at least three entries.
		step3Listener.step2Listener.controller.sendResult(step3Listener.step2Listener.timestamps,
				step3Listener.step2Listener.texts[0], step3Listener.step2Listener.texts[1], step3Listener.step2Listener.texts[2]);			
	}
}
