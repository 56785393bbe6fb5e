/*
 * Sets up the license layout with separate fields. The constructor installs the expiry-date,
 * Futura and serial-number rules as frameRuleA, B and C. drawOverlay places a transparent frame at
 * each rule's crop of the fitted frame rect and puts a white caption to its left; the inherited
 * handleResult then recolors those frame views as fields are read. A stock photo goes in the
 * BottomHalfCrop area. getFrameRect is recomputed in drawOverlay; the base constructor already
 * stored its result in ScanConfig.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.R;

import app.ocr.rule.ExpiryDateValidator;
import app.ocr.rule.FuturaFieldParser;
import app.ocr.rule.SerialNumberValidator;
import app.scan.crop.BottomHalfCrop;

import display.util.LayoutHelper;
import display.util.ScreenSize;

/**
 * Scanning controller that prompts the user to scan a number of separate fields
 * on the identification - e.g. drivers license from 1997 to 2013.
 *
 */
public class LicenseFieldsAScanController extends FrameScanController {

	/**
	 * Standard constructor (as per superclass) 
	 * @param activity
	 * 		the activity to use for getting the resources
	 *		
	 */
	public LicenseFieldsAScanController(Activity activity) {

		// getFrameRect runs inside this super call, before the rule fields below are assigned; it
		// reads only the screen size, so the order holds.
		super(activity);

		this.frameRuleC = new SerialNumberValidator();
		this.frameRuleA =  new ExpiryDateValidator();
		this.frameRuleB =  new FuturaFieldParser();
	}	

	@Override
	public void setupViews(ViewGroup mainLayout, TextView titleView) {

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The inflated layout is attached to mainLayout, and the returned root is searched for the
		// help text view.
		View header = inflater.inflate(R.layout.scancontroller_dk_drivers_license_1997_to_2013, mainLayout);

		TextView helpView = (TextView) header.findViewById(R.id.help_bottom_view);
		helpView.setText(getLabel(0));

		titleView.setText(getHeader());
	}


	/**
	 * Wide-screen example: 2160x1080 gives a ratio of 2.0, above 1.75, so the first argument is
	 * 70; 1024x768 gives about 1.33 and keeps 50. A screen of exactly 16:9 (about 1.78) also
	 * counts as wide.
	 */
	@Override
	public Rect getFrameRect() {

		Point screenSize = ScreenSize.getScreenSize(activity);

		// Wide screens get a larger left offset
		float xFactor = (float)screenSize.x / (float)screenSize.y;
		int left = 0;
		if (xFactor > 1.75f) {
			left = 20;
		}
		return LayoutHelper.computeFittedRect(activity, left + 50, 86, 54);
	}

	@Override
	public void drawOverlay(ViewfinderView ofView) {

		// All frames and the photo are cropped from this single rect, so they share one coordinate
		// space.
		Rect mainRect = getFrameRect();

		// Stored in the inherited field so handleResult can recolor it later.
		frameViewA = new View(this.activity);
		frameViewA.setBackgroundResource(R.drawable.frame_transparent);		
		// The layout params set here are read back by addLabel, so the label must come after this
		// call.
		LayoutHelper.addFittedView(ofView, frameViewA, frameRuleA.getCropRect(mainRect));

		TextView frameLabelA = new TextView(activity);
		// Caption text is a fixed literal, not a configured label.
		frameLabelA.setText("4b.");
		addLabel(ofView, frameLabelA, frameViewA);

		frameViewB = new View(this.activity);
		frameViewB.setBackgroundResource(R.drawable.frame_transparent);
		LayoutHelper.addFittedView(ofView, frameViewB, frameRuleB.getCropRect(mainRect));

		TextView frameLabelB = new TextView(activity);
		frameLabelB.setText("4d.");


		addLabel(ofView, frameLabelB, frameViewB);

		frameViewC = new View(this.activity);
		frameViewC.setBackgroundResource(R.drawable.frame_transparent);
		LayoutHelper.addFittedView(ofView, frameViewC, frameRuleC.getCropRect(mainRect));

		TextView frameLabelC = new TextView(activity);
		frameLabelC.setText("5.");
		addLabel(ofView, frameLabelC, frameViewC);

		// Photo
		ImageView photoView = new ImageView(activity);
		photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		photoView.setImageResource(R.drawable.person_photo);
		// The stock photo keeps its aspect ratio inside the BottomHalfCrop area.
		LayoutHelper.addFittedView(ofView, photoView, new BottomHalfCrop().getCropRect(mainRect));
	}

	/**
	 * Places the caption in a 20 dp strip just left of the frame, with the same top and height.
	 * Example: at a density of 3 the strip is 60 px, so a frame at leftMargin 150 px gets its
	 * label at 90 px. The cast assumes the frame already carries FrameLayout.LayoutParams.
	 */
	private void addLabel(ViewGroup ofView, TextView label, View frame) {
		label.setGravity(Gravity.CENTER_VERTICAL);
		// Unlike the after-2013 variant, the text size is set directly in dp units.
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		label.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frame.getLayoutParams();
		int labelWidth = (int) LayoutHelper.dipToPx(20);
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(labelWidth, frameParams.height);

		labelParams.leftMargin = frameParams.leftMargin - labelWidth;
		labelParams.topMargin = frameParams.topMargin;
		label.setLayoutParams(labelParams);
		ofView.addView(label);
	}
}
