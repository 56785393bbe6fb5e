package io.tpa.tpalib.resources;

/**
 * Twenty-nine int constants named for user-facing text: crash, download-failure and update
 * dialogs, feedback screen labels and descriptions, and update notices. The values are literals
 * rather than R lookups, so they stay fixed when R is regenerated.
 */
public final class Strings {
    /**
     * The crash and download-failure dialogs each have four entries: title, message, and positive
     * and negative buttons. The update dialog below adds a neutral button, making five.
     */
    public static final int crash_dialog_message = 2131755125;
    public static final int crash_dialog_negative_button = 2131755126;
    public static final int crash_dialog_positive_button = 2131755127;
    public static final int crash_dialog_title = 2131755128;
    public static final int download_failed_dialog_message = 2131755130;
    public static final int download_failed_dialog_negative_button = 2131755131;
    public static final int download_failed_dialog_positive_button = 2131755132;
    public static final int download_failed_dialog_title = 2131755133;
    public static final int feedback_back_description = 2131755139;
    public static final int feedback_comment_cancel = 2131755140;
    public static final int feedback_comment_clear = 2131755141;
    public static final int feedback_comment_ok = 2131755142;
    public static final int feedback_comment_placeholder = 2131755143;
    public static final int feedback_comment_popup_title = 2131755144;
    public static final int feedback_delete_drawings_description = 2131755145;
    public static final int feedback_pick_color_description = 2131755146;
    public static final int feedback_screenshot = 2131755147;
    public static final int feedback_send_description = 2131755148;
    public static final int feedback_undo_drawings_description = 2131755151;
    public static final int feedback_write_comment_description = 2131755152;
    public static final int update_available = 2131755315;
    public static final int update_available_ticker = 2131755316;
    public static final int update_dialog_message = 2131755317;
    public static final int update_dialog_negative_button = 2131755318;
    public static final int update_dialog_neutral_button = 2131755319;
    public static final int update_dialog_positive_button = 2131755320;
    public static final int update_dialog_title = 2131755321;
    /**
     * Declared last, yet both values lie between feedback_send_description and
     * feedback_undo_drawings_description; declaration order does not follow value order here.
     */
    public static final int feedback_sent_toast = 2131755149;
    public static final int feedback_title = 2131755150;
}
