/*
 * Highlights the three field frames on a driver's license overlay and sends the scan once all
 * fields are read. Each linked result is split into its child results, and each child's source
 * type decides which frame view turns highlighted. The full set of child texts is sent once the
 * linked result reports found. Subclasses create frameViewA, B and C in drawOverlay, and
 * setFrameHighlight dereferences them, so the overlay must be drawn before results arrive.
 */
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

	/**
	 * The three rule fields are assigned by subclass constructors and used there to place the
	 * frames; handleResult matches children by source type, not against these fields.
	 */
	protected FieldValidator frameRuleC;

	protected FieldValidator frameRuleA;

	protected SsnBaseParser frameRuleB;

	protected View frameViewA;

	protected View frameViewB;

	protected View frameViewC;

	public FrameScanController(Activity activity) {
		super(activity);
	}

	@Override
	public void handleResult(LinkedResult result, ArrayList<Long> timestamps) {
		// sendResult sets resultSent, so after one complete result every later frame is dropped,
		// including highlight updates.
		if (resultSent) {
			return; // We already told others about the result, no need to do it again
		}

		if (result.getType() != ResultType.LINKED) {
			return; // Different type of results than expected - so ignore them
		}

		// Each flag starts false, so a field absent from this result's children loses its
		// highlight instead of keeping an earlier one.
		boolean foundA = false;
		boolean foundB = false;
		boolean foundC = false;

		for (Result subResult : result.getChildren()) {
			// Feel free in your own application to use instanceof sparingly (preferably not at all)
			RectCalculator source = subResult.getSource();

			// A later child of the same type overwrites the flag; for an SsnBaseParser source,
			// completeness comes from the parser itself rather than from subResult.isFound().
			if (source instanceof DriversLicenseBaseParser) 
				foundA = subResult.isFound();

			else if (source instanceof SsnBaseParser) 
				foundB = ((SsnBaseParser)source).isComplete();

			else if (source instanceof DriversLicenseNumberParser) 
				foundC = subResult.isFound();

			else if (source instanceof CheckedFieldBase) 
				; 
		}

		setFrameHighlight(frameViewA, foundA);
		setFrameHighlight(frameViewC, foundC);
		setFrameHighlight(frameViewB, foundB);

		// The sound follows sendResult, which has already set resultSent, so it plays once per
		// scan.
		if (result.isFound()) {
			sendResult(timestamps, result.getChildTexts());
			playSuccessSound();
		}

	}

	/**
	 * The view must be non-null, so drawOverlay has to have run first.
	 */
	private void setFrameHighlight(View view, boolean found) {
		int backgroundResource = R.drawable.frame_transparent;
		if (found) {
			backgroundResource = R.drawable.frame_transparent_gren;
		}

		view.setBackgroundResource(backgroundResource);

	}
}
