/*
 * Drives a two-part card scan that needs both a text zone and a face zone to be found in the same
 * linked result. drawOverlay builds the frames, four feedback lines and a face frame over the
 * viewfinder, and it must run before handleResult, which reads those views. For each partial text
 * result, the lines are colored and sized and their hiding is scheduled on a shared Handler, while
 * the face frame turns green whenever a face is found. When both parts succeed, the face text and
 * the text lines are sent together, after a confirmation dialog when logging is enabled.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.ScanConfig;
import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.R;
import scanner.Range;
import app.scan.core.LinkedResult;
import app.scan.core.RectCalculator;
import app.scan.core.Result;
import app.ocr.rule.FieldOptions;
import app.ocr.rule.OverlayDrawer;
import app.ocr.rule.PaddedRectCalculator;
import app.scan.core.reader.layout.FaceZoneLayout;
import display.util.LayoutHelper;
import display.util.ScreenSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DocumentScanOverlay extends BaseScanController<LinkedResult> {
    /**
     * Paints the area outside the scan zone from the draw callback installed in drawOverlay.
     */
    private final Paint backgroundPaint;

    /**
     * Feedback lines for the four text rows. They are created in drawOverlay and hidden again by
     * the hideLine runnables.
     */
    private View line1;
    private View line2;
    private View line3;
    private View line4;

    /**
     * Set once both parts succeed; from then on the face frame stays in its plain style.
     */
    private boolean scanAccepted = false;

    /**
     * Each runnable hides one line; the null check lets it run without effect if the line has not
     * been created.
     */
    private Runnable hideLine1 = new Runnable() {

        @Override
        public void run() {
            if (line1 != null) {
                line1.setVisibility(View.GONE);
            }
        }
    };

    private Runnable hideLine2 = new Runnable() {

        @Override
        public void run() {
            if (line2 != null) {
                line2.setVisibility(View.GONE);
            }
        }
    };

    private Runnable hideLine3 = new Runnable() {

        @Override
        public void run() {
            if (line3 != null) {
                line3.setVisibility(View.GONE);
            }
        }
    };

    private Runnable hideLine4 = new Runnable() {

        @Override
        public void run() {
            if (line4 != null) {
                line4.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Upper bound for a line's width in pixels: the outer frame width less 16, set in drawOverlay.
     */
    private int maxLineWidth;

    private enum OcrLine{
        LINE_1, LINE_2, LINE_3, LINE_4
    }

    /**
     * Its getCropRect gives the text zone. Result children whose source is a PaddedRectCalculator
     * are treated as text results.
     */
    private RectCalculator ocrTracker = new PaddedRectCalculator();

    /**
     * The same pairing for the face zone and face results.
     */
    private RectCalculator faceTracker = new FaceZoneLayout();

    private View faceFrame;

    /**
     * Created on the constructing thread's looper; it runs the delayed line hides.
     */
    private Handler handler = new Handler();

    /**
     * Longer side of the screen in pixels, whatever the orientation; used by setLineWidth.
     */
    private int screenSize;

    public DocumentScanOverlay(Activity activity) {
        super(activity);

        // For a 1080 x 1920 portrait screen, screenSize ends up as 1920.
        Point screenSize = ScreenSize.getScreenSize(activity);
        int screenHeight = screenSize.y;
        this.screenSize = screenSize.x;
        if(screenHeight > screenSize.x){
            this.screenSize = screenHeight;
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(activity.getResources().getColor(R.color.white_background));
    }

    private void resetLines() {
        // Cancels every pending hide and turns each line back to the declined color; visibility is
        // left as it is.
        handler.removeCallbacks(hideLine1);
        handler.removeCallbacks(hideLine2);
        handler.removeCallbacks(hideLine3);
        handler.removeCallbacks(hideLine4);

        setLineColor(line1, R.color.part_scan_declined);
        setLineColor(line2, R.color.part_scan_declined);
        setLineColor(line3, R.color.part_scan_declined);
        setLineColor(line4, R.color.part_scan_declined);
    }

    @Override
    public Rect getFrameRect() {
        // offset starts at 50 and becomes 70 when width over height exceeds 1.75; for example,
        // 2160 x 1080 gives 2.0. A portrait screen has a ratio under 1 and keeps 50.
        Point screenSize = ScreenSize.getScreenSize(activity);
        int offset = 50;
        float ratio = (float) screenSize.x / screenSize.y;

        if (ratio > 1.75f) {
            offset += 20;
        }

        return LayoutHelper.computeFittedRect(activity, offset, 86, 54);
    }

    @Override
    public void setupViews(ViewGroup placeholderView, TextView titleView) {
        View view = LayoutInflater.from(activity).inflate(R.layout.scancontroller_dk_identification, placeholderView);
        TextView helpView = (TextView) view.findViewById(R.id.help_bottom_view);
        helpView.setText(getLabel(0));

        titleView.setText(getHeader());
    }

    @Override
    public void drawOverlay(ViewfinderView placeholderView) {
        // The text crop of the frame sets the outer frame; the face frame later uses the face crop
        // of the same frame.
        final Rect outerRect = ocrTracker.getCropRect(getFrameRect());
        View outerFrame = new View(activity);
        outerFrame.setBackgroundResource(R.drawable.frame_transparent);

        final Rect zoneRect = new Rect(outerRect);
        // Moving only the top edge to 71% of its value stretches the zone upward, so a top of 500
        // becomes 355. The compound assignment truncates the result back to int.
        zoneRect.top *= 0.71;
        View zoneFrame = new View(activity);
        zoneFrame.setBackgroundResource(R.drawable.frame_transparent);

        // The yellow background covers exactly the enlarged zone, and the two frames are added
        // after it.
        Rect backgroundRect = new Rect(zoneRect);

        View backgroundView = new View(activity);
        backgroundView.setBackgroundColor(activity.getResources().getColor(R.color.yellow_background));
        LayoutHelper.addFittedView(placeholderView, backgroundView, backgroundRect);

        LayoutHelper.addFittedView(placeholderView, zoneFrame, zoneRect);

        LayoutHelper.addFittedView(placeholderView, outerFrame, outerRect);

        int frameHeight = outerRect.height();
        int lineHeight = (frameHeight / 6);
        int offset = (int) (lineHeight * 1.7);

        int lineInset = LayoutHelper.dipToPxInt(1.5f);
        maxLineWidth = outerRect.right - outerRect.left - 16;

        // Every line starts 8 pixels plus lineInset from the left edge and ends 8 pixels short of
        // three quarters of the frame width.
        Rect rectLine1 = new Rect(outerRect.left + 8 + lineInset, outerRect.top + offset + 2, (int) (outerRect.left + outerRect.width() * 0.75f) - 8, outerRect.top + lineHeight + offset - 2);
        Rect rectLine2 = new Rect(outerRect.left + 8 + lineInset, outerRect.top + lineHeight + offset + 2, (int) (outerRect.left + outerRect.width() * 0.75f) - 8, outerRect.top + lineHeight * 2 + offset - 2);
        Rect rectLine3 = new Rect(outerRect.left + 8 + lineInset, outerRect.top + lineHeight * 2 + offset + 2, (int) (outerRect.left + outerRect.width() * 0.75f) - 8, outerRect.top + lineHeight * 3 + offset - 2);
        Rect rectLine4 = new Rect(outerRect.left + 8 + lineInset, outerRect.top + lineHeight * 3 + offset + 2, (int) (outerRect.left + outerRect.width() * 0.75f) - 8, outerRect.top + lineHeight * 4 + offset - 2);

        line1 = new View(activity);
        // mutate() gives each line its own drawable state, so setLineColor can recolor one line
        // without changing the others loaded from the same resource.
        line1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ocr_colored_line).mutate());
        // Lines stay hidden until handleResult reports partial text.
        line1.setVisibility(View.GONE);

        line2 = new View(activity);
        line2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ocr_colored_line).mutate());
        line2.setVisibility(View.GONE);

        line3 = new View(activity);
        line3.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ocr_colored_line).mutate());
        line3.setVisibility(View.GONE);

        line4 = new View(activity);
        line4.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ocr_colored_line).mutate());
        line4.setVisibility(View.GONE);

        LayoutHelper.addFittedView(placeholderView, line1, rectLine1);
        LayoutHelper.addFittedView(placeholderView, line2, rectLine2);
        LayoutHelper.addFittedView(placeholderView, line3, rectLine3);
        LayoutHelper.addFittedView(placeholderView, line4, rectLine4);

        faceFrame = new View(activity);
        faceFrame.setBackgroundResource(R.drawable.frame_transparent);

        // getFrameRect is computed again here, and the face frame is sized from the face
        // calculator's crop.
        Rect faceRect = faceTracker.getCropRect(getFrameRect());

        LayoutHelper.addFittedView(placeholderView, faceFrame, faceRect);

        // The callback is installed only once, so calling drawOverlay again keeps the first
        // zoneRect captured here.
        if (placeholderView.getDrawCallback() == null) {
            placeholderView.setDrawCallback(new OverlayDrawer() {

                // Paints the area around the card frame
                @Override
                public void drawOverlay(Canvas canvas, Rect boundingBox) {
                    // The four rectangles together cover everything outside zoneRect (top band,
                    // right band, bottom band, left band). Only the scan zone is left unpainted.
                    canvas.drawRect(boundingBox.left, boundingBox.top, zoneRect.right, zoneRect.top, backgroundPaint);
                    canvas.drawRect(zoneRect.right, boundingBox.top, boundingBox.right, zoneRect.bottom, backgroundPaint);
                    canvas.drawRect(zoneRect.left, zoneRect.bottom, boundingBox.right, boundingBox.bottom, backgroundPaint);
                    canvas.drawRect(boundingBox.left, zoneRect.top, zoneRect.left, boundingBox.bottom, backgroundPaint);
                }
            });
        }
    }

    /**
     * Removing the runnable before posting restarts the countdown, so only the most recent delay,
     * in milliseconds, decides when the line hides.
     */
    private void scheduleLineHide(OcrLine type, int time) {
        switch (type) {
            case LINE_1:
                handler.removeCallbacks(hideLine1);
                handler.postDelayed(hideLine1, time);
                break;
            case LINE_2:
                handler.removeCallbacks(hideLine2);
                handler.postDelayed(hideLine2, time);
                break;
            case LINE_3:
                handler.removeCallbacks(hideLine3);
                handler.postDelayed(hideLine3, time);
                break;
            case LINE_4:
                handler.removeCallbacks(hideLine4);
                handler.postDelayed(hideLine4, time);
                break;
            default:
                break;
        }
    }

    /**
     * Green marks an accepted row and the declined color marks the rest; the width then shows how
     * much of the row was read.
     */
    private void showLineResult(View line, boolean accepted, Range<Integer, Integer> positions, int ocrFontSpace) {
        if (accepted) {
            setLineColor(line, R.color.part_scan_accepted);
        } else {
            setLineColor(line, R.color.part_scan_declined);
        }
        setLineWidth(line, positions, ocrFontSpace);
    }

    private void setLineWidth(View line, Range<Integer, Integer> positions, int ocrMaxSpace) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) line.getLayoutParams();
        // Scales the span from positions.min to positions.max by the larger over the smaller of
        // the screen's long side and ocrMaxSpace, so the ratio is at least 1. With screenSize
        // 1920, ocrMaxSpace 640 and a span of 100, the ratio is 3 and the length 300, which is
        // then capped at maxLineWidth.
        float ratio = (float) Math.max(screenSize, ocrMaxSpace) / Math.min(screenSize, ocrMaxSpace);
        int length = (int) (((positions.max - positions.min) * ratio));
        if (length == -1) {
            length = 0;
        } else if(length > maxLineWidth){
            length = maxLineWidth;
        }
        params.width = length;
        // Setting the params again makes the view lay itself out with the new width.
        line.setLayoutParams(params);
        line.invalidate();
    }

    private void setLineColor(View line, int colorID) {
        // Handles gradient, shape and color drawables; any other background type is left
        // unchanged.
        Drawable drawable = line.getBackground();
        if (drawable instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.setColor(activity.getResources().getColor(colorID));
        } else if (drawable instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
            shapeDrawable.getPaint().setColor(activity.getResources().getColor(colorID));
        } else if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            colorDrawable.setColor(activity.getResources().getColor(colorID));
        }
    }

    @Override
    public void handleResult(LinkedResult scanResult, final ArrayList<Long> timestamps) {

        boolean ocrSuccess = false;
        boolean faceSuccess = false;

        String ocrText = "";
        String faceText = "";

        // Each child is routed by the type of its source object; children from other sources are
        // ignored.
        for (Iterator<Result> iterator = scanResult.getChildren().iterator(); iterator.hasNext(); ) {
            Result result = iterator.next();
            if (result.getSource() instanceof PaddedRectCalculator) {
                if (result.isFound()) {
                    ocrSuccess = true;
                    ocrText = result.getText();
                    // A full text match clears pending hides and recolors the lines, but leaves
                    // their visibility unchanged.
                    resetLines();
                } else {
                    // A partial text result carries FieldOptions, with one flag and one position
                    // range per row; getCount() is used as the hide delay in milliseconds.
                    if (result.getRawValue() != null && result.getRawValue() instanceof FieldOptions) {
                        FieldOptions fieldOptions = (FieldOptions) result.getRawValue();

                        int hideDelay = fieldOptions.getCount();
                        line2.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.VISIBLE);
                        line4.setVisibility(View.VISIBLE);

                        if (fieldOptions.isSingleLine()) {
                            showLineResult(line2, fieldOptions.isUppercase(), fieldOptions.getFontTypes().get(1), fieldOptions.getMaxLength());
                            scheduleLineHide(OcrLine.LINE_2, hideDelay);

                            showLineResult(line3, fieldOptions.isValid(), fieldOptions.getFontTypes().get(2), fieldOptions.getMaxLength());
                            scheduleLineHide(OcrLine.LINE_3, hideDelay);

                            showLineResult(line4, fieldOptions.isScanned(), fieldOptions.getFontTypes().get(3), fieldOptions.getMaxLength());
                            scheduleLineHide(OcrLine.LINE_4, hideDelay);
                        } else {
                            line1.setVisibility(View.VISIBLE);
                            showLineResult(line1, fieldOptions.isUppercase(), fieldOptions.getFontTypes().get(0), fieldOptions.getMaxLength());
                            scheduleLineHide(OcrLine.LINE_1, hideDelay);

                            showLineResult(line2, fieldOptions.isValid(), fieldOptions.getFontTypes().get(1), fieldOptions.getMaxLength());
                            scheduleLineHide(OcrLine.LINE_2, hideDelay);

                            showLineResult(line3, fieldOptions.isVerified(), fieldOptions.getFontTypes().get(2), fieldOptions.getMaxLength());
                            scheduleLineHide(OcrLine.LINE_3, hideDelay);

                            showLineResult(line4, fieldOptions.isScanned(), fieldOptions.getFontTypes().get(3), fieldOptions.getMaxLength());
                            scheduleLineHide(OcrLine.LINE_4, hideDelay);
                        }
                    }
                }
            }
            // Once any face child is found, faceSuccess stays true for the rest of the loop.
            if (result.getSource() instanceof FaceZoneLayout) {
                if (result.isFound()) {
                    faceSuccess = true;
                    faceText = result.getText();
                }

                // After acceptance, the face frame returns to its plain style even if a face is
                // still found.
                if(!scanAccepted){
                    if (faceSuccess){
                        faceFrame.setBackgroundResource(R.drawable.frame_transparent_gren);
                    } else {
                        faceFrame.setBackgroundResource(R.drawable.frame_transparent);
                    }
                } else {
                    faceFrame.setBackgroundResource(R.drawable.frame_transparent);
                }
            }
        }

        // Both parts must succeed within this one linked result; neither success is kept across
        // calls.
        if (faceSuccess && ocrSuccess) {
            scanAccepted = true;

            if(!ScanConfig.isLogEnabled()) {
                final String faceTextCopy = faceText;
                final String ocrTextCopy = ocrText;

                // The face text comes first, then each text line split on newlines, so a face text
                // F with text "A\nB" sends [F, A, B].
                final List<String> results = new ArrayList<String>();
                results.add(faceTextCopy);
                results.addAll(Arrays.asList(ocrTextCopy.split("\n")));

                sendResult(timestamps, results.toArray(new String[results.size()]));
                playSuccessSound();
            } else {
                // With logging enabled, the text is shown in a dialog first, and the result is
                // sent and the sound played only when OK is pressed.
                String successMessage = "Success scan data:\n\n";
                successMessage += ocrText;

                final String faceTextCopy = faceText;
                final String ocrTextCopy = ocrText;

                new AlertDialog.Builder(activity)
                        .setMessage(successMessage)
                        .setTitle("Success")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                final List<String> results = new ArrayList<String>();
                                results.add(faceTextCopy);
                                results.addAll(Arrays.asList(ocrTextCopy.split("\n")));

                                sendResult(timestamps, results.toArray(new String[results.size()]));
                                playSuccessSound();
                            }
                        })
                        .show();
            }
        }
    }
}
