/*
 * Shows a payment slip scan as four bar segments and hands the parsed fields on. setupViews must
 * run first to build the bars. handleResult then takes the first fully confident text, parses it
 * into four fields and shows them through showLabels. It fills the bars one after another through
 * chained animation callbacks and sends the result only when the last animation ends; if any bar
 * is missing, the result is sent at once. lastScanData blocks further results until reset.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.widget.BarSegment;

import scanner.R;
import app.scan.core.Result;
import app.ocr.rule.PaymentSlipParser;
import display.util.LayoutHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CardDataOverlay extends BaseScanController<Result> {
	/**
	 * Passed to every bar segment as its full-screen animation time.
	 */
	private long fullScreenAnimationTime = 1000;
	private TextView titleView;
	private BarSegment step1;
	BarSegment step2;
	BarSegment step3;
	BarSegment step4;
	/**
	 * Non-null means a result has been accepted. Later updates are ignored until reset clears
	 * it.
	 */
	private String lastScanData;
	/**
	 * Built once in the constructor and reused by formatAmount for every amount shown.
	 */
	private DecimalFormat amountFormat;

	public CardDataOverlay(Activity activity) {
		super(activity);
		this.amountFormat = createDecimalFormat(',', ' ');
	}

	@Override
	public Rect getFrameRect() {
		return LayoutHelper.computeFittedRect(activity, 20, 7, 1);
	}

	@Override
	public void reset() {
		// Clearing lastScanData lets handleScanData accept the next confident result.
		this.lastScanData = null;
	}

	@Override
	public void setupViews(ViewGroup placeholderView, TextView titleView) {
		// Inflated into placeholderView, and the four bars are then looked up in that tree, so the
		// layout must contain step1 to step4.
		View view = LayoutInflater.from(activity).inflate(
                R.layout.scancontroller_fi, placeholderView);
		this.step1 = (BarSegment) view.findViewById(R.id.step1);
		this.step2 = (BarSegment) view.findViewById(R.id.step2);
		this.step3 = (BarSegment) view.findViewById(R.id.step3);
		this.step4 = (BarSegment) view.findViewById(R.id.step4);
		this.titleView = titleView;
		this.titleView.setText(this.getHeader());
		// Bars take labels 0 to 3 in order. Each gets a right divider except step4, the last one,
		// and animation is switched off before the first blue fill.
		this.step1.setLabel(this.getLabel(0));
		this.step1.setLeftDividerVisibility(false);
		this.step1.setRightDividerVisibility(true);
		this.step1.setFullScreenAnimationTime(this.fullScreenAnimationTime);
		this.step1.setAnimated(false);
		this.step2.setLabel(this.getLabel(1));
		this.step2.setLeftDividerVisibility(false);
		this.step2.setRightDividerVisibility(true);
		this.step2.setFullScreenAnimationTime(this.fullScreenAnimationTime);
		this.step2.setAnimated(false);
		this.step3.setLabel(this.getLabel(2));
		this.step3.setLeftDividerVisibility(false);
		this.step3.setRightDividerVisibility(true);
		this.step3.setFullScreenAnimationTime(this.fullScreenAnimationTime);
		this.step3.setAnimated(false);
		this.step4.setLabel(this.getLabel(3));
		this.step4.setLeftDividerVisibility(false);
		this.step4.setRightDividerVisibility(false);
		this.step4.setFullScreenAnimationTime(this.fullScreenAnimationTime);
		this.step4.setAnimated(false);
		// Each bar starts blue with no end listener; the green fills are played later from
		// handleScanData.
		this.step1.animateBlueBar(null);
		this.step2.animateBlueBar(null);
		this.step3.animateBlueBar(null);
		this.step4.animateBlueBar(null);
	}

	/**
	 * Turns a six-digit YYMMDD string into the /Date(millis)/ form. For "240315" this gives day
	 * 15, month 3 and year 2024; Calendar months count from zero, hence month - 1. clear() first
	 * zeroes the time fields, and the instant is taken in the default time zone. Null, empty or
	 * any value that parses to zero, such as "000000", gives /Date(0)/. A non-numeric string makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	final String toJsonDate(String date) {
		if (date == null || date.equals("")
				|| Integer.parseInt(date) == 0) {
			return "/Date(0)/";
		} else {
			int day = Integer.parseInt(date.substring(4));
			int month = Integer.parseInt(date.substring(2, 4));
			int year = 2000 + Integer.parseInt(date.substring(0, 2));
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month - 1, day, 0, 0);
			long time = calendar.getTimeInMillis();
			return "/Date(" + time + ")/";
		}
	}

	/**
	 * Takes the same YYMMDD input as toJsonDate and shows it as day.month.year, keeping day and
	 * month as typed, so "240315" becomes "15.03.2024". Null, empty or zero gives "-".
	 */
	final String formatDisplayDate(String date) {
		if (date == null || date.equals("")
				|| Integer.parseInt(date) == 0) {
			return "-";
		} else {
			String day = date.substring(4);
			String month = date.substring(2, 4);
			int year = 2000 + Integer.parseInt(date.substring(0, 2));
			return day + "." + month + "." + year;
		}

	}

	@Override
	public void handleResult(Result scanData, ArrayList<Long> timestamps) {
		handleScanData(scanData, timestamps);
	}

	private void handleScanData(Result fiScanData, final ArrayList<Long> timestamps) {
		// A result passes only if it has text, none has been accepted since the last reset, and
		// its confidence is at least 1.0. Anything else is dropped with no sound and leaves
		// lastScanData unset, so a later frame can still succeed.
		String text = fiScanData.getText();
		boolean allow = (text != null);
		if (allow && this.lastScanData == null) {
			if (fiScanData.getConfidence() >= 1.0f) {
				// Set before parsing and sending, so later calls are ignored even while the bar
				// animations are still running.
				lastScanData = text;
				// parsed must hold at least four fields: indexes 0 to 2 go to bars 1 to 3, and
				// index 3 is the YYMMDD date.
				final String[] parsed = PaymentSlipParser.parsePaymentLine(text);
				showLabels(parsed[0], parsed[1], parsed[2],
						toJsonDate(parsed[3]));
				if (this.step1 != null && this.step2 != null && this.step3 != null && this.step4 != null) {
					this.step1.showValueRight(parsed[0]);
					// Each bar's end listener starts the next bar, so values appear strictly in
					// the order step1 to step4, and sendResult runs only from step4's listener.
					this.step1.animateGreenBar(new BarSegment.AnimationEndListener() {
						@Override
						public void onAnimationEnd() {
							// Only the displayed amount goes through formatAmount and only the
							// displayed date through formatDisplayDate. The sent result keeps the
							// raw amount and the JSON date.
							step2.showValueRight(formatAmount(parsed[1]));

							step2.animateGreenBar(new BarSegment.AnimationEndListener() {

								@Override
								public void onAnimationEnd() {
									step3.showValueRight(parsed[2]);
									step3
											.animateGreenBar(new BarSegment.AnimationEndListener() {

												@Override
												public void onAnimationEnd() {
													step4
															.showValueRight(formatDisplayDate(parsed[3]));
													step4
															.animateGreenBar(new BarSegment.AnimationEndListener() {

																@Override
																public void onAnimationEnd() {
																	String[] result = {
																			parsed[0],
																			parsed[1],
																			parsed[2],
																			toJsonDate(parsed[3]) };
																	sendResult(timestamps,
																			result);
																}
															});
												}
											});
								}
							});
						}
					});
				} else {
					// Without all four bars there is nothing to animate, so the same four values
					// are sent immediately.
					String[] result = { parsed[0], parsed[1], parsed[2],
							toJsonDate(parsed[3]) };
					sendResult(timestamps, result);
				}
				// Plays right after acceptance, before the animation chain finishes and before
				// sendResult is called.
				playSuccessSound();
				return;
			}
		}
	}

	/**
	 * Parses the text as a double and formats it with amountFormat. Any failure, including null
	 * text, yields "-".
	 */
	private String formatAmount(String text) {
		try {
			double amount = Double.parseDouble(text);
			return amountFormat.format(amount);
		}
		catch (Exception ex) {
			return "-";
		}
	}
}
