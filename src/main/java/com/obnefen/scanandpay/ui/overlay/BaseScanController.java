package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.ScanConfig;
import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.R;
import scanner.ScanCallback;
import scanner.ScanResult;
import scanner.ScanResultListener;

import app.scan.core.Result;

import display.util.ScreenSize;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Base for the scan overlays. It reads ScanConfig once when built, owns the success sound, and
 * passes finished results to the listener. RESULT is the Result type that handleResult receives.
 */
public abstract class BaseScanController<RESULT extends Result> {

	protected final Activity activity;
	private ScanCallback listener;
	private ScanResultListener display;

	private MediaPlayer player;

	private boolean soundEnabled = true;
	/**
	 * Set only by sendResult. Subclasses check it before sending again.
	 */
	protected boolean resultSent = false; // To keep from sending results several times per scan...
	private String header;
	private String[] labels;
	private long animationTime;

	public BaseScanController(Activity activity) {
		this.activity = activity;
		player = MediaPlayer.create(activity, R.raw.scan_success);
		// Config is read once here, so later ScanConfig changes do not reach an existing
		// controller.
		soundEnabled = ScanConfig.isSound();
		header = ScanConfig.getHeader();
		labels = ScanConfig.getLabels();
		animationTime = ScanConfig.getAnimationDuration();
		// This calls the abstract getFrameRect from the constructor, before any subclass
		// constructor body has run. Overrides may use only activity and static helpers, not
		// subclass fields.
		ScanConfig.setFrameRect(getFrameRect());

	}

	/**
	 * Creates a DecimalFormat with two fraction digits and grouping by three, using the given
	 * decimal and grouping separators.
	 * 
	 * @param decimalSeperator
	 * 		decimal separator
	 * @param groupingSeparator
	 * 		thousand separator
	 * @return DecimalFormat with set grouping and decimal separator
	 */
	protected DecimalFormat createDecimalFormat(char decimalSeperator, char groupingSeparator){
		// Minimum and maximum are both 2, so output always has two decimals. For example,
		// createDecimalFormat(',', '.') formats 1234.5 as "1.234,50".
		DecimalFormat decFormat = new DecimalFormat();

		decFormat.setMaximumFractionDigits(2);
		decFormat.setMinimumFractionDigits(2);
		// getDecimalFormatSymbols returns a copy, so the changed symbols only take effect once set
		// back below.
		DecimalFormatSymbols dfs = decFormat.getDecimalFormatSymbols();
		dfs.setDecimalSeparator(decimalSeperator);
		dfs.setGroupingSeparator(groupingSeparator);
		decFormat.setDecimalFormatSymbols(dfs);
		decFormat.setGroupingUsed(true);
		decFormat.setGroupingSize(3);
		return decFormat;
	}

	/**
	 * Gets the duration of the "full screen" animation.
	 * 
	 * @return full screen animation duration
	 */
	public long getAnimationDuration(){
		return animationTime;
	}
	/**
	 * Returns the header shown as the title, or an empty string if none is set.
	 *
	 * @return the header
	 */
	public String getHeader(){

		// Never null, so callers can pass it straight to setText.
		return header != null ? header : "";
	}

	/**
	 * player is nulled so a second release skips it. The ScreenSize cache is cleared as well.
	 */
	public void release(){
		if(player != null){
			player.release();
			player = null;
		}
		ScreenSize.clearCache();
	}


	protected void playSuccessSound(){
		if(soundEnabled == true)
			player.start();
	}

	/**
	 * Method to be called when a new scan is a success and we have all the information required to return the results. Example 
	 * 
	 * <pre>
	 * {@code
	 *  sendResult(timestamps, id, exp, name, address);
	 * }
	 * </pre>
	 * 
	 *  
	 * @param scanResults
	 * 		the result from scan (that should be sent to the listener) in order of the scanned
	 * 		input
	 */
	protected void sendResult(ArrayList<Long> timestamps, String... scanResults) {
		// The flag is set even when no listener is attached, so the result still counts as sent.
		resultSent = true;
		if (listener != null) {
			ScanResult resultObject = new ScanResult(scanResults, timestamps);
			listener.onScanResult(resultObject);
		}
	}

	/**
	 * Show labels on the screen
	 * 
	 * @param scanResults label to be shown on screen
	 */
	protected void showLabels(String... scanResults) {
		// display has no null check; setDisplay must have been called first.
		display.showLabels(scanResults);
	}

	/**
	 * Stores the supplied results listener.
	 */
	public void setListener(ScanCallback listener) {
		this.listener = listener;
	}

	public void setDisplay(ScanResultListener view) {
		this.display = view;
	}

	/**
	 * Places an overlay over the viewfinder. The super class implementation does nothing, 
	 * allowing subclasses to decide whether an overlay is needed or not.
	 */
	public void drawOverlay(ViewfinderView ofView) {}

	public void reset() {
		// Do nothing for default implementation
	}

	/**
	 * Sets up all views required for the scan.
	 *
	 * @param mainLayout
	 * 		the layout the controller's views are inflated into
	 * @param titleView
	 * 		the text view shown as the top most view
	 *
	 */
	public abstract void setupViews(ViewGroup mainLayout, TextView titleView);

	/**
	 * Handles a recognition result together with its timestamps.
	 *
	 * @param result
	 * 		the recognition result
	 */
	public abstract void handleResult(RESULT result, ArrayList<Long> timestamps);

	/**
	 * Returns the Rect, where the text recognition takes place.
	 * 
	 * @return Rect
	 * 			The rectangle for the text.
	 */
	public abstract Rect getFrameRect();

	/**
	 * Gives "" when no labels are configured or i is at or past the end.
	 */
	public String getLabel(int i) {

		if (labels == null) {
			return "";
		}

		if (i >= labels.length) {
			return "";
		}

		return labels[i];
	}
}
