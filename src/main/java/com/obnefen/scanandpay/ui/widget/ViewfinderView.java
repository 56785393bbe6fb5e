package com.obnefen.scanandpay.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obnefen.scanandpay.ui.ScanConfig;

import scanner.ColorIds;
import scanner.DocumentType;
import scanner.DrawableIds;
import scanner.camera.CameraManager;
import app.scan.core.LinkedResult;
import app.scan.core.Result;
import app.scan.core.ResultType;
import app.ocr.rule.OverlayDrawer;

import java.util.ArrayList;

/**
 * Draws the viewfinder frame and darkens the area outside the framing rect.
 */
public final class ViewfinderView extends FrameLayout {

	private boolean debug = false;

	private boolean debugShowDecodedImage;

	private ArrayList<Result> decodeResults = new ArrayList<Result>(5);

	private final Paint framePaint;

	private final Paint maskPaint;

	private final Paint decodedPaint;

	private Rect resultRect;

	private Rect previewRect;

	private Rect framingRect;

	private final Paint redPaint;
	private final Paint magentaPaint;

	private CameraManager cameraManager;

	private OverlayDrawer drawCallback;

	private int maskColor;

	public Bitmap frameBitmap;

	public static Drawable tintDrawable(Drawable drawable, int color) {
		// The colour filter is set on the mutated drawable; since the original is returned,
		// callers rely on mutate() handing back the same instance so the tint applies only to this
		// one and not to other users of the same resource.
		Drawable mutable = drawable.mutate();
		mutable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	public OverlayDrawer getDrawCallback() {
		return drawCallback;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing, not even the overlay callback, is drawn until a framing rect has been supplied.
		if (framingRect == null) {
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// In DK_IDENTIFICATION_CARDS_PROTECTED_ADDRESS mode no mask is drawn, so the whole preview
		// stays undimmed.
		if(ScanConfig.getMode() != DocumentType.DK_IDENTIFICATION_CARDS_PROTECTED_ADDRESS){
			// Draw the exterior (i.e. outside the framing rect) areas translucent
			maskPaint.setColor(maskColor);
			// The four strips cover everything outside the framing rect: the full width above it,
			// left of it, right of it and the full width below it. The right and bottom edges are
			// treated as inclusive, hence the +1, so the rect's own last row and column stay
			// unmasked.
			canvas.drawRect(0, 0, width, framingRect.top, maskPaint);
			canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, maskPaint);
			canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, maskPaint);
			canvas.drawRect(0, framingRect.bottom + 1, width, height,	maskPaint);
		}

		// The frame bitmap is built lazily on the first draw that has a framing rect and then
		// reused until clearFrameBitmap() drops it.
		if (frameBitmap == null) {
			createFrameBitmap(framingRect);
		}
		if (frameBitmap != null) {
			// The frame bitmap is 4 pixels larger than the framing rect in each dimension, so
			// drawing it 2 pixels up and left centres it with a 2-pixel border on every side.
			canvas.drawBitmap(frameBitmap,framingRect.left-2,framingRect.top-2,framePaint);
		}

		if (debug && cameraManager != null) {
			for (Result result : decodeResults) {
				// previewRect is one shared instance filled in by calculateGuiRect for each
				// result, so each outline and decoded image uses the values of the current result
				// only.
				resultRect = result.getSource().getPreviewRect(cameraManager.getFramingRect());
				cameraManager.calculateGuiRect(result.getSource(), previewRect);
				drawFrameOutline(canvas, previewRect);
				if (debugShowDecodedImage)
					drawDecodedBitmap(canvas, result, resultRect, previewRect);
			}
		}

		//Draw callback rendering stuff
		if (drawCallback != null) {
			drawCallback.drawOverlay(canvas, framingRect);
		}

	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskColor = getResources().getColor(ColorIds.viewfinder_mask);

		redPaint = new Paint();
		redPaint.setAntiAlias(false);
		redPaint.setColor(Color.RED);
		redPaint.setStyle(Paint.Style.STROKE);
		redPaint.setStrokeWidth(5);

		magentaPaint = new Paint();
		magentaPaint.setAntiAlias(false);
		magentaPaint.setColor(Color.MAGENTA);
		magentaPaint.setStyle(Paint.Style.STROKE);
		magentaPaint.setStrokeWidth(5);

		framePaint = new Paint();

		decodedPaint = new Paint();
		previewRect = new Rect();
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/**
	 * A value of true will draw an outline for each decode result.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * A value of true will display the decoded image. This is used in
	 * conjunction with "setDebug".
	 */
	public void setDebugShowDecodedImage(boolean showDecodeImage) {
		this.debugShowDecodedImage = showDecodeImage;
	}

	/**
	 * Basic setter to supply a decode result. For a linked result its child
	 * results are added instead.
	 * 
	 * @param r This is the latest decode result.
	 */
	public void setDecodeResultForDebug(Result r) {
		// Earlier results are always dropped; passing null just clears the debug outlines.
		decodeResults.clear();
		if(r!=null) {
			if(r.getType() == ResultType.LINKED) {
				decodeResults.addAll(((LinkedResult)r).getChildren());
			} else {
				decodeResults.add(r);
			}
		}
		invalidate();
	}

	public void setDrawCallback(OverlayDrawer callback) {
		this.drawCallback = callback;
	}

	public void setMaskColor(int color) {
		this.maskColor = color;
	}

	public void setViewFinderFramingRectInGui(Rect rectInCameraResolution) {
		// The bitmap built from the previous rect is kept; call clearFrameBitmap() after changing
		// the rect so the frame is rebuilt at the new size.
		framingRect = rectInCameraResolution;
	}

	private void createFrameBitmap(Rect rectInCameraResolution) {
		Drawable drawable = getResources().getDrawable(DrawableIds.frame);

		String frameColor = ScanConfig.getFrameColor();
		if (!TextUtils.isEmpty(frameColor)) {
			try {
				// A colour string that Color.parseColor rejects is ignored and the frame keeps its
				// untinted look.
				tintDrawable(drawable, Color.parseColor(frameColor));
			} catch (IllegalArgumentException e) {
			}
		}

		if(drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			frameBitmap = bitmapDrawable.getBitmap();
		}
		// Size follows the framing rect plus 2 pixels on each side; a 300x200 rect gives a 304x204
		// bitmap. The drawable is scaled to fill it, so the bitmap must be rebuilt whenever the
		// rect changes.
		Bitmap b = Bitmap.createBitmap(rectInCameraResolution.width() + 4, rectInCameraResolution.height() + 4, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		// This always replaces any bitmap taken from the BitmapDrawable above, so the drawn frame
		// is the scaled copy.
		frameBitmap = b;

	}

	/**
	 * Debug facility: draw a red border around the processed view.
	 */
	public void drawFrameOutline(Canvas canvas, Rect patchInGuiCoordinates) {
		canvas.drawRect(patchInGuiCoordinates, redPaint);
	}

	/**
	 * Debug facility: draw the pixel data of a decode result as a grayscale bitmap.
	 * 
	 * @param canvas the overlay canvas
	 * @param result the decode result, containing the pixel data
	 * @param resultInCameraCoordinates the processed rect inside the camera preview
	 * @param patchInGuiCoordinates the processed rect inside the camera view
	 */
	public void drawDecodedBitmap(Canvas canvas, Result result, Rect resultInCameraCoordinates, Rect patchInGuiCoordinates) {
		int[] pixelsBlackAndWhite = result.getIntData();

		if(pixelsBlackAndWhite!=null) {
			// Each entry is taken as a grey level and expanded to an opaque RGB pixel in place,
			// overwriting the result's own array; a level of 128 becomes rgb(128,128,128).
			for (int i = 0; i < pixelsBlackAndWhite.length; i++) {
				int g = pixelsBlackAndWhite[i];
				pixelsBlackAndWhite[i] = Color.rgb(g, g, g);
			}

			// The array length must equal the width times the height of the result rect, or the
			// bitmap cannot be built from it.
			Bitmap overlayBitmap = Bitmap.createBitmap(pixelsBlackAndWhite, resultInCameraCoordinates.width(), resultInCameraCoordinates.height(), Bitmap.Config.RGB_565);
			canvas.drawBitmap(overlayBitmap, new Rect(0, 0, resultInCameraCoordinates.width(), resultInCameraCoordinates.height()), // source rectangle
					patchInGuiCoordinates, // destination rectangle
					decodedPaint);
		}

	}

	public void clearFrameBitmap() {
		frameBitmap = null;
		invalidate();
	}
}
