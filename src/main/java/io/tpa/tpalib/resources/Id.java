package io.tpa.tpalib.resources;

/**
 * Fourteen int constants named for feedback buttons, bars and comment text, plus screenshot_view
 * and web_view. As static final literals they are compile-time constants, copied into each using
 * class when it is compiled, so changing one means recompiling the classes that use it.
 */
public final class Id {
    public static final int feedback_button_back = 2131296398;
    public static final int feedback_button_bar = 2131296399;
    public static final int feedback_button_cancel = 2131296400;
    public static final int feedback_button_clear = 2131296401;
    public static final int feedback_button_color = 2131296402;
    public static final int feedback_button_comment = 2131296403;
    public static final int feedback_button_delete = 2131296404;
    public static final int feedback_button_ok = 2131296405;
    public static final int feedback_button_send = 2131296406;
    public static final int feedback_button_undo = 2131296407;
    public static final int feedback_comment_text = 2131296408;
    public static final int feedback_top_bar = 2131296409;
    public static final int screenshot_view = 2131296551;
    public static final int web_view = 2131296649;

}
