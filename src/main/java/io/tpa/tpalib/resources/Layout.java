package io.tpa.tpalib.resources;

/**
 * Four literal int constants named for the color picker, comment popup, feedback activity and web
 * list-item layouts.
 */
public final class Layout {
    public static final int color_picker = 2131492896;
    public static final int comment_popup = 2131492897;
    public static final int feedback_activity = 2131492917;
    public static final int web_view_list_item = 2131493000;

}
