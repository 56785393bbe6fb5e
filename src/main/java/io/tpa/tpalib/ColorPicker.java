/*
 * Shows a focusable popup of colour swatches from the color_picker layout and passes the tapped
 * swatch's colour to a ColorSelectListener. The constructor inflates and styles the popup and
 * wires one shared click listener; show places it.
 */
package io.tpa.tpalib;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import io.tpa.tpalib.resources.*;

/**
 * Popup of colour swatches (layout color_picker); a picked swatch reports its colour and closes the popup.
 */
class ColorPicker {

    interface ColorSelectListener {
        void onColorSelected(int color);
    }

    private final Activity activity;
    private final PopupWindow popup;

    ColorPicker(Activity activity, final ColorSelectListener listener) {
        this.activity = activity;
        ViewGroup content = (ViewGroup) LayoutInflater.from(activity).inflate(Layout.color_picker, null);
        // Sized to the swatch layout and focusable, so the popup takes focus while shown.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(activity.getDrawable(Drawables.popup_background_left));
        popup.setAnimationStyle(Styles.PopupAnimations);

        View.OnClickListener swatchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onColorSelected(((ColorDrawable) view.getBackground()).getColor());
                popup.dismiss();
            }
        };
        // Only direct children that are Buttons with a ColorDrawable background become swatches,
        // since the click handler casts that background to read its colour; other children get no
        // listener.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof Button && child.getBackground() instanceof ColorDrawable) {
                child.setOnClickListener(swatchListener);
            }
        }
    }

    /**
     * Shows the swatches above the bar that holds the anchor, at its end.
     */
    void show(View anchor) {
        if (!activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.END | Gravity.BOTTOM, 0, anchor.getHeight());
        }
    }
}
