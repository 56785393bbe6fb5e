/*
 * Mirrors color resource ids from R under their own names, so code can name colors through
 * ColorIds. Each field holds a resource id, not a color: pass it to ContextCompat.getColor or
 * Resources.getColor to get the ARGB value. Because every line reads R by the same name, renaming
 * or removing a color resource breaks compilation here.
 */
package scanner;

public final class ColorIds {
    /**
     * The four actionbar_ ids open the list; entries are kept in alphabetical order by name, so a
     * new id belongs in its sorted place.
     */
    public static final int actionbar_background = R.color.actionbar_background;
    public static final int actionbar_button_default = R.color.actionbar_button_default;
    public static final int actionbar_button_pressed = R.color.actionbar_button_pressed;
    public static final int actionbar_text_color = R.color.actionbar_text_color;
    public static final int black_overlay = R.color.black_overlay;
    public static final int black_overlay_highlight = R.color.black_overlay_highlight;
    public static final int bottombar_background = R.color.bottombar_background;
    /**
     * The common_ sign-in button colors come in a dark and a light set, each with a base entry
     * plus default, disabled, focused and pressed variants; the tint entry follows both sets.
     */
    public static final int common_google_signin_btn_text_dark = R.color.common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_dark_default = R.color.common_google_signin_btn_text_dark_default;
    public static final int common_google_signin_btn_text_dark_disabled = R.color.common_google_signin_btn_text_dark_disabled;
    public static final int common_google_signin_btn_text_dark_focused = R.color.common_google_signin_btn_text_dark_focused;
    public static final int common_google_signin_btn_text_dark_pressed = R.color.common_google_signin_btn_text_dark_pressed;
    public static final int common_google_signin_btn_text_light = R.color.common_google_signin_btn_text_light;
    public static final int common_google_signin_btn_text_light_default = R.color.common_google_signin_btn_text_light_default;
    public static final int common_google_signin_btn_text_light_disabled = R.color.common_google_signin_btn_text_light_disabled;
    public static final int common_google_signin_btn_text_light_focused = R.color.common_google_signin_btn_text_light_focused;
    public static final int common_google_signin_btn_text_light_pressed = R.color.common_google_signin_btn_text_light_pressed;
    public static final int common_google_signin_btn_tint = R.color.common_google_signin_btn_tint;
    public static final int contents_text = R.color.contents_text;
    public static final int encode_view = R.color.encode_view;
    public static final int notification_action_color_filter = R.color.notification_action_color_filter;
    public static final int notification_icon_bg_color = R.color.notification_icon_bg_color;
    public static final int notification_material_background_media_default_color = R.color.notification_material_background_media_default_color;
    /**
     * The accepted and declined ids are separate resources with no numeric relation, so switching
     * between them means resolving the other id with getColor, not doing arithmetic on the id.
     */
    public static final int part_scan_accepted  =R.color.part_scan_accepted;
    public static final int part_scan_declined  =R.color.part_scan_declined;


    public static final int possible_result_points = R.color.possible_result_points;

    public static final int primary_text_default_material_dark = R.color.primary_text_default_material_dark;

    /**
     * The result_ ids, like all the rest, are plain ints; passing one where a color value is
     * expected, such as setTextColor, compiles but draws a wrong color.
     */
    public static final int result_minor_text = R.color.result_minor_text;
    public static final int result_points = R.color.result_points;
    public static final int result_text = R.color.result_text;
    public static final int result_view = R.color.result_view;
    public static final int ripple_material_light = R.color.ripple_material_light;
    public static final int secondary_text_default_material_dark = R.color.secondary_text_default_material_dark;

    public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;

    public static final int status_text = R.color.status_text;
    public static final int transparent = R.color.transparent;
    public static final int viewfinder_laser = R.color.viewfinder_laser;

    public static final int viewfinder_mask = R.color.viewfinder_mask;
    public static final int white_background = R.color.white_background;
    public static final int yellow_background = R.color.yellow_background;
}
