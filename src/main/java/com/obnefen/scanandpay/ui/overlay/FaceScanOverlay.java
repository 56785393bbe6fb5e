/*
 * Collects a document number from the text child and a holder name from the face child of linked
 * results, and sends both once they are held. Because each value is kept once accepted, the two
 * parts may arrive in different calls. A configuration extra can drop the face requirement, in
 * which case the text alone completes the scan. drawOverlay draws two frames around the document
 * crop and a photo placeholder inside the frame.
 */
package com.obnefen.scanandpay.ui.overlay;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.scanandpay.ui.ScanConfig;
import com.obnefen.scanandpay.ui.widget.ViewfinderView;

import scanner.R;
import app.scan.core.LinkedResult;
import app.scan.core.Result;
import app.scan.core.ResultType;
import app.ocr.rule.DkPassportMrzParser;
import app.ocr.rule.FieldValidator;
import display.util.LayoutHelper;
import display.util.ScreenSize;

import java.util.ArrayList;

/**
 * Overlay that needs a document number from the text result and, unless face detection is turned
 * off, a holder name from the face result. Each value is kept once accepted, until reset clears
 * both.
 */
public class FaceScanOverlay extends BaseScanController<LinkedResult> {

    /**
     * Used only for its getCropRect, which places the overlay frames.
     */
    private final FieldValidator rectCalculator;
    private String documentNumber;
    private String holderName;

    public FaceScanOverlay(Activity activity) {
        super(activity);
        rectCalculator = new DkPassportMrzParser();
    }

    /**
     * Keeps the first text of at least 10 characters, so a 9-character text is rejected. Later
     * calls return true without looking at their text, while shorter or null text returns false
     * and leaves the field null.
     */
    private boolean acceptDocumentNumber(String text) {
        if (documentNumber != null) {
            return true;
        }
        if (text == null || text.length() < 10) {
            return false;
        }

        documentNumber = text;
        return true;
    }

    @Override
    public Rect getFrameRect() {
        // Uses the same offset rule as DocumentScanOverlay: 50, or 70 when width over height
        // exceeds 1.75.
        Point screenSize = ScreenSize.getScreenSize(activity);
        int offset = 50;
        float ratio = (float) screenSize.x / screenSize.y;

        if (ratio > 1.75f) {
            offset += 20;
        }
        return LayoutHelper.computeFittedRect(activity, offset, 10, 7);
    }

    @Override
    public void reset() {
        documentNumber = null;
        holderName = null;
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
        Rect rect = rectCalculator.getCropRect(getFrameRect());

        View top = new View(activity);
        top.setBackgroundResource(R.drawable.frame_transparent);
        // Both frames are the crop's height less 1 dp. The top one ends 1 dp above rect.top and
        // the bottom one starts 1 dp below it, leaving a 2 dp gap at the crop's top edge.
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(rect.width(), rect.height() - (int) LayoutHelper.dipToPx(1));
        topParams.leftMargin = rect.left;
        topParams.topMargin = rect.top - rect.height();
        top.setLayoutParams(topParams);
        placeholderView.addView(top);

        View bottom = new View(activity);
        bottom.setBackgroundResource(R.drawable.frame_transparent);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(rect.width(), rect.height() - (int) LayoutHelper.dipToPx(1));
        bottomParams.leftMargin = rect.left;
        bottomParams.topMargin = rect.top + (int) LayoutHelper.dipToPx(1);
        bottom.setLayoutParams(bottomParams);
        placeholderView.addView(bottom);

        Rect realRect = getFrameRect();

        // The placeholder photo sits a fourteenth of the width and a fifth of the height inside
        // the frame, and it is a fifth as wide and half as tall. A 700 x 490 frame gives left +50,
        // top +98 and a 140 x 245 image.
        int leftMargin = realRect.left + realRect.width() / 14;
        int topMargin = realRect.top + realRect.height() / 5;

        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.person_photo);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realRect.width() / 5, realRect.height() / 2);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        imageView.setLayoutParams(layoutParams);

        placeholderView.addView(imageView);
    }

    @Override
    public void handleResult(LinkedResult linkedResult, ArrayList<Long> timestamps) {
        if (linkedResult.getType() != ResultType.LINKED) {
            return;
        }
        // Face detection is required unless the extra is explicitly false.
        boolean detectFace = ScanConfig.getExtras().getBoolean("extra.passport_detect_face", true);
        Result ocrResult = linkedResult.findChild(ResultType.OCR);
        // Without face detection the text result alone finishes the scan, and holderName is sent
        // as it is held, which is null unless one was accepted earlier.
        if (ocrResult != null && !detectFace) {
            if (acceptDocumentNumber(ocrResult.getText())) {
                showLabels(new String[]{documentNumber, holderName});
                finishScan(timestamps);
            }
            return;
        }
        Result faceResult = linkedResult.findChild(ResultType.FACE_DETECTOR);
        // The short-circuit order matters. With no face child nothing is stored, and a rejected
        // document number means the face text is never examined. A document number accepted here
        // is kept even when the face text is empty.
        if (ocrResult != null && faceResult != null
                && acceptDocumentNumber(ocrResult.getText()) && acceptHolderName(faceResult.getText())) {
            showLabels(new String[]{documentNumber, holderName});
            finishScan(timestamps);
        }
    }

    private void finishScan(ArrayList<Long> timestamps) {
        // Sends the document number, then the holder name.
        sendResult(timestamps, documentNumber, holderName);
        playSuccessSound();
    }

    /**
     * Keeps the first non-empty face text; later calls return true without reading their text.
     */
    private boolean acceptHolderName(String text){
        if (holderName != null) {
            return true;
        }

        if (text == null || text.length() == 0) {
            return false;
        }

        holderName = text;
        return true;
    }
}
