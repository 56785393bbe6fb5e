/*
 * Guides the user through three fields in a fixed order using the OCR-B code rule: first the
 * reference, then the amount, then the recipient, each in its own bar segment. stepIndex selects
 * which parser modes handleResult tries. It is advanced only from the green-bar animation
 * callbacks, so a step moves on when its animation ends rather than when its value is parsed.
 * Setup starts the blue bar on the first segment, and each finished step starts the blue bar on
 * the next one. All three values are sent together once the recipient's green animation completes.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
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

public class SequentialStepScreen extends BaseScanController<Result> {

    private final OcrbCodeRule parser = new OcrbCodeRule();
    private BarSegment step1;
    private BarSegment step2;
    private BarSegment step3;
    private String reference;
    private String amount;
    private String recipient;
    private DecimalFormat formatter;
    private TextView title;
    /**
     * Starts at 1. It becomes 2 after the reference animation and 3 after the amount animation,
     * and no path raises it further because each callback is set up only once.
     */
    private int stepIndex = 1;


    public SequentialStepScreen(Activity activity) {
        super(activity);
        formatter = createDecimalFormat(',', '.');
    }

    /**
     * Returns true only when this result supplies the first valid amount; on false, handleResult
     * tries the same text as a recipient.
     */
    private boolean applyAmount(Result result) {
        String amount = parser.validate(result.getText(), ScanMode.AMOUNT);
        if (amount != null) {
            if (this.amount == null) {
                this.amount = amount;
                // formatAmount appends a trailing space to the formatted number, and an empty
                // amount gives an empty string.
                step2.showValueRight(formatAmount(amount));
                step2.animateGreenBar(new BarSegment.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // Results that arrive while this animation is still running are routed as
                        // step 2, so a recipient can already be accepted then.
                        stepIndex++;
                        step3.animateBlueBar(null);
                    }
                });
                playSuccessSound();

                return true;
            }
        }
        return false;
    }

    @Override
    public void setupViews(ViewGroup barcodeLinearLayout, TextView title) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View step = inflater.inflate(R.layout.scancontroller_se, barcodeLinearLayout);
        step1 = (BarSegment)step.findViewById(R.id.step1);
        step2 = (BarSegment)step.findViewById(R.id.step2);
        step3 = (BarSegment)step.findViewById(R.id.step3);

        this.title = title;

        this.title.setText(getHeader());

        step1.setLabel(getLabel(0));
        step1.setRightDividerVisibility(true);
        step1.setPrefix("#");
        step1.setFullScreenAnimationTime(getAnimationDuration());

        step2.setLabel(getLabel(1));
        step2.setRightDividerVisibility(true);
        step2.setPrefix("#");
        step2.setSuffix(">");
        step2.setFullScreenAnimationTime(getAnimationDuration());

        step3.setLabel(getLabel(2));
        step3.setSuffix("#  #");
        step3.setFullScreenAnimationTime(getAnimationDuration());

        // Marks the first segment as active before any result arrives; later blue bars are started
        // from the completion callbacks.
        step1.animateBlueBar(null);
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
     * Accepts only the first valid recipient. If the amount segment is not yet green, the
     * recipient is taken only when it ends with "#42#"; the amount segment is then closed with an
     * empty value and no callback, so stepIndex does not change. Any other ending returns false
     * and leaves all state untouched.
     */
    private boolean applyRecipient(Result result, ArrayList<Long> timestamps) {
        String recipient = parser.validate(result.getText(), ScanMode.RECIPIENT);
        if (recipient != null) {
            if(this.recipient == null) {

                if (!step2.isGreenBarShown()) {
                    if(recipient.endsWith("#42#")){
                        step2.showValueRight("");
                        step2.animateGreenBar((BarSegment.AnimationEndListener)null);
                    } else {
                        return false;
                    }
                }

                this.recipient = recipient;
                // Needs at least four characters, otherwise substring throws. For example,
                // "123456#42#" shows "123456" with the suffix "#42#".
                step3.setSuffix(this.recipient.substring(this.recipient.length() - 4));
                step3.showValueRight(this.recipient.substring(0, this.recipient.length() - 4));

                step3.animateGreenBar(new BarSegment.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // recipient is the local, which shadows the field with the same value;
                        // amount is still null when the amount step was closed through the "#42#"
                        // path.
                        sendResult(timestamps, reference, amount, recipient);
                    }
                });
                playSuccessSound();
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleResult(Result result, ArrayList<Long> timestamps) {
        // Step 1 tries only the reference, step 2 tries the amount first and falls back to the
        // recipient, and step 3 tries only the recipient.
        if (stepIndex == 1) {
            applyReference(result);
        } else if (stepIndex == 2) {
            if (!applyAmount(result)) {
                applyRecipient(result, timestamps);
            }
        } else if (stepIndex == 3) {
            applyRecipient(result, timestamps);
        }
    }

    private boolean applyReference(Result result) {
        String reference = parser.validate(result.getText(), ScanMode.REFERENCE);
        if (reference != null) {
            if (this.reference == null) {
                this.reference = reference;
                // Only the display drops the last character; the full reference is kept and sent.
                // For example, "12345" is shown as "1234".
                step1.showValueRight(reference.substring(0, reference.length() - 1));
                step1.animateGreenBar(new BarSegment.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        stepIndex++;
                        step2.animateBlueBar(null);
                    }
                });
                playSuccessSound();
                return true;
            }
        }

        return false;
    }

    private String formatAmount(String amount) {

        // A null or blank amount gives an empty string. Otherwise the text is parsed as a double,
        // formatted and followed by a space, and non-numeric text makes parseDouble throw.
        if(amount != null && !amount.trim().equals("")){
            return formatter.format(Double.parseDouble(amount)) + " ";
        }
        return "";
    }
}
