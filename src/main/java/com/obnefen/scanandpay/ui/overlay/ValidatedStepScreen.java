/*
 * Collects a reference, an amount and a recipient with the OCR-B code rule, trying every result
 * against all three modes so that one text can fill several fields. A newly filled field is shown
 * in its bar segment. After its green animation, or at once without a segment, submitIfComplete
 * asks isComplete whether the current combination is enough to send. isComplete uses the last four
 * characters of the recipient to decide which of reference and amount must be present or absent.
 * reset clears the stored values but leaves the segments untouched.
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
import app.ocr.rule.OcrbCodeRule;
import app.ocr.rule.ScanMode;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ValidatedStepScreen extends BaseScanController<Result> {

    private final OcrbCodeRule parser = new OcrbCodeRule();
    private BarSegment step1;
    private BarSegment step2;
    private BarSegment step3;
    /**
     * Each value is set once, by its first valid match, and stays until reset.
     */
    private String reference;
    private String amount;
    private String recipient;
    private DecimalFormat formatter;
    private TextView title;

    public ValidatedStepScreen(Activity activity) {
        super(activity);
        formatter = createDecimalFormat(',', '.');
    }

    /**
     * Returns true on the first valid reference, but handleResult ignores the return value and
     * tries the other modes anyway.
     */
    private boolean applyReference(Result result, ArrayList<Long> timestamps) {
        String reference = parser.validate(result.getText(), ScanMode.REFERENCE);
        if (reference != null) {
            if (this.reference == null) {
                this.reference = reference;
                showLabels(this.reference, this.amount, this.recipient);
                if (step1 != null) {
                    step1.showValueRight(reference.trim());
                    step1.animateGreenBar(new BarSegment.AnimationEndListener() {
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

    private boolean applyAmount(Result result, ArrayList<Long> timestamps) {
        String amount = parser.validate(result.getText(), ScanMode.AMOUNT);
        if (amount != null) {
            if(this.amount == null) {
                this.amount = amount;
                showLabels(this.reference, this.amount, this.recipient);
                if (step2 != null) {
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
                    // The last four characters become the suffix, and the same four are what
                    // isComplete switches on. The value needs at least four characters, otherwise
                    // substring throws.
                    step3.setSuffix(recipient.substring(recipient.length() - 4));
                    step3.showValueRight(recipient.substring(0, recipient.length() - 4));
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


    /**
     * hasRef and hasAmount start as plain presence flags. A known recipient ending can replace
     * them, while an unknown ending leaves hasRecipient false, so the method returns false.
     */
    private boolean isComplete() {
        boolean hasRef = reference != null;
        boolean hasAmount = amount != null;
        boolean hasRecipient = false;

        if (recipient != null && recipient.length() >= 4) {
            String recipientSuffix = recipient.substring(recipient.length() - 4);

            switch (recipientSuffix) {
                // For example, a recipient "1234#06#" with nothing else returns true, but adding
                // any reference or amount returns false.
                case "#06#":
                    // this type is complete only without reference and amount
                    hasRef = reference == null;
                    hasAmount = amount == null;
                    hasRecipient = true;
                    break;
                // When the amount is empty the flag becomes false; a non-empty amount keeps it
                // true, so this ending needs a reference and a non-empty amount.
                case "#41#":
                    if (TextUtils.isEmpty(amount)) { hasAmount = false; }
                    hasRecipient = true;
                    break;
                // hasRef is left as the presence check, so a reference is still required with this
                // ending.
                case "#42#":
                    // this type is complete only without an amount
                    hasAmount = TextUtils.isEmpty(amount);
                    hasRecipient = true;
                    break;
                // Same rule as "#41#": a reference and a non-empty amount are both required.
                case "#14#":
                    if (TextUtils.isEmpty(amount)) { hasAmount = false; }
                    hasRecipient = true;
                    break;
                case "#16#":
                    // this type is complete only without an amount
                    hasAmount = TextUtils.isEmpty(amount);
                    hasRecipient = true;
                    break;
            }
        } else if(reference != null && recipient != null) {
            if(amount == null) {
                if(recipient.endsWith("#42#") || recipient.endsWith("#16#")) {
                    return true;
                }
            } else {
                return true;
            }
        }

        // With a null recipient, or any ending outside the five cases, hasRecipient is false and
        // so is the result.
        return hasRef && hasAmount && hasRecipient;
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

    @Override
    public void reset() {
        reference = null;
        amount = null;
        recipient = null;
    }

    @Override
    public void setupViews(ViewGroup barcodeLinearLayout, TextView title) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View step = inflater.inflate(R.layout.scancontroller_se, barcodeLinearLayout);
        step1 = (BarSegment) step.findViewById(R.id.step1);
        step2 = (BarSegment) step.findViewById(R.id.step2);
        step3 = (BarSegment) step.findViewById(R.id.step3);

        this.title = title;

        this.title.setText(getHeader());
        step1.setLabel(getLabel(0));
        step1.setRightDividerVisibility(true);
        step1.setPrefix("#");
        step1.setFullScreenAnimationTime(getAnimationDuration());
        step1.setAnimated(false);

        step2.setLabel(getLabel(1));
        step2.setRightDividerVisibility(true);
        step2.setPrefix("#");
        step2.setSuffix(">");
        step2.setFullScreenAnimationTime(getAnimationDuration());
        step2.setAnimated(false);

        step3.setLabel(getLabel(2));
        step3.setSuffix("#  #");
        step3.setFullScreenAnimationTime(getAnimationDuration());
        step3.setAnimated(false);

        // Only the first segment gets a blue bar; this class starts none on the other two.
        step1.animateBlueBar(null);
    }

    /**
     * All three modes run on every result, whatever the earlier ones returned. A single text that
     * is valid in several modes fills each of those fields and plays the success sound once for
     * each.
     */
    @Override
    public void handleResult(Result result, ArrayList<Long> timestamps) {
        applyReference(result, timestamps);
        applyAmount(result, timestamps);
        applyRecipient(result, timestamps);
    }

    private String formatAmount(String amount) {

        // A null or blank amount gives an empty string; otherwise the number is formatted and
        // followed by a space.
        if (amount != null && !amount.trim().equals("")) {
            return formatter.format(Double.parseDouble(amount)) + " ";
        }
        return "";
    }

    /**
     * Called from each field's animation callback and from the branches without a segment, so the
     * send happens when the last needed field finishes.
     */
    private void submitIfComplete(ArrayList<Long> timestamps) {
        if (isComplete()) {
            sendResult(timestamps, reference, amount, recipient);
        }
    }
}
