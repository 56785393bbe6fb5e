package io.tpa.tpalib.resources;

/**
 * Nineteen int constants named for drawables: update buttons and headers, white action icons, a
 * border mask, the notification icon and popup backgrounds. The values are literals, not read from
 * R.
 */
public final class Drawables {
    /**
     * As static final int literals these are compile-time constants, so each class that uses one
     * gets the value copied in when it is compiled and must be recompiled after a change here.
     */
    public static final int borderless_btn = 2131230933;
    public static final int button_update = 2131230944;
    public static final int button_update_normal = 2131230945;
    public static final int button_update_pressed = 2131230946;
    public static final int button_update_selected = 2131230947;
    public static final int edittext_cursor = 2131230982;
    public static final int header_update_landscape = 2131230990;
    public static final int header_update_portrait = 2131230991;
    public static final int ic_arrow_back_white_24dp = 2131230992;
    public static final int ic_border_color_white_24dp = 2131230993;
    public static final int ic_border_mask = 2131230994;
    public static final int ic_comment_white_24dp = 2131230997;
    public static final int ic_delete_white_24dp = 2131230998;
    public static final int ic_done_white_24dp = 2131230999;
    public static final int ic_send_white_24dp = 2131231009;
    public static final int ic_undo_white_24dp = 2131231010;
    public static final int notification_icon = 2131231106;
    public static final int popup_background = 2131231114;
    public static final int popup_background_left = 2131231115;
}
