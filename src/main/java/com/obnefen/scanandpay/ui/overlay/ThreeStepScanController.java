/*
 * Reads a bill code in one pass and reveals it in three steps. Each recognized text is checked by
 * DkBillCodeRule, and the first valid line is split into three parts and shown as labels. If the
 * three bar segments exist, the parts play out segment by segment through Step2Listener,
 * Step3Listener and ResultListener, and the result is sent only when the last animation ends.
 * Without segments the result is sent at once. primaryValue blocks later scans until reset clears
 * it.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.widget.BarSegment;

import scanner.R;

import app.ocr.rule.DkBillCodeRule;
import app.ocr.rule.FieldValidator;
import app.ocr.rule.ScanMode;
import app.scan.core.Result;

import display.util.LayoutHelper;

import java.util.ArrayList;

public class ThreeStepScanController extends BaseScanController<Result>{


	/**
	 * Package-private so the listener classes in this package can drive them.
	 */
	BarSegment step2Segment, step3Segment;
	private BarSegment step1Segment;


	private TextView titleView;
	private final FieldValidator fieldParser;
	private String primaryValue;

	public ThreeStepScanController(Activity activity) {
		super(activity);
		this.fieldParser = new DkBillCodeRule();
	}

	@Override
	public void reset() {
		// Clearing primaryValue lets the next valid line start a new sequence.
		primaryValue = null;
	}

	@Override
	public void handleResult(Result result, ArrayList<Long> timestamps) {
		processScan(result, timestamps);
	}


	@Override
	public Rect getFrameRect() {
		// The base constructor calls this before fieldParser is assigned; it uses only activity,
		// which the base constructor sets first.
		return LayoutHelper.computeFittedRect(activity, 20, 8, 1);
	}

	private void processScan(Result result, ArrayList<Long> timestamps) {

		// A null from validate means the text was not accepted and the frame is ignored.
		String dataLine = fieldParser.validate(result.getText(), ScanMode.ALL);
		if (dataLine != null && primaryValue == null) {
			primaryValue = dataLine;
			// At least three parts are needed; indices 0 to 2 are read here and in the listeners.
			String[] parts = DkBillCodeRule.parseDkCode(dataLine);
			showLabels(parts);

			// The segments stay null until setupViews runs; without them the animated path is
			// skipped and the result goes out directly.
			if(step1Segment != null && step2Segment != null && step3Segment != null){
				step1Segment.showValue(parts[0], Gravity.CENTER_HORIZONTAL);
				step1Segment.animateGreenBar(new Step2Listener(this, parts, timestamps));			
			}
			else{
				sendResult(timestamps, parts[0], parts[1], parts[2]);
			}
			// On the animated path the sound plays at detection, before the chain has sent the
			// result.
			playSuccessSound();
		}
	}
	@Override
	public void setupViews(ViewGroup view, TextView titleView) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View header = inflater.inflate(R.layout.scancontroller_dk, view);


		step1Segment =  (BarSegment) header.findViewById(R.id.step1);
		step2Segment =  (BarSegment) header.findViewById(R.id.step2);
		step3Segment =  (BarSegment) header.findViewById(R.id.step3);

		this.titleView = titleView;
		this.titleView.setText(getHeader());

		// Segments 1 and 3 get a "+" prefix and a "<" suffix; segment 2 gets neither.
		step1Segment.setLabel(getLabel(0));
		step1Segment.setRightDividerVisibility(true);
		step1Segment.setPrefix("+");
		step1Segment.setSuffix("<");
		step1Segment.setFullScreenAnimationTime(getAnimationDuration());
		step1Segment.setAnimated(false);

		step2Segment.setLabel(getLabel(1));
		step2Segment.setRightDividerVisibility(true);
		step2Segment.setFullScreenAnimationTime(getAnimationDuration());
		step2Segment.setAnimated(false);

		step3Segment.setLabel(getLabel(2));
		step3Segment.setPrefix("+");     
		step3Segment.setSuffix("<");
		step3Segment.setFullScreenAnimationTime(getAnimationDuration());
		step3Segment.setAnimated(false);

		// These blue bars get a null listener, so nothing follows them; the green bar chain starts
		// only from processScan.
		step1Segment.animateBlueBar(null);
		step2Segment.animateBlueBar(null);
		step3Segment.animateBlueBar(null);
	}
}
