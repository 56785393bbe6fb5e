/*
 * Mirrors layout resource ids from R under their own names. Each is passed to setContentView or
 * LayoutInflater.inflate to build views; it is not a View itself. Renaming or removing a layout
 * resource breaks the matching line here at compile time.
 */
package scanner;

public final class LayoutIds {
    public static final int activity_test = R.layout.activity_test;
    public static final int fragment_scan = R.layout.fragment_scan;
    /**
     * The notification_ layouts cover action buttons, media and big-media templates, their custom
     * and narrow variants, and chronometer and time parts.
     */
    public static final int notification_action = R.layout.notification_action;
    public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
    public static final int notification_media_action = R.layout.notification_media_action;
    public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
    public static final int notification_template_big_media = R.layout.notification_template_big_media;
    public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
    public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
    public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
    public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
    public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
    public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
    public static final int notification_template_media = R.layout.notification_template_media;
    public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
    public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
    public static final int notification_template_part_time = R.layout.notification_template_part_time;
    public static final int row_controlitem = R.layout.row_controlitem;
    /**
     * One scancontroller_ layout per country or document variant; names parallel DocumentType
     * constants such as DK_PASSPORT, but there are ten layouts against thirteen constants, so the
     * match is not one to one.
     */
    public static final int scancontroller_dk = R.layout.scancontroller_dk;
    public static final int scancontroller_dk_drivers_license_1997_to_2013 = R.layout.scancontroller_dk_drivers_license_1997_to_2013;
    public static final int scancontroller_dk_drivers_license_after_2013 = R.layout.scancontroller_dk_drivers_license_after_2013;
    public static final int scancontroller_dk_drivers_license_pre_1997 = R.layout.scancontroller_dk_drivers_license_pre_1997;
    public static final int scancontroller_dk_identification = R.layout.scancontroller_dk_identification;
    public static final int scancontroller_dk_passport = R.layout.scancontroller_dk_passport;
    public static final int scancontroller_fi = R.layout.scancontroller_fi;
    public static final int scancontroller_no = R.layout.scancontroller_no;
    public static final int scancontroller_no_three_step = R.layout.scancontroller_no_three_step;
    public static final int scancontroller_se = R.layout.scancontroller_se;
    /**
     * view_barsegment and view_scan close the list; like every entry, their ids only have meaning
     * within this app's resources.
     */
    public static final int view_barsegment = R.layout.view_barsegment;
    public static final int view_scan = R.layout.view_scan;
}
