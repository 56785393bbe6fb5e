/*
 * Mirrors drawable resource ids from R under their own names, keeping resource references in one
 * class. Each field is an int handle, not an image; to show one, pass it to setImageResource or
 * setBackgroundResource, or fetch a Drawable with ContextCompat.getDrawable. Every line reads R by
 * the same name, so deleting or renaming a drawable resource stops this class compiling.
 */
package scanner;

public final class DrawableIds {
    /**
     * The actionbar_ group, including a normal and an invert gradient; as throughout, entries run
     * in alphabetical order by name.
     */
    public static final int actionbar_background_gradient = R.drawable.actionbar_background_gradient;
    public static final int actionbar_background_gradient_invert = R.drawable.actionbar_background_gradient_invert;
    public static final int actionbar_button_background = R.drawable.actionbar_button_background;
    public static final int actionbar_close = R.drawable.actionbar_close;
    public static final int actionbar_flash = R.drawable.actionbar_flash;
    /**
     * camer_default and camera_pressed are distinct resources whose ids bear no numeric relation,
     * so code must refer to each by name rather than derive one from the other.
     */
    public static final int brackets = R.drawable.brackets;
    public static final int button_background_selector = R.drawable.button_background_selector;
    public static final int camer_default = R.drawable.camer_default;
    public static final int camera_button_background_selector = R.drawable.camera_button_background_selector;
    public static final int camera_pressed = R.drawable.camera_pressed;
    public static final int check = R.drawable.check;
    public static final int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
    /**
     * The common_ sign-in icon and text groups each have a dark and a light set with focused,
     * normal and normal_background variants, plus one disabled entry per group.
     */
    public static final int common_google_signin_btn_icon_dark = R.drawable.common_google_signin_btn_icon_dark;
    public static final int common_google_signin_btn_icon_dark_focused = R.drawable.common_google_signin_btn_icon_dark_focused;
    public static final int common_google_signin_btn_icon_dark_normal = R.drawable.common_google_signin_btn_icon_dark_normal;
    public static final int common_google_signin_btn_icon_dark_normal_background = R.drawable.common_google_signin_btn_icon_dark_normal_background;
    public static final int common_google_signin_btn_icon_disabled = R.drawable.common_google_signin_btn_icon_disabled;
    public static final int common_google_signin_btn_icon_light = R.drawable.common_google_signin_btn_icon_light;
    public static final int common_google_signin_btn_icon_light_focused = R.drawable.common_google_signin_btn_icon_light_focused;
    public static final int common_google_signin_btn_icon_light_normal = R.drawable.common_google_signin_btn_icon_light_normal;
    public static final int common_google_signin_btn_icon_light_normal_background =
            R.drawable.common_google_signin_btn_icon_light_normal_background;
    public static final int common_google_signin_btn_text_dark = R.drawable.common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_dark_focused = R.drawable.common_google_signin_btn_text_dark_focused;
    public static final int common_google_signin_btn_text_dark_normal = R.drawable.common_google_signin_btn_text_dark_normal;
    public static final int common_google_signin_btn_text_dark_normal_background =
            R.drawable.common_google_signin_btn_text_dark_normal_background;
    public static final int common_google_signin_btn_text_disabled = R.drawable.common_google_signin_btn_text_disabled;
    public static final int common_google_signin_btn_text_light = R.drawable.common_google_signin_btn_text_light;
    public static final int common_google_signin_btn_text_light_focused = R.drawable.common_google_signin_btn_text_light_focused;
    public static final int common_google_signin_btn_text_light_normal = R.drawable.common_google_signin_btn_text_light_normal;
    public static final int common_google_signin_btn_text_light_normal_background =
            R.drawable.common_google_signin_btn_text_light_normal_background;
    /**
     * divider_v and the three frame_ ids; frame_transparent_gren keeps its resource name exactly,
     * as the R lookup requires.
     */
    public static final int divider_v = R.drawable.divider_v;
    public static final int frame = R.drawable.frame;
    public static final int frame_transparent = R.drawable.frame_transparent;
    public static final int frame_transparent_gren = R.drawable.frame_transparent_gren;
    public static final int googleg_disabled_color_18 = R.drawable.googleg_disabled_color_18;
    public static final int googleg_standard_color_18 = R.drawable.googleg_standard_color_18;
    /**
     * Separate flash on and off icons; neither entry carries state, so a toggle must choose
     * between the two ids itself.
     */
    public static final int icn_close = R.drawable.icn_close;
    public static final int icn_flash_off = R.drawable.icn_flash_off;
    public static final int icn_flash_on = R.drawable.icn_flash_on;

    public static final int image_background_selector = R.drawable.image_background_selector;
    /**
     * The notification_ group holds background, icon and tile drawables in normal, low and pressed
     * forms; each stays a plain id until a view resolves it.
     */
    public static final int notification_action_background = R.drawable.notification_action_background;
    public static final int notification_bg = R.drawable.notification_bg;
    public static final int notification_bg_low = R.drawable.notification_bg_low;
    public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;
    public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
    public static final int notification_bg_normal = R.drawable.notification_bg_normal;
    public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;

    public static final int notification_icon_background = R.drawable.notification_icon_background;
    public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
    public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
    public static final int notification_tile_bg = R.drawable.notification_tile_bg;
    public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
    /**
     * The last five ids cover ocr, person and progress artwork; the three progress_ entries give
     * blue, green and groove images.
     */
    public static final int ocr_colored_line = R.drawable.ocr_colored_line;
    public static final int person_photo = R.drawable.person_photo;
    public static final int progress_blue = R.drawable.progress_blue;
    public static final int progress_green = R.drawable.progress_green;
    public static final int progress_groove = R.drawable.progress_groove;
}
