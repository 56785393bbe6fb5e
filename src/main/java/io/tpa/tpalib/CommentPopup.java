/*
 * Edits the feedback comment in a popup pinned near the top of the activity's window. The
 * constructor builds the popup, fills the text field with the current comment and wires one click
 * listener to the clear, cancel and ok buttons. Clear empties the field and leaves the popup open.
 * Ok hands the text to the listener and closes the popup. Cancel closes it without calling the
 * listener. show only displays a popup that is already built, so it can be called more than once.
 */
package io.tpa.tpalib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import io.tpa.tpalib.resources.*;

/**
 * Popup for editing the feedback comment (layout comment_popup): clear empties the text, ok reports it, ok and
 * cancel close the popup.
 */
class CommentPopup {

    interface CommentListener {
        void onCommentChanged(String comment);
    }

    private final Activity activity;
    private final int top;
    private final PopupWindow popup;

    /**
     * @param top distance of the popup from the top of the window, in pixels.
     */
    CommentPopup(Activity activity, String comment, int top, final CommentListener listener) {
        this.activity = activity;
        this.top = top;
        View content = LayoutInflater.from(activity).inflate(Layout.comment_popup, null);
        // The last argument makes the popup focusable, which the EditText needs in order to
        // receive focus and bring up the soft keyboard.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        popup.setBackgroundDrawable(activity.getDrawable(Drawables.popup_background));
        popup.setAnimationStyle(Styles.PopupAnimations);

        final EditText text = content.findViewById(Id.feedback_comment_text);
        text.setText(comment);
        // Puts the cursor after the existing comment rather than at its start.
        text.setSelection(text.length());

        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == Id.feedback_button_clear) {
                    text.setText("");
                    // Returning here keeps the popup open after clear; only ok and cancel reach
                    // the dismiss below.
                    return;
                }
                if (view.getId() == Id.feedback_button_ok) {
                    listener.onCommentChanged(text.getText().toString());
                }
                popup.dismiss();
            }
        };
        content.findViewById(Id.feedback_button_clear).setOnClickListener(buttonListener);
        content.findViewById(Id.feedback_button_cancel).setOnClickListener(buttonListener);
        content.findViewById(Id.feedback_button_ok).setOnClickListener(buttonListener);
    }

    void show(View anchor) {
        // Nothing is shown for an activity that is finishing, since a popup needs the activity's
        // window to attach to.
        if (!activity.isFinishing()) {
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, top);
        }
    }
}
