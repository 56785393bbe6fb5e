/*
 * Runs a single-field scan in which each recognised text is checked by the payment-line parser in
 * reference mode. handleResult only forwards to showReference, which stores the first valid
 * reference, shows it in the single bar segment and animates the bar green. When that animation
 * ends, the reference is sent as the result. Later valid references are ignored because no method
 * of this class clears the stored field.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.widget.BarSegment;

import scanner.R;
import display.util.LayoutHelper;
import display.util.ScreenSize;
import app.scan.core.Result;
import app.ocr.rule.FieldValidator;
import app.ocr.rule.OcrPaymentLineParser;
import app.ocr.rule.ScanMode;

import java.util.ArrayList;

public class ReferenceStepScreen extends BaseScanController<Result> {

    private final FieldValidator parser = new OcrPaymentLineParser();
    private BarSegment step1;
    private TextView title;
    /**
     * Stays null until the first valid reference arrives; after that, every further result is
     * ignored by this screen.
     */
    private String reference;


    public ReferenceStepScreen(Activity activity) {
        super(activity);
    }

    private void showReference(Result result, ArrayList<Long> timestamps) {
        // A null return means the text is not a valid reference in this mode, and the result is
        // dropped.
        String reference = parser.validate(result.getText(), ScanMode.REFERENCE);

        if (reference != null) {
            if (this.reference == null) {
                this.reference = reference;
                step1.showValue(this.reference, Gravity.LEFT);
                step1.animateGreenBar(new BarSegment.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // This uses the local reference, which equals the stored field at this
                        // point; the send waits until the green animation has finished.
                        sendResult(timestamps, reference);
                    }
                });
                playSuccessSound();

            }
        }
    }

    @Override
    public Rect getFrameRect() {
        Point screenSize = ScreenSize.getScreenSize(activity);
        int targetPercentHeight = 50;
        // On a 2400x1080 screen the ratio is about 2.22, which is above 1.7, so the target height
        // becomes 100 percent.
        if(screenSize.x / (float)screenSize.y > 1.7F) { // If the screen is very wide and short we allow a taller overlay
            targetPercentHeight += 50;
        }
        return LayoutHelper.computeFittedRect(activity, targetPercentHeight, 7, 1);
    }

    @Override
    public void setupViews(ViewGroup barcodeLinearLayout, TextView title) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is attached to the container, and the returned root is searched for the step1
        // segment.
        View step = inflater.inflate(R.layout.scancontroller_no, barcodeLinearLayout);
        step1 = (BarSegment)step.findViewById(R.id.step1);
        this.title = title;

        this.title.setText(getHeader());
        step1.setLabel(getLabel(0));
        step1.setPrefix("H | ");
        step1.setSuffix(" |");
        step1.setFullScreenAnimationTime(getAnimationDuration());
        step1.setAnimated(false);
    }

    @Override
    public void handleResult(Result result, ArrayList<Long> timestamps) {
        showReference(result, timestamps);
    }
}
