/*
 * Maps each name to a fixed int through public static final fields in a final class that holds no
 * other state. Every value has the high half 0x7f08, and the low half runs from 0x0000
 * (indicator_right_padding) to 0x00d9 (list_footer_text_size_tablet). Fields are listed by name,
 * not by value, so the numbers jump about down the file. Each field is a compile-time constant, so
 * Java copies its value into any class that names it, and that class must be recompiled to see a
 * changed value.
 */
package com.actionbarsherlock;

/**
 * Declared final so it cannot be subclassed; the $ is an ordinary Java identifier character, so
 * references spell it R$dimen.field.
 */
public final class R$dimen {
  /**
   * The sixteen abs__ constants on this line and the fifteen after it take every low value from
   * 0x12 to 0x21 once each, with 0x12 on abs__config_prefDialogWidth and 0x21 on
   * abs__search_view_preferred_width.
   */
  public static final int abs__action_bar_default_height = 0x7f080013;
  public static final int abs__action_bar_icon_vertical_padding = 0x7f080014;
  /**
   * Name order puts this 0x18 entry ahead of subtitle_text_size (0x16) and subtitle_top_margin
   * (0x17), so neighbouring lines need not hold neighbouring values.
   */
  public static final int abs__action_bar_subtitle_bottom_margin = 0x7f080018;
  public static final int abs__action_bar_subtitle_text_size = 0x7f080016;
  public static final int abs__action_bar_subtitle_top_margin = 0x7f080017;
  public static final int abs__action_bar_title_text_size = 0x7f080015;
  public static final int abs__action_button_min_width = 0x7f080019;
  public static final int abs__alert_dialog_title_height = 0x7f08001a;
  public static final int abs__config_prefDialogWidth = 0x7f080012;
  public static final int abs__dialog_min_width_major = 0x7f08001b;
  public static final int abs__dialog_min_width_minor = 0x7f08001c;
  public static final int abs__dropdownitem_icon_width = 0x7f08001f;
  public static final int abs__dropdownitem_text_padding_left = 0x7f08001d;
  public static final int abs__dropdownitem_text_padding_right = 0x7f08001e;
  public static final int abs__search_view_preferred_width = 0x7f080021;
  public static final int abs__search_view_text_min_width = 0x7f080020;
  /**
   * The four action_bar_ constants hold 0x40 to 0x43, but by name the button height (0x43) comes
   * before the tablet margin (0x41) and the width (0x42).
   */
  public static final int action_bar_button_size = 0x7f080040;
  public static final int action_bar_notification_button_height = 0x7f080043;
  public static final int action_bar_notification_button_horizontal_margin_tablet = 0x7f080041;
  public static final int action_bar_notification_button_width = 0x7f080042;
  /**
   * Holds 0x7f080022, a separate value from abs__action_button_min_width (0x7f080019) despite the
   * shared suffix, so the two names are not interchangeable.
   */
  public static final int action_button_min_width = 0x7f080022;
  /**
   * The _tablet name holds the base value plus one, 0xca then 0xcb; every base and _tablet pair in
   * the block_feed and block_gallery groups below keeps the same plus-one step.
   */
  public static final int actionbar_icon_width = 0x7f0800ca;
  public static final int actionbar_icon_width_tablet = 0x7f0800cb;
  /**
   * The ten block_feed values fill 0x7e to 0x89 except 0x82 and 0x83, which belong to
   * feed_text_container_size and its _tablet form.
   */
  public static final int block_feed_height = 0x7f080080;
  public static final int block_feed_height_tablet = 0x7f080081;
  public static final int block_feed_image_size = 0x7f080084;
  public static final int block_feed_image_size_tablet = 0x7f080085;
  public static final int block_feed_profile_image_size = 0x7f080088;
  public static final int block_feed_profile_image_size_tablet = 0x7f080089;
  public static final int block_feed_type_icon_padding = 0x7f080086;
  public static final int block_feed_type_icon_padding_tablet = 0x7f080087;
  public static final int block_feed_width = 0x7f08007e;
  public static final int block_feed_width_tablet = 0x7f08007f;
  /**
   * The block_gallery entries fill 0x75 to 0x7c, item padding lowest and card height highest, and
   * collab_image_item_size takes the next value, 0x7d.
   */
  public static final int block_gallery_card_height = 0x7f08007b;
  public static final int block_gallery_card_height_tablet = 0x7f08007c;
  public static final int block_gallery_column_width = 0x7f080079;
  public static final int block_gallery_column_width_tablet = 0x7f08007a;
  public static final int block_gallery_image_size = 0x7f080077;
  public static final int block_gallery_image_size_tablet = 0x7f080078;
  public static final int block_gallery_item_padding = 0x7f080075;
  public static final int block_gallery_item_padding_tablet = 0x7f080076;
  /**
   * The five calendar_ constants fill 0x23 to 0x27; the month title margin (0x25) sorts before the
   * top margin (0x24) by name.
   */
  public static final int calendar_day_headers_paddingbottom = 0x7f080023;
  public static final int calendar_month_title_bottommargin = 0x7f080025;
  public static final int calendar_month_topmargin = 0x7f080024;
  public static final int calendar_text_medium = 0x7f080026;
  public static final int calendar_text_small = 0x7f080027;
  public static final int collab_image_item_size = 0x7f08007d;
  public static final int control_bar_height = 0x7f08003d;
  public static final int control_bar_padding_horizontal = 0x7f08003f;
  public static final int control_bar_padding_vertical = 0x7f08003e;
  /**
   * The default_ indicator constants take 0x05 through 0x11 without a gap; default_gap sits among
   * them by name but holds 0x28, outside that run.
   */
  public static final int default_circle_indicator_radius = 0x7f080005;
  public static final int default_circle_indicator_stroke_width = 0x7f080006;
  public static final int default_gap = 0x7f080028;
  public static final int default_line_indicator_gap_width = 0x7f080008;
  public static final int default_line_indicator_line_width = 0x7f080007;
  public static final int default_line_indicator_stroke_width = 0x7f080009;
  public static final int default_title_indicator_clip_padding = 0x7f08000a;
  public static final int default_title_indicator_footer_indicator_height = 0x7f08000c;
  public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f08000d;
  public static final int default_title_indicator_footer_line_height = 0x7f08000b;
  public static final int default_title_indicator_footer_padding = 0x7f08000e;
  public static final int default_title_indicator_text_size = 0x7f08000f;
  public static final int default_title_indicator_title_padding = 0x7f080010;
  public static final int default_title_indicator_top_padding = 0x7f080011;
  /**
   * Each drag_sort handle size has a _tablet form one higher (0x9b and 0x9c, 0x9d and 0x9e, 0x9f
   * and 0xa0); the min height (0x9a) has none and opens the run.
   */
  public static final int drag_sort_list_item_handle_padding_horizontal = 0x7f08009d;
  public static final int drag_sort_list_item_handle_padding_horizontal_tablet = 0x7f08009e;
  public static final int drag_sort_list_item_handle_padding_vertical = 0x7f08009f;
  public static final int drag_sort_list_item_handle_padding_vertical_tablet = 0x7f0800a0;
  public static final int drag_sort_list_item_handle_width = 0x7f08009b;
  public static final int drag_sort_list_item_handle_width_tablet = 0x7f08009c;
  public static final int drag_sort_list_item_min_height = 0x7f08009a;
  public static final int explore_block_springit_padding = 0x7f08006a;
  public static final int explore_gallery_horizontal_spacing = 0x7f080095;
  public static final int explore_section_layout_empty_padding = 0x7f080091;
  public static final int explore_section_layout_header_padding = 0x7f08008f;
  public static final int explore_section_layout_header_padding_tablet = 0x7f080090;
  /**
   * Distinct from block_feed_profile_image_size: the two profile image sizes and their _tablet
   * forms are four separate values, 0x88, 0x89, 0x8a and 0x8b.
   */
  public static final int feed_profile_image_size = 0x7f08008a;
  public static final int feed_profile_image_size_tablet = 0x7f08008b;
  public static final int feed_text_container_size = 0x7f080082;
  public static final int feed_text_container_size_tablet = 0x7f080083;
  public static final int feed_title_size = 0x7f08008c;
  public static final int feed_title_size_tablet = 0x7f08008d;
  public static final int file_and_save_image_width = 0x7f0800c9;
  /**
   * Three variants share a run: _mini 0x67, the plain name 0x68 and _tablet 0x69, with _mini
   * listed second by name but lowest in value.
   */
  public static final int fpv_media_slide_height = 0x7f080068;
  public static final int fpv_media_slide_height_mini = 0x7f080067;
  public static final int fpv_media_slide_height_tablet = 0x7f080069;
  /**
   * Each global_add_ tray, top bar, messaging and button entry has its _tablet form 0x0a higher,
   * not one: 0xb0 plus 0x0a gives this line's partner 0xba, and quick_bar_width 0xa8 pairs with
   * 0xb2.
   */
  public static final int global_add_messaging_text_size = 0x7f0800b0;
  public static final int global_add_messaging_text_size_tablet = 0x7f0800ba;
  /**
   * The global_add_search_ constants have no _tablet forms; the padding, header and top item
   * entries take 0xbc to 0xc2 and the bottom item entries 0xc3 to 0xc8.
   */
  public static final int global_add_search_bottom_item_height = 0x7f0800c3;
  public static final int global_add_search_bottom_item_icon_size = 0x7f0800c5;
  public static final int global_add_search_bottom_item_left_width = 0x7f0800c6;
  public static final int global_add_search_bottom_item_padding = 0x7f0800c4;
  public static final int global_add_search_bottom_item_text_margin = 0x7f0800c8;
  public static final int global_add_search_bottom_item_text_size = 0x7f0800c7;
  public static final int global_add_search_header_padding = 0x7f0800bd;
  public static final int global_add_search_padding = 0x7f0800bc;
  public static final int global_add_search_top_item_height = 0x7f0800be;
  public static final int global_add_search_top_item_icon_size = 0x7f0800bf;
  public static final int global_add_search_top_item_left_width = 0x7f0800c0;
  public static final int global_add_search_top_item_text_margin = 0x7f0800c2;
  public static final int global_add_search_top_item_text_size = 0x7f0800c1;
  public static final int global_add_springit_button_height = 0x7f0800b1;
  public static final int global_add_springit_button_height_tablet = 0x7f0800bb;
  public static final int global_add_top_bar_padding = 0x7f0800af;
  public static final int global_add_top_bar_padding_tablet = 0x7f0800b9;
  public static final int global_add_tray_arrow_height = 0x7f0800ae;
  public static final int global_add_tray_arrow_height_tablet = 0x7f0800b8;
  public static final int global_add_tray_grid_icon_size = 0x7f0800ad;
  public static final int global_add_tray_grid_icon_size_tablet = 0x7f0800b7;
  public static final int global_add_tray_grid_item_height = 0x7f0800ac;
  public static final int global_add_tray_grid_item_height_tablet = 0x7f0800b6;
  public static final int global_add_tray_grid_item_width = 0x7f0800ab;
  public static final int global_add_tray_grid_item_width_tablet = 0x7f0800b5;
  public static final int global_add_tray_quick_bar_height = 0x7f0800a9;
  public static final int global_add_tray_quick_bar_height_tablet = 0x7f0800b3;
  public static final int global_add_tray_quick_bar_icon_size = 0x7f0800aa;
  public static final int global_add_tray_quick_bar_icon_size_tablet = 0x7f0800b4;
  public static final int global_add_tray_quick_bar_width = 0x7f0800a8;
  public static final int global_add_tray_quick_bar_width_tablet = 0x7f0800b2;
  /**
   * These two paddings (0x03, 0x04) and the three indicator_ entries (0x00 to 0x02) hold the five
   * lowest values in the file.
   */
  public static final int header_footer_left_right_padding = 0x7f080003;
  public static final int header_footer_top_bottom_padding = 0x7f080004;
  public static final int image_default_size = 0x7f080096;
  public static final int image_size_small = 0x7f0800a1;
  public static final int indicator_corner_radius = 0x7f080001;
  public static final int indicator_internal_padding = 0x7f080002;
  public static final int indicator_right_padding = 0x7f080000;
  public static final int intent_search_box_size = 0x7f0800cc;
  public static final int intent_search_box_size_tablet = 0x7f0800cd;
  public static final int intent_search_icon_size = 0x7f0800ce;
  public static final int intent_search_icon_size_tablet = 0x7f0800cf;
  /**
   * Listed far apart by name, the three block icon sizes sit together in value in reverse: small
   * 0x64, medium 0x65, large 0x66.
   */
  public static final int large_block_icon_size = 0x7f080066;
  public static final int list_footer_text_size = 0x7f0800d8;
  public static final int list_footer_text_size_tablet = 0x7f0800d9;
  public static final int list_footer_text_width = 0x7f0800d6;
  public static final int list_footer_text_width_tablet = 0x7f0800d7;
  /**
   * Heights and widths fill 0x55 to 0x5b; _tablet_land (0x57) follows _tablet (0x56), and the
   * widths run plain, _tablet, _small, _small_tablet in value though _small sorts first by name.
   */
  public static final int login_button_height = 0x7f080055;
  public static final int login_button_height_tablet = 0x7f080056;
  public static final int login_button_height_tablet_land = 0x7f080057;
  public static final int login_button_width = 0x7f080058;
  public static final int login_button_width_small = 0x7f08005a;
  public static final int login_button_width_small_tablet = 0x7f08005b;
  public static final int login_button_width_tablet = 0x7f080059;
  public static final int login_margin = 0x7f080046;
  public static final int login_margin_tablet = 0x7f080047;
  public static final int login_panel_padding = 0x7f080048;
  public static final int login_panel_padding_tablet = 0x7f080049;
  public static final int login_register_logo_margin = 0x7f08004a;
  public static final int login_register_logo_margin_tablet = 0x7f08004b;
  /**
   * Each _top entry is one below its plain partner: 0x4c before 0x4d, 0x4e before 0x4f, 0x50
   * before 0x51, while name order lists the _top names after them.
   */
  public static final int login_register_panel_margin = 0x7f08004d;
  public static final int login_register_panel_margin_tablet = 0x7f08004f;
  public static final int login_register_panel_margin_tablet_land = 0x7f080051;
  public static final int login_register_panel_margin_tablet_land_top = 0x7f080050;
  public static final int login_register_panel_margin_tablet_top = 0x7f08004e;
  public static final int login_register_panel_margin_top = 0x7f08004c;
  public static final int login_register_top_margin = 0x7f080052;
  public static final int login_register_top_margin_tablet = 0x7f080053;
  public static final int login_register_top_margin_tablet_land = 0x7f080054;
  public static final int media_selector_column_width = 0x7f080098;
  public static final int media_selector_column_width_tablet = 0x7f080099;
  public static final int medium_block_icon_size = 0x7f080065;
  /**
   * The my_stuff_ constants fill 0x5c to 0x63 opposite to their name order: list item entries
   * first, then destination widths, then board paddings.
   */
  public static final int my_stuff_board_padding = 0x7f080061;
  public static final int my_stuff_board_padding_left = 0x7f080062;
  public static final int my_stuff_board_padding_left_landscape = 0x7f080063;
  public static final int my_stuff_destination_width = 0x7f08005f;
  public static final int my_stuff_destination_width_landscape = 0x7f080060;
  public static final int my_stuff_list_item_height = 0x7f08005c;
  public static final int my_stuff_list_item_padding = 0x7f08005d;
  public static final int my_stuff_list_item_padding_tablet = 0x7f08005e;
  /**
   * Here each _tablet form is two higher, since the plain height (0xa2) and icon padding (0xa3)
   * come before their _tablet forms (0xa4, 0xa5); the search input pair returns to plus one, 0xa6
   * and 0xa7.
   */
  public static final int navigation_toolbar_height = 0x7f0800a2;
  public static final int navigation_toolbar_height_tablet = 0x7f0800a4;
  public static final int navigation_toolbar_icon_padding = 0x7f0800a3;
  public static final int navigation_toolbar_icon_padding_tablet = 0x7f0800a5;
  public static final int navigation_toolbar_search_input_height = 0x7f0800a6;
  public static final int navigation_toolbar_search_input_height_tablet = 0x7f0800a7;
  public static final int notebook_item_category_size = 0x7f080071;
  public static final int notebook_item_category_size_tablet = 0x7f080072;
  /**
   * The min width (0x6b) holds the lower value though the max width is listed first; notebook_
   * constants span 0x6b to 0x74.
   */
  public static final int notebook_item_max_width = 0x7f08006c;
  public static final int notebook_item_min_width = 0x7f08006b;
  public static final int notebook_item_spacing = 0x7f08006d;
  public static final int notebook_item_spacing_tablet = 0x7f08006e;
  public static final int notebook_item_title_size = 0x7f08006f;
  public static final int notebook_item_title_size_tablet = 0x7f080070;
  public static final int notebook_selector_item_height = 0x7f080073;
  public static final int notebook_selector_item_height_tablet = 0x7f080074;
  public static final int overlay_activity_dialog_padding = 0x7f080029;
  /**
   * Height and width interleave, 0xd0 and 0xd1 then their _tablet forms 0xd2 and 0xd3, so each
   * _tablet value is two above its partner.
   */
  public static final int quick_add_button_height = 0x7f0800d0;
  public static final int quick_add_button_height_tablet = 0x7f0800d2;
  public static final int quick_add_button_padding = 0x7f0800d4;
  public static final int quick_add_button_padding_tablet = 0x7f0800d5;
  public static final int quick_add_button_width = 0x7f0800d1;
  public static final int quick_add_button_width_tablet = 0x7f0800d3;
  /**
   * First by name but last in value, after the search icon and text pairs at 0x38 to 0x3b.
   */
  public static final int size_background_pattern = 0x7f08003c;
  public static final int size_global_add_search_icon = 0x7f080038;
  public static final int size_global_add_search_icon_tablet = 0x7f080039;
  public static final int size_global_add_search_text = 0x7f08003a;
  public static final int size_global_add_search_text_tablet = 0x7f08003b;
  public static final int slideout_nav_width = 0x7f080044;
  public static final int slideout_nav_width_tablet = 0x7f080045;
  public static final int small_block_icon_size = 0x7f080064;
  public static final int spacer_size = 0x7f08002a;
  public static final int spacer_size_small = 0x7f08002b;
  /**
   * Height and width exist only in _tablet form (0x93, 0x92), and the padding (0x94) has no
   * _tablet form.
   */
  public static final int spring_dialog_height_tablet = 0x7f080093;
  public static final int spring_dialog_padding = 0x7f080094;
  public static final int spring_dialog_width_tablet = 0x7f080092;
  public static final int spring_it_media_slide_height = 0x7f080097;
  /**
   * The twelve text_ constants fill 0x2c to 0x37 once each; text_small (0x2c) is lowest and
   * text_body (0x37) highest.
   */
  public static final int text_body = 0x7f080037;
  public static final int text_extra_large = 0x7f080030;
  public static final int text_feature = 0x7f080036;
  public static final int text_heading = 0x7f080033;
  public static final int text_heading_small = 0x7f080034;
  public static final int text_large = 0x7f08002f;
  public static final int text_login_buttons = 0x7f080031;
  public static final int text_login_buttons_tablet = 0x7f080032;
  public static final int text_medium = 0x7f08002e;
  public static final int text_small = 0x7f08002c;
  public static final int text_small_tablet = 0x7f08002d;
  public static final int text_subheading = 0x7f080035;
  /**
   * Last by name but mid-range in value, 0x8e, between feed_title_size_tablet (0x8d) and
   * explore_section_layout_header_padding (0x8f).
   */
  public static final int user_list_item_height = 0x7f08008e;

  public R$dimen() {
    
  }
}
