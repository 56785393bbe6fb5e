package io.tpa.tpalib.resources;

/**
 * Animation resource ids fixed as int constants; they must match the ids in the generated
 * resources of the app build.
 */
public final class Anim {
    public static final int popup_hide = 2130772015;
    public static final int popup_show = 2130772016;
    public static final int feedback_activity_animation = 2130772003;
    public static final int feedback_activity_send_animation = 2130772004;
}
