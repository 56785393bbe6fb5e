/*
 * Eight literal int constants named for sizes of the color picker, comment text, top and bottom
 * bars, elevation and drawing strokes. The values are fixed here rather than read from R.
 */
package io.tpa.tpalib.resources;

public final class Dimen {
    public static final int ui_color_picker_button_size = 2131165520;
    public static final int ui_color_picker_margin_size = 2131165521;
    public static final int ui_comment_text_size = 2131165522;
    public static final int ui_elevation = 2131165525;
    public static final int ui_bottom_bar_height = 2131165519;
    public static final int ui_draw_circle_width = 2131165523;
    public static final int ui_draw_paint_width = 2131165524;
    public static final int ui_top_bar_height = 2131165526;
}
