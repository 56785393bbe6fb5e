/*
 * Eight int constants named for UI colors. The values are literals, unlike Anim's R references, so
 * regenerating R leaves them unchanged.
 */
package io.tpa.tpalib.resources;

public final class Colors {
    public static final int ui_background_color = 2131099876;
    public static final int ui_borderless_btn = 2131099877;
    public static final int ui_draw_color_1 = 2131099878;
    public static final int ui_draw_color_2 = 2131099879;
    public static final int ui_draw_color_3 = 2131099880;
    public static final int ui_draw_color_4 = 2131099881;
    public static final int ui_lollipop_green = 2131099882;
    public static final int ui_white = 2131099883;
}
