/*
 * Shows a help layout in the scan area and waits for the user to press a confirm button; the
 * scanned text itself is never parsed. handleResult makes the button visible when the first result
 * arrives. Once the click listener installed by setConfirmButton has set the confirmed flag, each
 * later result is marked found, reported with the fixed value "0" and followed by a success sound.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.R;
import display.util.LayoutHelper;
import display.util.ScreenSize;
import app.scan.core.Result;

import java.util.ArrayList;

public class PassportHelpScreen extends BaseScanController<Result> {

    private Button confirmButton;
    /**
     * Set only by the click listener installed in setConfirmButton, and read on every call to
     * handleResult.
     */
    private boolean confirmed = false;

    public PassportHelpScreen(Activity activity) {
        super(activity);
    }

    @Override
    public Rect getFrameRect() {
        Point screenSize = ScreenSize.getScreenSize(activity);

        int targetPercentHeight = 50;
        // The division is done in float so that it does not truncate: a 1920x1080 screen gives
        // about 1.78, which is above 1.75, so the target height rises from 50 to 70 percent.
        if (screenSize.x / (float) screenSize.y > 1.75) { // If the screen is very wide and short we allow a taller overlay
            targetPercentHeight += 20;
        }

        return LayoutHelper.computeFittedRect(activity, targetPercentHeight, 10, 7);
    }

    /**
     * Left empty, so this screen draws nothing extra over the viewfinder.
     */
    @Override
    public void drawOverlay(ViewfinderView viewfinderView) {

    }

    @Override
    public void setupViews(ViewGroup barcodeLinearLayout, TextView title) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with the container as root attaches the layout to it and returns the
        // container, so findViewById on the returned view searches the newly added help layout.
        View passportHelp = inflater.inflate(R.layout.scancontroller_dk_passport,barcodeLinearLayout);
        TextView bottomTitle = (TextView)passportHelp.findViewById(R.id.help_bottom_view);
        bottomTitle.setText(getLabel(0));

        title.setText(getHeader());

    }

    public void setConfirmButton(Button button) {
        confirmButton = button;
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmed = true;
            }
        });
    }

    @Override
    public void handleResult(Result result, ArrayList<Long> timestamps) {
        // setConfirmButton must be called before the first result arrives, or this dereferences a
        // null button.
        if(confirmButton.getVisibility() != View.VISIBLE) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        // After confirmation every later result also sends "0" again, since confirmed is never
        // reset.
        if (confirmed) {
            result.setFound(true);
            sendResult(timestamps, "0");
            playSuccessSound();
        }
    }
}
