package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.view.View;

import scanner.R;

import app.ocr.rule.DriversLicenseBaseParser;
import app.ocr.rule.DriversLicenseNumberParser;
import app.ocr.rule.FieldValidator;
import app.ocr.rule.SsnBaseParser;
import app.scan.core.LinkedResult;
import app.scan.core.RectCalculator;
import app.scan.core.Result;
import app.scan.core.ResultType;
import app.scan.crop.CheckedFieldBase;

import java.util.ArrayList;

public abstract class FrameScanController extends BaseScanController<LinkedResult> {

	protected FieldValidator frameRuleC;

	protected FieldValidator frameRuleA;

	protected SsnBaseParser photoFrameRule;

	protected View frameViewA;

	protected View frameViewB;

	protected View frameViewC;

	public FrameScanController(Activity text) {
		super(text);
	}

	@Override
	public void handleResult(LinkedResult result, ArrayList<Long> timestamps) {
		if (resultSent) {
			return; // We already told others about the result, no need to do it again
		}

		if (result.getType() != ResultType.LINKED) {
			return; // Different type of results than expected - so ignore them
		}

		boolean rectA = false;
		boolean rectB = false;
		boolean rectC = false;

		for (Result subResult : result.getChildren()) {
			// Feel free in your own application to use instanceof sparingly (preferably not at all)
			RectCalculator uniqueID = subResult.getSource();

			if (uniqueID instanceof DriversLicenseBaseParser) 
				rectA = subResult.isFound();

			else if (uniqueID instanceof SsnBaseParser) 
				rectB = ((SsnBaseParser)uniqueID).isComplete();

			else if (uniqueID instanceof DriversLicenseNumberParser) 
				rectC = subResult.isFound();

			else if (uniqueID instanceof CheckedFieldBase) 
				; 
		}

		setFrameHighlight(frameViewA, rectA);
		setFrameHighlight(frameViewC, rectC);
		setFrameHighlight(frameViewB, rectB);

		if (result.isFound()) {
			sendResult(timestamps, result.getChildTexts());
			playSuccessSound();
		}

	}

	private void setFrameHighlight(View view, boolean found) {
		int backgroundResource = R.drawable.frame_transparent;
		if (found) {
			backgroundResource = R.drawable.frame_transparent_gren;
		}

		view.setBackgroundResource(backgroundResource);

	}
}
