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

	private final RectCalculator resultFilter = new FaceZoneLayout();
	private String scannedNumber;

	public IdentificationScanController(Activity text) {
		super(text);
	}

	@Override
	public void handleResult(Result result, ArrayList<Long> timestamps) {
		processScan(result, timestamps);
	}

	private void processScan(Result result, ArrayList<Long> timestamps) {

		String dataLine = result.getText();

		if (dataLine != null && dataLine.length() == 10 && scannedNumber == null && result.getConfidence() >= 2 ) {
			scannedNumber = dataLine;
			sendResult(timestamps, new String[]{ scannedNumber });
			playSuccessSound();
		}

	}


	@Override
	public void setupViews(ViewGroup mainLayout, TextView header2) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		View header = inflater.inflate(R.layout.scancontroller_dk_identification, mainLayout);

		TextView text1 = (TextView) header.findViewById(R.id.help_bottom_view);
		text1.setText(getLabel(0));

		header2.setText(getHeader());
	}

	@Override
	public Rect getFrameRect() {
		return LayoutHelper.computeFittedRect(activity, 50, 5, 3);
	}

	@Override
	public void drawOverlay(ViewfinderView ofView) {

		Rect mainRect = getFrameRect();
		Rect voiderRect = resultFilter.getCropRect(mainRect);

		View viewer = new View(this.activity);
		viewer.setBackgroundResource(R.drawable.frame_transparent);		
		FrameLayout.LayoutParams resultLP = new FrameLayout.LayoutParams(voiderRect.width(), voiderRect.height());
		resultLP.leftMargin = voiderRect.left;
		resultLP.topMargin = voiderRect.top;
		viewer.setLayoutParams(resultLP);
		ofView.addView(viewer);
	}

}
