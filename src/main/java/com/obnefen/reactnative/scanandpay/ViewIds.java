/*
 * Mirrors entries of the generated R.id class as static final int fields with the same names, so
 * ViewIds.x holds the same value as R.id.x for each listed x. Each field is assigned from its R.id
 * counterpart when ViewIds is initialized, so the numbers come from the resource build and are not
 * fixed in this source. Compare view ids against these fields, never against literal numbers. The
 * class is final and declares only static fields, so it holds no per-instance state.
 */
package com.obnefen.reactnative.scanandpay;

public final class ViewIds {
    /**
     * Every right-hand side must name an id that exists in R.id at build time. Removing a resource
     * id without removing its line here stops this class from compiling, and adding a field needs
     * the matching id resource first.
     */
    public static final int accessibility_actions = R.id.accessibility_actions;
    public static final int accessibility_hint = R.id.accessibility_hint;
    public static final int accessibility_label = R.id.accessibility_label;
    public static final int accessibility_role = R.id.accessibility_role;
    public static final int accessibility_state = R.id.accessibility_state;
    public static final int accessibility_value = R.id.accessibility_value;
    public static final int action0 = R.id.action0;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_text = R.id.action_text;
    public static final int actionbar = R.id.actionbar;
    public static final int actionbar_title = R.id.actionbar_title;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int add = R.id.add;
    public static final int adjust_height = R.id.adjust_height;
    public static final int adjust_width = R.id.adjust_width;
    public static final int alertTitle = R.id.alertTitle;
    public static final int api_controls = R.id.api_controls;
    public static final int auto = R.id.auto;
    public static final int async = R.id.async;
    public static final int blocking = R.id.blocking;
    public static final int blue_bar = R.id.blue_bar;
    public static final int bottom = R.id.bottom;
    public static final int bottombar_container = R.id.bottombar_container;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int button_close = R.id.button_close;
    public static final int button_flash = R.id.button_flash;
    public static final int cancel_action = R.id.cancel_action;
    public static final int catalyst_redbox_title = R.id.catalyst_redbox_title;
    public static final int center = R.id.center;
    public static final int centerCrop = R.id.centerCrop;
    public static final int centerInside = R.id.centerInside;
    public static final int checkbox = R.id.checkbox;
    public static final int checkmark = R.id.checkmark;
    public static final int chronometer = R.id.chronometer;
    public static final int container = R.id.container;
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int dark = R.id.dark;
    public static final int decor_content_parent = R.id.decor_content_parent;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int edit_query = R.id.edit_query;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int fitBottomStart = R.id.fitBottomStart;
    public static final int fitCenter = R.id.fitCenter;
    public static final int fitEnd = R.id.fitEnd;
    public static final int fitStart = R.id.fitStart;
    public static final int fitXY = R.id.fitXY;
    public static final int focusCrop = R.id.focusCrop;
    public static final int focus_indicator = R.id.focus_indicator;
    public static final int forever = R.id.forever;
    public static final int fps_text = R.id.fps_text;
    public static final int green_bar = R.id.green_bar;
    public static final int group_divider = R.id.group_divider;
    public static final int help_bottom_view = R.id.help_bottom_view;
    public static final int hint_prefix = R.id.hint_prefix;
    public static final int hint_suffix = R.id.hint_suffix;
    public static final int home = R.id.home;
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int icon_only = R.id.icon_only;
    public static final int image = R.id.image;
    public static final int imageContainer = R.id.imageContainer;
    public static final int info = R.id.info;
    public static final int italic = R.id.italic;
    public static final int label = R.id.label;
    public static final int label_container = R.id.label_container;
    public static final int left = R.id.left;
    public static final int left_vertical_bar = R.id.left_vertical_bar;
    public static final int light = R.id.light;
    public static final int line1 = R.id.line1;
    public static final int line3 = R.id.line3;
    public static final int listMode = R.id.listMode;
    public static final int list_item = R.id.list_item;
    public static final int listview_background_shape = R.id.listview_background_shape;
    public static final int media_actions = R.id.media_actions;
    public static final int message = R.id.message;
    public static final int multiply = R.id.multiply;
    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int parentPanel = R.id.parentPanel;
    public static final int preview_view = R.id.preview_view;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int react_test_id = R.id.react_test_id;
    public static final int recognizedTextInfo = R.id.recognizedTextInfo;
    public static final int right = R.id.right;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    public static final int right_vertical_bar = R.id.right_vertical_bar;
    public static final int rn_frame_file = R.id.rn_frame_file;
    public static final int rn_frame_method = R.id.rn_frame_method;
    public static final int rn_redbox_dismiss_button = R.id.rn_redbox_dismiss_button;
    public static final int rn_redbox_line_separator = R.id.rn_redbox_line_separator;
    public static final int rn_redbox_loading_indicator = R.id.rn_redbox_loading_indicator;
    public static final int rn_redbox_reload_button = R.id.rn_redbox_reload_button;
    public static final int rn_redbox_report_button = R.id.rn_redbox_report_button;
    public static final int rn_redbox_report_label = R.id.rn_redbox_report_label;
    public static final int rn_redbox_stack = R.id.rn_redbox_stack;
    public static final int screen = R.id.screen;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_voice_btn = R.id.search_voice_btn;
    public static final int seekbar = R.id.seekbar;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int shortcut = R.id.shortcut;
    public static final int spacer = R.id.spacer;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int step1 = R.id.step1;
    public static final int step2 = R.id.step2;
    public static final int step3 = R.id.step3;
    public static final int step4 = R.id.step4;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int tabMode = R.id.tabMode;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    public static final int take_picture_button = R.id.take_picture_button;
    public static final int text = R.id.text;
    public static final int text2 = R.id.text2;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int text_wrapper = R.id.text_wrapper;
    public static final int time = R.id.time;
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_template = R.id.title_template;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int uniform = R.id.uniform;
    public static final int up = R.id.up;
    public static final int value = R.id.value;
    public static final int view_tag_instance_handle = R.id.view_tag_instance_handle;
    public static final int view_tag_native_id = R.id.view_tag_native_id;
    public static final int viewfinder_view = R.id.viewfinder_view;
    public static final int wide = R.id.wide;
    public static final int wrap_content = R.id.wrap_content;
}
