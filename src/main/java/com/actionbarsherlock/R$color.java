/*
 * Maps color resource names to IDs for lookups such as Resources.getColor and
 * Resources.getColorStateList. Every value shares the 0x7f0a high half, and the low halves cover
 * 0x0000 (vpi__background_holo_dark) to 0x0094 (vpi__light_theme). The names are declared roughly
 * alphabetically but numbered in groups: the vpi__ entries come first, then the default_ indicator
 * colors, then the first abs__ colors, then the other app colors. A small set of primary_text,
 * selector and theme entries sits at the top.
 */
package com.actionbarsherlock;

/**
 * The fields are constant variables, copied into callers when those compile, so a changed value
 * reaches only code that is recompiled.
 */
public final class R$color {
    /**
     * The vpi__ colors occupy 0x7f0a0000 to 0x7f0a0007 and the abs__ holo colors 0x7f0a0011 to
     * 0x7f0a0019. The abs__primary_text entries sit apart at 0x7f0a008d to 0x7f0a0090, so the
     * abs__ names do not share one range.
     */
    public static final int abs__background_holo_dark = 0x7f0a0011;
    public static final int abs__background_holo_light = 0x7f0a0012;
    public static final int abs__bright_foreground_disabled_holo_dark = 0x7f0a0015;
    public static final int abs__bright_foreground_disabled_holo_light = 0x7f0a0016;
    public static final int abs__bright_foreground_holo_dark = 0x7f0a0013;
    public static final int abs__bright_foreground_holo_light = 0x7f0a0014;
    public static final int abs__bright_foreground_inverse_holo_dark = 0x7f0a0017;
    public static final int abs__bright_foreground_inverse_holo_light = 0x7f0a0018;
    public static final int abs__holo_blue_light = 0x7f0a0019;
    /**
     * A color ID can name a single color or a state list. getColorStateList accepts either, while
     * getColor on a state list returns only its default color, so a view whose color changes with
     * state needs the list form.
     */
    public static final int abs__primary_text_disable_only_holo_dark = 0x7f0a008d;
    public static final int abs__primary_text_disable_only_holo_light = 0x7f0a008e;
    public static final int abs__primary_text_holo_dark = 0x7f0a008f;
    public static final int abs__primary_text_holo_light = 0x7f0a0090;
    public static final int actionbar_title_color = 0x7f0a0077;
    public static final int active = 0x7f0a0036;
    public static final int active_bright = 0x7f0a0037;
    public static final int bg_dark = 0x7f0a003f;
    public static final int bg_dark_gray = 0x7f0a0040;
    public static final int bg_default = 0x7f0a0031;
    public static final int bg_home_feed = 0x7f0a003b;
    public static final int bg_home_feed_actionbar = 0x7f0a003a;
    public static final int bg_home_feed_pressed = 0x7f0a003c;
    public static final int bg_home_feed_pressed_transparent = 0x7f0a003d;
    public static final int bg_list_header = 0x7f0a0043;
    public static final int bg_offset = 0x7f0a0039;
    public static final int bg_offwhite = 0x7f0a003e;
    public static final int bg_offwhite_panel_dark = 0x7f0a0042;
    public static final int bg_offwhite_panel_light = 0x7f0a0041;
    public static final int bg_type_list_item_pressed = 0x7f0a0045;
    public static final int bg_type_list_item_selected = 0x7f0a0044;
    /**
     * Any of these IDs must go through Resources.getColor before reaching a setter such as
     * View.setBackgroundColor or TextView.setTextColor(int); passed directly, the ID number itself
     * would be taken as an ARGB color value.
     */
    public static final int black = 0x7f0a006c;
    public static final int blue = 0x7f0a005f;
    public static final int blue_light = 0x7f0a0060;
    public static final int border = 0x7f0a0034;
    public static final int box_border = 0x7f0a0078;
    public static final int button_gradient_white_bottom = 0x7f0a0049;
    public static final int button_gradient_white_top = 0x7f0a0048;
    public static final int button_heart_pressed = 0x7f0a0046;
    public static final int button_heart_selected = 0x7f0a0047;
    public static final int button_text_grey = 0x7f0a004a;
    /**
     * The calendar_ colors form one run, 0x7f0a001a to 0x7f0a0022. The exceptions are
     * calendar_bg_selector and calendar_text_selector, which sit at 0x7f0a0091 and 0x7f0a0092 near
     * the top of the range.
     */
    public static final int calendar_active_month_bg = 0x7f0a001a;
    public static final int calendar_bg = 0x7f0a001b;
    public static final int calendar_bg_selector = 0x7f0a0091;
    public static final int calendar_divider = 0x7f0a001c;
    public static final int calendar_inactive_month_bg = 0x7f0a001d;
    public static final int calendar_selected_day_bg = 0x7f0a001e;
    public static final int calendar_text_active = 0x7f0a0020;
    public static final int calendar_text_inactive = 0x7f0a001f;
    public static final int calendar_text_selected = 0x7f0a0021;
    public static final int calendar_text_selector = 0x7f0a0092;
    public static final int calendar_text_unselectable = 0x7f0a0022;
    public static final int circle_page_indicator_gray = 0x7f0a007d;
    public static final int circle_page_indicator_yellow = 0x7f0a007c;
    public static final int contents_text = 0x7f0a004b;
    public static final int crosshatch = 0x7f0a0070;
    public static final int dark_red = 0x7f0a005d;
    public static final int darker_gray = 0x7f0a0065;
    public static final int darker_gray_translucent = 0x7f0a0066;
    /**
     * The default_circle, default_line, default_title and default_underline indicator colors take
     * 0x7f0a0008 to 0x7f0a0010, immediately after the vpi__ block.
     */
    public static final int default_circle_indicator_fill_color = 0x7f0a0008;
    public static final int default_circle_indicator_page_color = 0x7f0a0009;
    public static final int default_circle_indicator_stroke_color = 0x7f0a000a;
    public static final int default_line_indicator_selected_color = 0x7f0a000b;
    public static final int default_line_indicator_unselected_color = 0x7f0a000c;
    public static final int default_title_indicator_footer_color = 0x7f0a000d;
    public static final int default_title_indicator_selected_color = 0x7f0a000e;
    public static final int default_title_indicator_text_color = 0x7f0a000f;
    public static final int default_underline_indicator_selected_color = 0x7f0a0010;
    public static final int drag_sort_overlay = 0x7f0a007b;
    public static final int encode_view = 0x7f0a004c;
    public static final int fpv_circle_page_indicator_gray = 0x7f0a0082;
    public static final int fpv_circle_page_indicator_yellow = 0x7f0a0081;
    public static final int fpv_toolbar_gray = 0x7f0a0076;
    public static final int global_add_tray_grid_bg = 0x7f0a002e;
    public static final int global_add_tray_top_bg = 0x7f0a002d;
    public static final int gold = 0x7f0a006e;
    /**
     * The gray family runs from gray at 0x7f0a0064 to light_gray_translucent at 0x7f0a006b, and
     * each translucent variant directly follows its solid shade, so darker_gray is 0x65 and
     * darker_gray_translucent 0x66.
     */
    public static final int gray = 0x7f0a0064;
    public static final int green = 0x7f0a0061;
    /**
     * The home_icon colors are numbered yellow, blue, red, each as solid, start and end, at
     * 0x7f0a0083 to 0x7f0a008b, not in the alphabetical order of their declarations.
     */
    public static final int home_icon_blue_end = 0x7f0a0088;
    public static final int home_icon_blue_solid = 0x7f0a0086;
    public static final int home_icon_blue_start = 0x7f0a0087;
    public static final int home_icon_red_end = 0x7f0a008b;
    public static final int home_icon_red_solid = 0x7f0a0089;
    public static final int home_icon_red_start = 0x7f0a008a;
    public static final int home_icon_yellow_end = 0x7f0a0085;
    public static final int home_icon_yellow_solid = 0x7f0a0083;
    public static final int home_icon_yellow_start = 0x7f0a0084;
    public static final int icon_default = 0x7f0a0025;
    public static final int icon_global_add_search_header_item = 0x7f0a0028;
    public static final int icon_light_gray = 0x7f0a0026;
    public static final int icon_quick_add_grid = 0x7f0a0024;
    public static final int icon_quick_add_top = 0x7f0a0023;
    public static final int icon_white = 0x7f0a0027;
    public static final int light_gray = 0x7f0a006a;
    public static final int light_gray_translucent = 0x7f0a006b;
    public static final int lighter_gray = 0x7f0a0068;
    public static final int lighter_gray_translucent = 0x7f0a0069;
    public static final int lightest_gray = 0x7f0a0067;
    public static final int link = 0x7f0a0035;
    public static final int menu_icon_bg = 0x7f0a0038;
    public static final int moleskin = 0x7f0a006f;
    public static final int mystuff = 0x7f0a0059;
    public static final int navigation_toolbar = 0x7f0a002f;
    public static final int navigation_toolbar_dark = 0x7f0a0030;
    public static final int notebook_selector_bg = 0x7f0a007f;
    public static final int notebook_selector_divider = 0x7f0a0080;
    public static final int notebook_selector_unfiled_accent = 0x7f0a007e;
    public static final int notebook_unselected = 0x7f0a0071;
    public static final int off_black = 0x7f0a006d;
    public static final int off_white = 0x7f0a005b;
    public static final int off_white_translucent = 0x7f0a005c;
    public static final int orange = 0x7f0a0062;
    /**
     * possible_result_points through status_text are consecutive at 0x7f0a004d to 0x7f0a0054,
     * after contents_text (0x4b) and encode_view (0x4c). viewfinder_frame, viewfinder_laser and
     * viewfinder_mask carry on from 0x7f0a0056 to 0x7f0a0058, after transparent (0x55).
     */
    public static final int possible_result_points = 0x7f0a004d;
    public static final int pressed_springactionbar = 0x7f0a008c;
    public static final int red = 0x7f0a005e;
    public static final int result_image_border = 0x7f0a004e;
    public static final int result_minor_text = 0x7f0a004f;
    public static final int result_points = 0x7f0a0050;
    public static final int result_text = 0x7f0a0051;
    public static final int result_view = 0x7f0a0052;
    public static final int selected_green = 0x7f0a0072;
    public static final int selected_yellow = 0x7f0a0073;
    public static final int slideout_nav_fg = 0x7f0a0079;
    public static final int slideout_nav_fg_dark = 0x7f0a007a;
    public static final int qualatec_yellow = 0x7f0a0074;
    public static final int qualatec_yellow_dark = 0x7f0a0075;
    public static final int status_text = 0x7f0a0054;
    public static final int status_view = 0x7f0a0053;
    public static final int text_primary = 0x7f0a0032;
    public static final int text_quick_add_grid = 0x7f0a002a;
    public static final int text_quick_add_top = 0x7f0a0029;
    public static final int text_secondary = 0x7f0a0033;
    public static final int text_section_header = 0x7f0a002b;
    public static final int translucent_screen = 0x7f0a002c;
    public static final int transparent = 0x7f0a0055;
    public static final int viewfinder_frame = 0x7f0a0056;
    public static final int viewfinder_laser = 0x7f0a0057;
    public static final int viewfinder_mask = 0x7f0a0058;
    public static final int vpi__background_holo_dark = 0x7f0a0000;
    public static final int vpi__background_holo_light = 0x7f0a0001;
    public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0a0004;
    public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0a0005;
    public static final int vpi__bright_foreground_holo_dark = 0x7f0a0002;
    public static final int vpi__bright_foreground_holo_light = 0x7f0a0003;
    public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0a0006;
    public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0a0007;
    /**
     * vpi__dark_theme and vpi__light_theme hold the two highest IDs, 0x7f0a0093 and 0x7f0a0094,
     * far from the other vpi__ colors at the bottom of the range.
     */
    public static final int vpi__dark_theme = 0x7f0a0093;
    public static final int vpi__light_theme = 0x7f0a0094;
    public static final int white = 0x7f0a005a;
    public static final int yellow = 0x7f0a0063;
}
