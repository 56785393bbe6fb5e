/*
 * Mirrors view id resources from R under their own names, for use with findViewById and similar
 * lookups. An id names a view slot, not a view: findViewById returns null when the searched
 * hierarchy has no view carrying it. Each line reads R by the same name, so renaming an id
 * resource breaks compilation here.
 */
package scanner;

public final class ViewIds {
    /**
     * The action_ group; action0 sorts before action_container because the digit orders before the
     * underscore, matching the alphabetical order kept throughout.
     */
    public static final int action0 = R.id.action0;
    public static final int action_container = R.id.action_container;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_text = R.id.action_text;
    public static final int actionbar = R.id.actionbar;
    public static final int actionbar_title = R.id.actionbar_title;
    public static final int actions = R.id.actions;
    public static final int adjust_height = R.id.adjust_height;
    public static final int adjust_width = R.id.adjust_width;
    public static final int api_controls = R.id.api_controls;
    public static final int async = R.id.async;
    public static final int auto = R.id.auto;
    public static final int blocking = R.id.blocking;
    public static final int blue_bar = R.id.blue_bar;
    public static final int bottombar_container = R.id.bottombar_container;
    /**
     * button_close and button_flash are distinct ids; one id may appear in several layouts, and
     * findViewById returns the first match in the hierarchy it searches.
     */
    public static final int button_close = R.id.button_close;
    public static final int button_flash = R.id.button_flash;
    public static final int cancel_action = R.id.cancel_action;
    public static final int checkmark = R.id.checkmark;
    public static final int chronometer = R.id.chronometer;
    public static final int container = R.id.container;
    public static final int dark = R.id.dark;
    public static final int end_padder = R.id.end_padder;
    public static final int focus_indicator = R.id.focus_indicator;
    public static final int forever = R.id.forever;

    public static final int green_bar = R.id.green_bar;

    public static final int help_bottom_view = R.id.help_bottom_view;
    public static final int hint_prefix = R.id.hint_prefix;
    public static final int hint_suffix = R.id.hint_suffix;
    public static final int icon = R.id.icon;

    public static final int icon_group = R.id.icon_group;
    public static final int icon_only = R.id.icon_only;
    /**
     * image sorts before imageContainer as a prefix of it; camelCase names such as this and
     * recognizedTextInfo must be written exactly as the R entry.
     */
    public static final int image = R.id.image;
    public static final int imageContainer = R.id.imageContainer;
    public static final int info = R.id.info;
    public static final int italic = R.id.italic;


    public static final int label = R.id.label;
    public static final int label_container = R.id.label_container;
    public static final int left_vertical_bar = R.id.left_vertical_bar;
    public static final int light = R.id.light;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int listview_background_shape = R.id.listview_background_shape;
    public static final int media_actions = R.id.media_actions;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;

    public static final int preview_view = R.id.preview_view;

    public static final int recognizedTextInfo = R.id.recognizedTextInfo;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;

    public static final int right_vertical_bar = R.id.right_vertical_bar;
    public static final int seekbar = R.id.seekbar;
    public static final int standard = R.id.standard;

    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    /**
     * step1 to step4 are four separate ids with no numeric link, so code stepping through them
     * needs its own array such as {step1, step2, step3, step4} rather than adding to step1.
     */
    public static final int step1 = R.id.step1;
    public static final int step2 = R.id.step2;
    public static final int step3 = R.id.step3;
    public static final int step4 = R.id.step4;
    public static final int take_picture_button = R.id.take_picture_button;
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int text_wrapper = R.id.text_wrapper;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int value = R.id.value;
    /**
     * viewfinder_view and preview_view are looked up separately; each resolves only within a
     * layout that declares it.
     */
    public static final int viewfinder_view = R.id.viewfinder_view;
    public static final int wide = R.id.wide;
}
