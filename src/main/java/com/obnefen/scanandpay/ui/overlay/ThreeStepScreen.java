/*
 * Collects a reference, an amount and a recipient in any order from OCR results, using the
 * payment-line parser. Each result is tried as an amount, then as a reference, then as a
 * recipient, and the first field that accepts it keeps it. A newly filled field is shown in its
 * bar segment. After the segment's green animation, or at once when the segment is absent,
 * submitIfComplete sends all three values if none of them is empty. reset clears the stored values
 * so that a new set can be collected.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ThreeStepScreen extends BaseScanController<Result> {

    private final FieldValidator parser = new OcrPaymentLineParser();
    private BarSegment step1;
    private BarSegment step2;
    private BarSegment step3;
    /**
     * Each value stays null until its first valid match; after that, further matches for the same
     * field are ignored until reset.
     */
    private String reference;
    private String amount;
    private String recipient;
    private DecimalFormat formatter;
    private TextView title;

    public ThreeStepScreen(Activity activity) {
        super(activity);
        formatter = createDecimalFormat(',', '.');
    }

    private boolean applyReference(Result result, ArrayList<Long> timestamps) {
        String reference = parser.validate(result.getText(), ScanMode.REFERENCE);
        if (reference != null) {
            if (this.reference == null) {
                this.reference = reference;
                // showLabels receives all three current values, with null for any field not yet
                // found.
                showLabels(this.reference, this.amount, this.recipient);
                // The segments are null until setupViews has bound them; in that case the
                // completeness check runs immediately instead of after an animation.
                if (step1 != null) {
                    step1.showValueRight(reference.trim());
                    step1.animateGreenBar(new BarSegment.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            // The callback sends only if all three fields are filled at the moment
                            // its animation ends, not at the moment it was started.
                            submitIfComplete(timestamps);
                        }
                    });
                } else {
                    submitIfComplete(timestamps);
                }
                // Returning true tells handleResult this frame was used, so the remaining fields
                // are not tried on it.
                playSuccessSound();
                return true;
            }
        }

        return false;

    }

    private boolean applyAmount(Result result, ArrayList<Long> timestamps) {
        String amount = parser.validate(result.getText(), ScanMode.AMOUNT);
        if (amount != null) {
            if(this.amount == null) {
                this.amount = amount;
                showLabels(this.reference, this.amount, this.recipient);
                if (step2 != null) {
                    // Removes the "< >" suffix set in setupViews before the formatted amount is
                    // shown.
                    step2.setSuffix(null);
                    step2.showValueRight(formatAmount(amount));
                    step2.animateGreenBar(new BarSegment.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            submitIfComplete(timestamps);
                        }
                    });
                } else {
                    submitIfComplete(timestamps);
                }
                playSuccessSound();
                return true;
            }

        }
        return false;
    }

    private boolean applyRecipient(Result result, ArrayList<Long> timestamps) {
        String recipient = parser.validate(result.getText(), ScanMode.RECIPIENT);
        if (recipient != null) {
            if(this.recipient == null) {

                this.recipient = recipient;
                showLabels(this.reference, this.amount, this.recipient);
                if (step3 != null) {

                    step3.showValueRight(recipient);
                    step3.animateGreenBar(new BarSegment.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            submitIfComplete(timestamps);
                        }
                    });
                } else {
                    submitIfComplete(timestamps);
                }
                playSuccessSound();
                return true;
            }
        }
        return false;
    }


    private boolean isComplete() {
        // TextUtils.isEmpty treats null and "" alike, so a field that holds an empty string also
        // counts as missing.
        if(!TextUtils.isEmpty(reference) && !TextUtils.isEmpty(amount) && TextUtils.isEmpty(recipient) == false) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Rect getFrameRect() {
        Point screenSize = ScreenSize.getScreenSize(activity);

        int targetPercentHeight = 50;
        if(screenSize.x / (float)screenSize.y > 1.7F) { // If the screen is very wide and short we allow a taller overlay
            targetPercentHeight += 50;
        }

        return LayoutHelper.computeFittedRect(activity, targetPercentHeight, 7, 1);
    }

    /**
     * Only the stored values are cleared; segment text and bar states stay as they are.
     */
    @Override
    public void reset() {
        reference = null;
        amount = null;
        recipient = null;
    }

    @Override
    public void setupViews(ViewGroup barcodeLinearLayout, TextView title) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View step = inflater.inflate(R.layout.scancontroller_no_three_step, barcodeLinearLayout);
        step1 = (BarSegment)step.findViewById(R.id.step1);
        step2 = (BarSegment)step.findViewById(R.id.step2);
        step3 = (BarSegment)step.findViewById(R.id.step3);

        this.title = title;
        this.title.setText(getHeader());
        step1.setLabel(getLabel(0));
        step1.setPrefix("H");
        step1.setAnimated(false);
        step1.setFullScreenAnimationTime(getAnimationDuration());
        step1.setRightDividerVisibility(true);

        step2.setLabel(getLabel(1));
        // This suffix stays on the segment until applyAmount clears it.
        step2.setSuffix("< >");
        step2.setAnimated(false);
        step2.setRightDividerVisibility(true);
        step2.setFullScreenAnimationTime(getAnimationDuration());

        step3.setLabel(getLabel(2));
        step3.setAnimated(false);
        step3.setFullScreenAnimationTime(getAnimationDuration());

    }

    @Override
    public void handleResult(Result result, ArrayList<Long> timestamps) {
        // A text that is valid in several modes is taken as the amount first, then as the
        // reference. A field that is already filled returns false, so the text falls through to
        // the next field.
        if(!applyAmount(result, timestamps)) {
            if(!applyReference(result, timestamps)) {
                applyRecipient(result, timestamps);
            }
        }
    }

    /**
     * Formats with the decimal format made from ',' and '.'; a value that is not a number makes
     * parseDouble throw.
     */
    private String formatAmount(String amount) {

        if(amount != null && !amount.trim().equals("")){
            return formatter.format(Double.parseDouble(amount)) + " ";
        }
        return "";
    }

    /**
     * Called from every animation callback and from the branches without a segment, so the last
     * field to finish triggers the send.
     */
    private void submitIfComplete(ArrayList<Long> timestamps) {
        if(isComplete()) {
            sendResult(timestamps, reference, amount, recipient);
        }
    }
}
