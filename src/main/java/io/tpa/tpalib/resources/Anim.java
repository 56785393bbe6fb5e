package io.tpa.tpalib.resources;

import io.tpa.tpalib.R;

/**
 * Animation resource ids, taken from the generated R (aapt cannot keep the original anim ids).
 */
public final class Anim {
    public static final int popup_hide = R.anim.popup_hide;
    public static final int popup_show = R.anim.popup_show;
    public static final int feedback_activity_animation = R.anim.feedback_activity_animation;
    public static final int feedback_activity_send_animation = R.anim.feedback_activity_send_animation;
}
