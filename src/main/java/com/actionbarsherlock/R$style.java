/*
 * Holds a flat table of named int constants in one final class, with no methods and no state that
 * changes at run time. Every field is public, static and final with a literal hexadecimal
 * initializer, so each is a compile-time constant that other classes read by name. Because Java
 * copies such constants into the class files of the code that uses them, changing a value here has
 * no effect on already compiled callers until they are rebuilt too. Every value shares the high
 * half 0x7f0d and differs only in its low sixteen bits.
 */
package com.actionbarsherlock;

/**
 * The class is top-level, so its binary name has the dollar sign as a real character. Code that
 * loads it by a string name must spell it com.actionbarsherlock.R$style. It declares no
 * constructor, so Java supplies a public no-argument one, but an instance would carry no data of
 * its own. All useful access goes through the static fields.
 */
public final class R$style {
	/**
	 * The Springactionbar group takes values from the upper end of the table, near the end of the
	 * list. So value order and name order differ here. Code that walks the constants should not
	 * assume neighbours by name are neighbours by value.
	 */
	public static final int ActionBar_Solid_Springactionbar = 0x7f0d0139;
	public static final int ActionBar_Transparent_Springactionbar = 0x7f0d013a;
	public static final int ActionBarTabStyle_Springactionbar = 0x7f0d013d;
	public static final int AutoCompleteTextViewSpringTheme = 0x7f0d0061;
	public static final int Button = 0x7f0d0063;
	public static final int CalendarCell = 0x7f0d005e;
	public static final int CalendarCell_CalendarDate = 0x7f0d0060;
	public static final int CalendarCell_DayHeader = 0x7f0d005f;
	public static final int CalendarTitle = 0x7f0d005d;
	/**
	 * Dark and Light variants sit side by side by name and take adjacent values. Nothing in this
	 * class ties the pair together, so each constant has to be picked explicitly.
	 */
	public static final int DialogWindowTitle_Sherlock = 0x7f0d003a;
	public static final int DialogWindowTitle_Sherlock_Light = 0x7f0d003b;
	public static final int DropDownListView_Springactionbar = 0x7f0d013c;
	public static final int DropDownNav_Springactionbar = 0x7f0d013e;
	public static final int EditTextSpringTheme = 0x7f0d0134;
	public static final int PopupMenu_Springactionbar = 0x7f0d013b;
	public static final int ProgressBar_Springactionbar = 0x7f0d013f;
	/**
	 * Names with three underscores after Sherlock are separate identifiers from the
	 * single-underscore Theme_Sherlock and Widget_Sherlock names further down. A one-character
	 * slip compiles only if the other spelling also exists, so check the exact count of
	 * underscores when referring to them.
	 */
	public static final int Sherlock___TextAppearance_Small = 0x7f0d004e;
	public static final int Sherlock___Theme = 0x7f0d0052;
	public static final int Sherlock___Theme_DarkActionBar = 0x7f0d0054;
	public static final int Sherlock___Theme_Dialog = 0x7f0d0055;
	public static final int Sherlock___Theme_Light = 0x7f0d0053;
	public static final int Sherlock___Widget_ActionBar = 0x7f0d0005;
	public static final int Sherlock___Widget_ActionMode = 0x7f0d001a;
	public static final int Sherlock___Widget_ActivityChooserView = 0x7f0d0022;
	public static final int Sherlock___Widget_Holo_DropDownItem = 0x7f0d002d;
	public static final int Sherlock___Widget_Holo_ListView = 0x7f0d002a;
	public static final int Sherlock___Widget_Holo_Spinner = 0x7f0d0027;
	public static final int Sherlock___Widget_SearchAutoCompleteTextView = 0x7f0d0037;
	/**
	 * Names in the SpringTheme family are distinguished only by suffix, such as Dark, Light,
	 * Dialog or Splash. The Dark_NoActionBar and Light_NoActionBar entries are separate constants
	 * from Dark and Light, each with its own value.
	 */
	public static final int SpringActivityAnimation = 0x7f0d0064;
	public static final int SpringTheme = 0x7f0d0062;
	public static final int SpringTheme_Dark = 0x7f0d0069;
	public static final int SpringTheme_Dark_NoActionBar = 0x7f0d006a;
	public static final int SpringTheme_Dialog = 0x7f0d006c;
	public static final int SpringTheme_Invisible = 0x7f0d006e;
	public static final int SpringTheme_Light = 0x7f0d0067;
	public static final int SpringTheme_Light_Background = 0x7f0d0066;
	public static final int SpringTheme_Light_NoActionBar = 0x7f0d0068;
	public static final int SpringTheme_Splash = 0x7f0d006b;
	public static final int SpringTheme_Translucent = 0x7f0d006d;
	/**
	 * The TextAppearance entries follow a long dotted-path style of naming with the dots written
	 * as underscores. Each is still a single flat int with no link to the others.
	 */
	public static final int TextAppearance_Sherlock_DialogWindowTitle = 0x7f0d004c;
	public static final int TextAppearance_Sherlock_Light_DialogWindowTitle = 0x7f0d004d;
	public static final int TextAppearance_Sherlock_Light_Small = 0x7f0d0050;
	public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 0x7f0d0047;
	public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 0x7f0d0049;
	public static final int TextAppearance_Sherlock_Small = 0x7f0d004f;
	/**
	 * The Title/Subtitle pairs and their Inverse forms each have their own constant. For example
	 * Title is 0x7f0d003d and Title_Inverse is 0x7f0d003e, so selecting the inverse look means
	 * naming the other constant.
	 */
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 0x7f0d003c;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 0x7f0d003f;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 0x7f0d0040;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 0x7f0d003d;
	public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 0x7f0d003e;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 0x7f0d0043;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 0x7f0d0044;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 0x7f0d0041;
	public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 0x7f0d0042;
	public static final int TextAppearance_Sherlock_Widget_DropDownHint = 0x7f0d0051;
	public static final int TextAppearance_Sherlock_Widget_DropDownItem = 0x7f0d004b;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu = 0x7f0d0045;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 0x7f0d0046;
	public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 0x7f0d0048;
	public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 0x7f0d004a;
	public static final int TextAppearance_TabPageIndicator = 0x7f0d0003;
	/**
	 * This entry holds the lowest value in the table, 0x7f0d0000. Code that treats zero in the low
	 * half as "unset" would confuse it with a missing value.
	 */
	public static final int Theme_PageIndicatorDefaults = 0x7f0d0000;
	public static final int Theme_Sherlock = 0x7f0d0056;
	public static final int Theme_Sherlock_Dialog = 0x7f0d005b;
	public static final int Theme_Sherlock_Light = 0x7f0d0057;
	public static final int Theme_Sherlock_Light_DarkActionBar = 0x7f0d0058;
	public static final int Theme_Sherlock_Light_Dialog = 0x7f0d005c;
	public static final int Theme_Sherlock_Light_NoActionBar = 0x7f0d005a;
	public static final int Theme_Sherlock_NoActionBar = 0x7f0d0059;
	public static final int Theme_Springactionbar = 0x7f0d0138;
	public static final int Theme_Springactionbar_Widget = 0x7f0d0140;
	/**
	 * Widget and the many Widget_Sherlock names share a prefix but are distinct constants. Widget
	 * alone is 0x7f0d0001, next to Widget_TabPageIndicator at 0x7f0d0002 declared much further
	 * down.
	 */
	public static final int Widget = 0x7f0d0001;
	public static final int Widget_IconPageIndicator = 0x7f0d0004;
	public static final int Widget_Sherlock_ActionBar = 0x7f0d0006;
	public static final int Widget_Sherlock_ActionBar_Solid = 0x7f0d0007;
	public static final int Widget_Sherlock_ActionBar_TabBar = 0x7f0d000e;
	public static final int Widget_Sherlock_ActionBar_TabText = 0x7f0d0011;
	public static final int Widget_Sherlock_ActionBar_TabView = 0x7f0d000b;
	public static final int Widget_Sherlock_ActionButton = 0x7f0d0014;
	public static final int Widget_Sherlock_ActionButton_CloseMode = 0x7f0d0016;
	public static final int Widget_Sherlock_ActionButton_Overflow = 0x7f0d0018;
	public static final int Widget_Sherlock_ActionMode = 0x7f0d001b;
	public static final int Widget_Sherlock_ActivityChooserView = 0x7f0d0023;
	public static final int Widget_Sherlock_Button_Small = 0x7f0d0025;
	public static final int Widget_Sherlock_DropDownItem_Spinner = 0x7f0d002e;
	public static final int Widget_Sherlock_Light_ActionBar = 0x7f0d0008;
	public static final int Widget_Sherlock_Light_ActionBar_Solid = 0x7f0d0009;
	public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 0x7f0d000a;
	public static final int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f0d000f;
	public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 0x7f0d0010;
	public static final int Widget_Sherlock_Light_ActionBar_TabText = 0x7f0d0012;
	public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f0d0013;
	public static final int Widget_Sherlock_Light_ActionBar_TabView = 0x7f0d000c;
	public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 0x7f0d000d;
	public static final int Widget_Sherlock_Light_ActionButton = 0x7f0d0015;
	public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f0d0017;
	public static final int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f0d0019;
	public static final int Widget_Sherlock_Light_ActionMode = 0x7f0d001c;
	public static final int Widget_Sherlock_Light_ActionMode_Inverse = 0x7f0d001d;
	public static final int Widget_Sherlock_Light_ActivityChooserView = 0x7f0d0024;
	public static final int Widget_Sherlock_Light_Button_Small = 0x7f0d0026;
	public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 0x7f0d002f;
	public static final int Widget_Sherlock_Light_ListPopupWindow = 0x7f0d001f;
	public static final int Widget_Sherlock_Light_ListView_DropDown = 0x7f0d002c;
	public static final int Widget_Sherlock_Light_PopupMenu = 0x7f0d0021;
	public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 0x7f0d0031;
	public static final int Widget_Sherlock_Light_ProgressBar = 0x7f0d0033;
	public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 0x7f0d0035;
	public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView = 0x7f0d0039;
	public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 0x7f0d0029;
	public static final int Widget_Sherlock_ListPopupWindow = 0x7f0d001e;
	public static final int Widget_Sherlock_ListView_DropDown = 0x7f0d002b;
	public static final int Widget_Sherlock_PopupMenu = 0x7f0d0020;
	public static final int Widget_Sherlock_PopupWindow_ActionMode = 0x7f0d0030;
	public static final int Widget_Sherlock_ProgressBar = 0x7f0d0032;
	public static final int Widget_Sherlock_ProgressBar_Horizontal = 0x7f0d0034;
	public static final int Widget_Sherlock_SearchAutoCompleteTextView = 0x7f0d0038;
	public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 0x7f0d0028;
	public static final int Widget_Sherlock_TextView_SpinnerItem = 0x7f0d0036;
	public static final int Widget_TabPageIndicator = 0x7f0d0002;
	/**
	 * From here on the names are lower case with underscores. They continue the same value space
	 * rather than starting a new one; for example this one is 0x7f0d0065, between
	 * SpringActivityAnimation and SpringTheme_Light_Background.
	 */
	public static final int action_bar_style_light = 0x7f0d0065;
	public static final int action_bar_subtitle_style = 0x7f0d00e1;
	public static final int action_bar_title_style = 0x7f0d00e0;
	public static final int alert_title = 0x7f0d00df;
	public static final int bevel = 0x7f0d00b1;
	public static final int block_friend_image = 0x7f0d00f4;
	public static final int block_friend_image_container = 0x7f0d00f3;
	public static final int block_gallery_item = 0x7f0d010a;
	public static final int block_gallery_item_mediabox = 0x7f0d010b;
	public static final int block_gallery_item_meta_image = 0x7f0d0110;
	public static final int block_gallery_item_subtitle = 0x7f0d010f;
	public static final int block_gallery_item_title = 0x7f0d010d;
	public static final int block_gallery_items_container = 0x7f0d0109;
	public static final int block_gallery_type_icon = 0x7f0d010c;
	public static final int block_icon = 0x7f0d00d6;
	public static final int block_item_container = 0x7f0d0118;
	public static final int block_metadata_content = 0x7f0d0133;
	public static final int block_metadata_title = 0x7f0d0132;
	public static final int block_title = 0x7f0d00da;
	public static final int block_title_empty = 0x7f0d00db;
	public static final int boxed_list = 0x7f0d00c8;
	public static final int boxed_list_view = 0x7f0d00c9;
	public static final int button_black_trans_rightside = 0x7f0d0097;
	public static final int button_black_trans_rightside_icon = 0x7f0d0098;
	public static final int button_black_trans_rightside_text = 0x7f0d0099;
	public static final int button_dark_gray_solid = 0x7f0d008d;
	public static final int button_gray = 0x7f0d008b;
	public static final int button_gray_dropdown = 0x7f0d0092;
	public static final int button_gray_dropdown_arrow = 0x7f0d0095;
	public static final int button_gray_dropdown_icon = 0x7f0d0093;
	public static final int button_gray_dropdown_image = 0x7f0d0096;
	public static final int button_gray_dropdown_text = 0x7f0d0094;
	public static final int button_gray_icon = 0x7f0d008f;
	public static final int button_gray_icon_text = 0x7f0d0091;
	public static final int button_gray_small = 0x7f0d008e;
	public static final int button_gray_solid = 0x7f0d008c;
	public static final int button_gray_text = 0x7f0d0090;
	public static final int button_shape = 0x7f0d0088;
	public static final int button_shape_icon = 0x7f0d0089;
	public static final int button_shape_text = 0x7f0d008a;
	public static final int circle_page_indicator = 0x7f0d0130;
	public static final int circle_page_indicator_base = 0x7f0d012f;
	public static final int collab_image_item = 0x7f0d0102;
	public static final int contextual_help_dialog = 0x7f0d012b;
	public static final int contextual_help_dialog_animation = 0x7f0d012d;
	public static final int contextual_help_dialog_dark = 0x7f0d012c;
	public static final int control_bar_button_icon = 0x7f0d00eb;
	public static final int control_bar_button_icon_clear = 0x7f0d00ea;
	public static final int control_bar_button_text = 0x7f0d00ef;
	public static final int control_bar_button_text_clear = 0x7f0d00ec;
	public static final int dialog_button_bar = 0x7f0d00aa;
	public static final int dialog_content = 0x7f0d00a4;
	public static final int divider_faded = 0x7f0d00c6;
	public static final int divider_grooved = 0x7f0d00c7;
	public static final int drag_sort_list_item_drag_icon = 0x7f0d0129;
	public static final int edit_icon = 0x7f0d00dd;
	public static final int edit_text_single_line = 0x7f0d007d;
	public static final int empty_button_text = 0x7f0d00c3;
	public static final int empty_button_text_header = 0x7f0d00c4;
	public static final int empty_button_text_subheader = 0x7f0d00c5;
	public static final int explore_section_layout_empty_text = 0x7f0d00fa;
	public static final int explore_section_layout_header = 0x7f0d00f9;
	public static final int explore_user_button_container = 0x7f0d00fc;
	public static final int explore_user_button_content = 0x7f0d00fd;
	public static final int explore_user_button_gray = 0x7f0d00fe;
	public static final int feed_profile_image = 0x7f0d0101;
	public static final int form_row = 0x7f0d00de;
	public static final int fpv_action_bar_button = 0x7f0d00d1;
	public static final int fpv_action_button = 0x7f0d00d0;
	public static final int fpv_action_button_container = 0x7f0d00cf;
	public static final int fpv_card = 0x7f0d00d2;
	public static final int fpv_circle_page_indicator = 0x7f0d0131;
	public static final int fpv_container = 0x7f0d00e8;
	public static final int fpv_feed_content = 0x7f0d0100;
	public static final int fpv_feed_title = 0x7f0d00ff;
	public static final int fpv_title_card_notebook = 0x7f0d00d5;
	public static final int fpv_title_card_subtitle = 0x7f0d00d4;
	public static final int fpv_title_card_title = 0x7f0d00d3;
	public static final int full_screen_wrapper = 0x7f0d00ae;
	public static final int full_screen_wrapper_center = 0x7f0d00af;
	public static final int grid_view_gallery = 0x7f0d00f5;
	public static final int home_feed_item_title = 0x7f0d010e;
	public static final int home_grid = 0x7f0d00e9;
	public static final int input_bar_button_icon = 0x7f0d00f1;
	public static final int input_bar_button_text = 0x7f0d00f2;
	public static final int intent_bar_button = 0x7f0d00f0;
	public static final int large_block_icon = 0x7f0d00d7;
	public static final int list_item_cell_type_icon = 0x7f0d00f6;
	public static final int list_item_full_width = 0x7f0d00cb;
	public static final int list_item_full_width_header = 0x7f0d00ce;
	/**
	 * The three match names and wrap_content further down are ordinary constants of this class
	 * like the rest. They are plain ints here, so the compiler cannot stop one being passed where
	 * a layout-size int or any other int is expected.
	 */
	public static final int match_height = 0x7f0d00a7;
	public static final int match_parent = 0x7f0d00a5;
	public static final int match_width = 0x7f0d00a6;
	public static final int medium_block_icon = 0x7f0d00d8;
	public static final int mystuff_header = 0x7f0d00cd;
	public static final int notebook_creator_privacy_selector = 0x7f0d0128;
	public static final int notebook_nav_list = 0x7f0d00e4;
	public static final int notebook_nav_list_box = 0x7f0d00e2;
	public static final int notebook_nav_list_header = 0x7f0d00e3;
	public static final int notebook_nav_list_item = 0x7f0d00e5;
	public static final int notification_text_shadow = 0x7f0d00ed;
	public static final int onboarding_pager_toolbar = 0x7f0d0136;
	public static final int onboarding_pager_view_pager = 0x7f0d0135;
	public static final int preview_list_item = 0x7f0d00cc;
	public static final int rating_bar = 0x7f0d00f8;
	public static final int rating_bar_item_size = 0x7f0d00f7;
	public static final int register_button = 0x7f0d0119;
	/**
	 * The register_button variants for individual sign-in providers each carry their own value.
	 * Adding another variant means adding another constant rather than a parameter.
	 */
	public static final int register_button_facebook = 0x7f0d011f;
	public static final int register_button_google = 0x7f0d011e;
	public static final int register_button_image = 0x7f0d011a;
	public static final int register_button_image_small = 0x7f0d011b;
	public static final int register_button_qualatec = 0x7f0d0122;
	public static final int register_button_qualatec_image = 0x7f0d0123;
	public static final int register_button_text = 0x7f0d011c;
	public static final int register_button_text_light = 0x7f0d011d;
	public static final int register_button_twitter = 0x7f0d0120;
	public static final int register_button_yahoo = 0x7f0d0121;
	public static final int register_fragment_buttons = 0x7f0d0125;
	public static final int register_fragment_pager = 0x7f0d0124;
	public static final int rounded_corner_list = 0x7f0d00ca;
	public static final int screen_content_default = 0x7f0d00b0;
	public static final int screen_default = 0x7f0d00ab;
	public static final int screen_default_dark = 0x7f0d00ad;
	public static final int screen_default_offwhite = 0x7f0d00ac;
	public static final int screen_dialog = 0x7f0d00a9;
	/**
	 * This name is spelled seach_bar_light exactly as declared, and references must match that
	 * spelling to compile.
	 */
	public static final int seach_bar_light = 0x7f0d00ee;
	public static final int section_header_title = 0x7f0d007c;
	public static final int slide_dialog = 0x7f0d012e;
	public static final int slideout_nav_item = 0x7f0d0103;
	public static final int slideout_nav_item_accent = 0x7f0d0104;
	public static final int slideout_nav_item_heading = 0x7f0d0105;
	public static final int slideout_nav_item_notebook_name = 0x7f0d0107;
	public static final int slideout_nav_item_subheading = 0x7f0d0106;
	public static final int small_block_icon = 0x7f0d00d9;
	public static final int spring_count = 0x7f0d00dc;
	public static final int spring_dialog = 0x7f0d00fb;
	public static final int spring_list_view_list = 0x7f0d009a;
	public static final int spring_list_view_list_no_dividers = 0x7f0d009b;
	public static final int subheader_grooved = 0x7f0d00c2;
	public static final int text_body = 0x7f0d00bb;
	public static final int text_body_empty = 0x7f0d00bc;
	public static final int text_bold_body = 0x7f0d00c1;
	/**
	 * The text_button and text_icon entries with a numeric suffix are separate constants. The
	 * number is part of the identifier and is not read or used as a value anywhere in this class.
	 */
	public static final int text_button_50 = 0x7f0d0087;
	public static final int text_button_base = 0x7f0d0081;
	public static final int text_extra_large = 0x7f0d00b6;
	public static final int text_extra_large_bold = 0x7f0d00b7;
	public static final int text_feature = 0x7f0d00bd;
	public static final int text_heading = 0x7f0d00b8;
	public static final int text_heading_bold = 0x7f0d00b9;
	public static final int text_icon_18 = 0x7f0d0082;
	public static final int text_icon_20 = 0x7f0d0083;
	public static final int text_icon_25 = 0x7f0d0084;
	public static final int text_icon_30 = 0x7f0d0085;
	public static final int text_icon_45 = 0x7f0d0086;
	public static final int text_icon_base = 0x7f0d007e;
	public static final int text_icon_shadow_top = 0x7f0d0080;
	public static final int text_icon_wrap = 0x7f0d007f;
	public static final int text_icons = 0x7f0d007b;
	public static final int text_large = 0x7f0d00b2;
	public static final int text_large_bold = 0x7f0d00b3;
	/**
	 * The text_lato family spans two value ranges, 0x7f0d006f to 0x7f0d007a and 0x7f0d00b4 to
	 * 0x7f0d00b5. Grouping by name does not imply a contiguous block of values.
	 */
	public static final int text_lato = 0x7f0d006f;
	public static final int text_lato_bold = 0x7f0d0075;
	public static final int text_lato_dark = 0x7f0d0070;
	public static final int text_lato_feature = 0x7f0d00b4;
	public static final int text_lato_feature_light = 0x7f0d00b5;
	public static final int text_lato_light = 0x7f0d0072;
	public static final int text_lato_light_gray = 0x7f0d0073;
	public static final int text_lato_light_italic = 0x7f0d0074;
	public static final int text_lato_regular = 0x7f0d0071;
	public static final int text_lato_subtitle = 0x7f0d007a;
	public static final int text_lato_title = 0x7f0d0076;
	public static final int text_lato_title_bold = 0x7f0d0077;
	public static final int text_lato_title_bold_bevel = 0x7f0d0078;
	public static final int text_lato_title_small = 0x7f0d0079;
	public static final int text_small = 0x7f0d00be;
	public static final int text_small_bold = 0x7f0d00bf;
	public static final int text_small_italic = 0x7f0d00c0;
	public static final int text_subheading = 0x7f0d00ba;
	public static final int type_list_item_count = 0x7f0d00e7;
	public static final int type_list_item_icon = 0x7f0d0137;
	public static final int type_list_item_name = 0x7f0d00e6;
	/**
	 * The user_profile_list entries are declared in name order, while their values run in a
	 * different order. For example user_profile_list_buttons is 0x7f0d0112, lower than
	 * user_profile_list_button at 0x7f0d0113.
	 */
	public static final int user_profile_list_button = 0x7f0d0113;
	public static final int user_profile_list_button_count = 0x7f0d0114;
	public static final int user_profile_list_button_label = 0x7f0d0115;
	public static final int user_profile_list_button_selection_item = 0x7f0d0117;
	public static final int user_profile_list_buttons = 0x7f0d0112;
	public static final int user_profile_list_buttons_selection = 0x7f0d0116;
	public static final int user_profile_photo = 0x7f0d0111;
	public static final int webview_dialog = 0x7f0d012a;
	public static final int weighted_items_container = 0x7f0d0108;
	public static final int widget_accent = 0x7f0d009f;
	public static final int widget_bar_logo = 0x7f0d00a3;
	public static final int widget_button = 0x7f0d00a2;
	public static final int widget_button_background = 0x7f0d00a0;
	public static final int widget_button_background_right = 0x7f0d00a1;
	public static final int widget_button_bar = 0x7f0d009c;
	public static final int widget_card = 0x7f0d009d;
	public static final int widget_list_content = 0x7f0d009e;
	public static final int widget_overlay = 0x7f0d0126;
	public static final int widget_overlay_progress = 0x7f0d0127;
	/**
	 * This last declaration closes the table. New constants can go anywhere in the class body,
	 * since declaration order has no effect on any value.
	 */
	public static final int wrap_content = 0x7f0d00a8;
}
