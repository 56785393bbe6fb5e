/*
 * Accepts the first recognized text of exactly ten characters with a confidence of at least 2,
 * sends it as the only result and plays the success sound. Once scannedNumber is set it is never
 * cleared here, so later results are ignored. The overlay is one transparent frame placed at the
 * crop that FaceZoneLayout derives from the fitted frame rect.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.R;

import app.scan.core.RectCalculator;
import app.scan.core.Result;
import app.scan.core.reader.layout.FaceZoneLayout;

import display.util.LayoutHelper;

import java.util.ArrayList;

/**
 * This identification controller scans for a single ten-character number
 */
public class IdentificationScanController extends BaseScanController<Result>{

	/**
	 * Used only in drawOverlay to derive the frame position; it does not filter results.
	 */
	private final RectCalculator resultFilter = new FaceZoneLayout();
	private String scannedNumber;

	public IdentificationScanController(Activity activity) {
		super(activity);
	}

	@Override
	public void handleResult(Result result, ArrayList<Long> timestamps) {
		processScan(result, timestamps);
	}

	private void processScan(Result result, ArrayList<Long> timestamps) {

		String dataLine = result.getText();

		// For example, a ten-character text with confidence 2 is accepted, while a nine-character
		// text or confidence 1 is skipped; the null check comes first so length() is never called
		// on null.
		if (dataLine != null && dataLine.length() == 10 && scannedNumber == null && result.getConfidence() >= 2 ) {
			scannedNumber = dataLine;
			sendResult(timestamps, new String[]{ scannedNumber });
			playSuccessSound();
		}

	}


	@Override
	public void setupViews(ViewGroup mainLayout, TextView titleView) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		// With a non-null root, inflate attaches the layout and returns mainLayout itself, so
		// help_bottom_view is looked up in the whole parent.
		View header = inflater.inflate(R.layout.scancontroller_dk_identification, mainLayout);

		TextView helpView = (TextView) header.findViewById(R.id.help_bottom_view);
		helpView.setText(getLabel(0));

		titleView.setText(getHeader());
	}

	@Override
	public Rect getFrameRect() {
		// The base constructor calls this before resultFilter is initialized, so this override
		// must not read fields of this class.
		return LayoutHelper.computeFittedRect(activity, 50, 5, 3);
	}

	@Override
	public void drawOverlay(ViewfinderView ofView) {

		Rect mainRect = getFrameRect();
		Rect frameRect = resultFilter.getCropRect(mainRect);

		View frameView = new View(this.activity);
		frameView.setBackgroundResource(R.drawable.frame_transparent);		
		// The rect's size becomes the view size and its left/top become margins, placing the frame
		// at the crop position inside the viewfinder.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameRect.width(), frameRect.height());
		layoutParams.leftMargin = frameRect.left;
		layoutParams.topMargin = frameRect.top;
		frameView.setLayoutParams(layoutParams);
		ofView.addView(frameView);
	}

}
