/*
 * Declares the attribute IDs that themes, styles and custom views look up, for example through
 * Context.obtainStyledAttributes or Theme.resolveAttribute. Every constant shares the 0x7f01 high
 * half, and the low halves run from 0x0000 (ptrRefreshableViewBackground) to 0x00b7
 * (slide_shuffle_speed). The declarations are listed roughly by name, while the IDs cluster by
 * related attributes, so neighbouring lines rarely hold neighbouring values. Because of the 0x7f
 * prefix, names here such as background or orientation never equal the android.R.attr constant of
 * the same name.
 */
package com.actionbarsherlock;

/**
 * Holds only static final int fields, which Java treats as constant variables: code elsewhere
 * compiles the numbers in directly, so changing a value here without recompiling every user leaves
 * them reading the old attribute.
 */
public final class R$attr {
    /**
     * The action bar and overflow styling attributes fill one block, from 0x7f010038
     * (actionBarTabStyle) to 0x7f010041 (actionBarItemBackground), even though their declarations
     * interleave by name; actionBarSize, for instance, sits at 0x7f01003f between
     * actionBarWidgetTheme and actionBarDivider.
     */
    public static final int actionBarDivider = 0x7f010040;
    public static final int actionBarItemBackground = 0x7f010041;
    /**
     * Theme.resolveAttribute with this ID returns false when the current theme sets no
     * actionBarSize, so a caller must handle that result before reading the TypedValue.
     */
    public static final int actionBarSize = 0x7f01003f;
    public static final int actionBarSplitStyle = 0x7f01003d;
    public static final int actionBarStyle = 0x7f01003c;
    public static final int actionBarTabBarStyle = 0x7f010039;
    public static final int actionBarTabStyle = 0x7f010038;
    public static final int actionBarTabTextStyle = 0x7f01003a;
    public static final int actionBarWidgetTheme = 0x7f01003e;
    public static final int actionButtonStyle = 0x7f01006c;
    public static final int actionDropDownStyle = 0x7f01006b;
    /**
     * actionMenuTextAppearance (0x42) and actionMenuTextColor (0x43) follow straight on from the
     * action bar block, and the actionMode attributes come next, from 0x7f010044 (actionModeStyle)
     * to 0x7f01004a (actionModePopupWindowStyle).
     */
    public static final int actionMenuTextAppearance = 0x7f010042;
    public static final int actionMenuTextColor = 0x7f010043;
    public static final int actionModeBackground = 0x7f010046;
    public static final int actionModeCloseButtonStyle = 0x7f010045;
    public static final int actionModeCloseDrawable = 0x7f010048;
    public static final int actionModePopupWindowStyle = 0x7f01004a;
    public static final int actionModeShareDrawable = 0x7f010049;
    public static final int actionModeSplitBackground = 0x7f010047;
    public static final int actionModeStyle = 0x7f010044;
    public static final int actionOverflowButtonStyle = 0x7f01003b;
    public static final int actionSpinnerItemStyle = 0x7f010071;
    public static final int activatedBackgroundIndicator = 0x7f010079;
    public static final int activityChooserViewStyle = 0x7f010078;
    public static final int alignmentMode = 0x7f010097;
    /**
     * background, backgroundSplit, height and divider take 0x7f010034 to 0x7f010037. Reading them
     * through a theme finds this app-level attribute, not the platform attribute of the same name.
     */
    public static final int background = 0x7f010034;
    public static final int backgroundSplit = 0x7f010035;
    public static final int backgroundStacked = 0x7f010080;
    public static final int bindingColor = 0x7f0100ac;
    public static final int bindingWidth = 0x7f0100ab;
    public static final int borderDrawable = 0x7f0100a6;
    public static final int buttonStyleSmall = 0x7f01004b;
    public static final int categoryFont = 0x7f0100af;
    public static final int categorySize = 0x7f0100b0;
    public static final int centered = 0x7f010019;
    public static final int clipPadding = 0x7f010024;
    /**
     * collapsed_height, drag_scroll_start, max_drag_scroll_speed, float_background_color,
     * remove_mode, float_alpha and slide_shuffle_speed hold the seven highest IDs, 0x7f0100b1 to
     * 0x7f0100b7, in that order.
     */
    public static final int collapsed_height = 0x7f0100b1;
    public static final int columnCount = 0x7f010095;
    public static final int columnOrderPreserved = 0x7f010099;
    public static final int columnWidth = 0x7f0100a9;
    public static final int customNavigationLayout = 0x7f010081;
    public static final int displayOptions = 0x7f01007b;
    public static final int divider = 0x7f010037;
    public static final int dividerVertical = 0x7f01006a;
    public static final int doneOnEnter = 0x7f0100a4;
    public static final int drag_scroll_start = 0x7f0100b2;
    public static final int dropDownListViewStyle = 0x7f01006e;
    public static final int dropdownListPreferredItemHeight = 0x7f010070;
    public static final int expandActivityOverflowButtonDrawable = 0x7f010090;
    /**
     * fades, fadeDelay and fadeLength are consecutive at 0x7f01002f to 0x7f010031. They close the
     * run that starts with centered at 0x7f010019 and takes in the stroke, footer and title
     * padding attributes.
     */
    public static final int fadeDelay = 0x7f010030;
    public static final int fadeLength = 0x7f010031;
    public static final int fades = 0x7f01002f;
    public static final int fillColor = 0x7f01001d;
    public static final int fitColumns = 0x7f0100a7;
    public static final int fitColumnsMax = 0x7f0100a8;
    public static final int float_alpha = 0x7f0100b6;
    public static final int float_background_color = 0x7f0100b4;
    /**
     * text, textColor, textSize, font and hidesBackground take 0x7f01009f to 0x7f0100a3. The IDs
     * after them, up to 0x7f0100b0, cover doneOnEnter, the mask and border drawables, the
     * column-fitting attributes and the notebook, binding, title and category ones.
     */
    public static final int font = 0x7f0100a2;
    public static final int footerColor = 0x7f010025;
    public static final int footerIndicatorHeight = 0x7f010028;
    public static final int footerIndicatorStyle = 0x7f010027;
    public static final int footerIndicatorUnderlinePadding = 0x7f010029;
    public static final int footerLineHeight = 0x7f010026;
    public static final int footerPadding = 0x7f01002a;
    public static final int gapWidth = 0x7f010023;
    public static final int headerBackground = 0x7f01008a;
    public static final int height = 0x7f010036;
    public static final int hidesBackground = 0x7f0100a3;
    public static final int homeAsUpIndicator = 0x7f01006d;
    public static final int homeLayout = 0x7f010082;
    public static final int horizontalDivider = 0x7f010088;
    public static final int icon = 0x7f01007e;
    public static final int iconifiedByDefault = 0x7f010091;
    public static final int indeterminateProgressStyle = 0x7f010084;
    public static final int initialActivityCount = 0x7f01008f;
    public static final int itemBackground = 0x7f01008b;
    public static final int itemIconDisabledAlpha = 0x7f01008d;
    public static final int itemPadding = 0x7f010086;
    public static final int itemTextAppearance = 0x7f010087;
    /**
     * layout_row, layout_rowSpan, layout_column, layout_columnSpan and layout_gravity are
     * consecutive at 0x7f01009a to 0x7f01009e. They come directly after orientation (0x93) through
     * columnOrderPreserved (0x99), and they are separate from the framework layout_ attributes.
     */
    public static final int layout_column = 0x7f01009c;
    public static final int layout_columnSpan = 0x7f01009d;
    public static final int layout_gravity = 0x7f01009e;
    public static final int layout_row = 0x7f01009a;
    public static final int layout_rowSpan = 0x7f01009b;
    public static final int linePosition = 0x7f01002b;
    public static final int lineWidth = 0x7f010022;
    public static final int listPopupWindowStyle = 0x7f010077;
    public static final int listPreferredItemHeightSmall = 0x7f010064;
    public static final int listPreferredItemPaddingLeft = 0x7f010065;
    public static final int listPreferredItemPaddingRight = 0x7f010066;
    public static final int logo = 0x7f01007f;
    public static final int maskDrawable = 0x7f0100a5;
    public static final int max_drag_scroll_speed = 0x7f0100b3;
    public static final int navigationMode = 0x7f01007a;
    public static final int notebookStyle = 0x7f0100aa;
    public static final int orientation = 0x7f010093;
    public static final int pageColor = 0x7f01001e;
    public static final int popupMenuStyle = 0x7f01006f;
    public static final int preserveIconSpacing = 0x7f01008e;
    public static final int progressBarPadding = 0x7f010085;
    public static final int progressBarStyle = 0x7f010083;
    /**
     * The ptr attributes own the lowest IDs, 0x7f010000 to 0x7f010012, nineteen in all. They are
     * numbered in a different order from their declarations: ptrDrawable is 0x7f010006, but
     * ptrDrawableTop is 0x7f010011.
     */
    public static final int ptrAdapterViewBackground = 0x7f010010;
    public static final int ptrAnimationStyle = 0x7f01000c;
    public static final int ptrDrawable = 0x7f010006;
    public static final int ptrDrawableBottom = 0x7f010012;
    public static final int ptrDrawableEnd = 0x7f010008;
    public static final int ptrDrawableStart = 0x7f010007;
    public static final int ptrDrawableTop = 0x7f010011;
    public static final int ptrHeaderBackground = 0x7f010001;
    public static final int ptrHeaderSubTextColor = 0x7f010003;
    public static final int ptrHeaderTextAppearance = 0x7f01000a;
    public static final int ptrHeaderTextColor = 0x7f010002;
    public static final int ptrListViewExtrasEnabled = 0x7f01000e;
    public static final int ptrMode = 0x7f010004;
    public static final int ptrOverScroll = 0x7f010009;
    public static final int ptrRefreshableViewBackground = 0x7f010000;
    public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
    public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
    public static final int ptrShowIndicator = 0x7f010005;
    public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
    public static final int queryHint = 0x7f010092;
    public static final int radius = 0x7f01001f;
    public static final int remove_mode = 0x7f0100b5;
    public static final int rowCount = 0x7f010094;
    public static final int rowOrderPreserved = 0x7f010098;
    /**
     * The search attributes form one run, from searchAutoCompleteTextView at 0x7f010056 to
     * searchResultListItemHeight at 0x7f010061. textColorSearchUrl (0x7f010060) is declared far
     * below but is numbered inside that run.
     */
    public static final int searchAutoCompleteTextView = 0x7f010056;
    public static final int searchDropdownBackground = 0x7f010057;
    public static final int searchResultListItemHeight = 0x7f010061;
    public static final int searchViewCloseIcon = 0x7f010058;
    public static final int searchViewEditQuery = 0x7f01005c;
    public static final int searchViewEditQueryBackground = 0x7f01005d;
    public static final int searchViewGoIcon = 0x7f010059;
    public static final int searchViewSearchIcon = 0x7f01005a;
    public static final int searchViewTextField = 0x7f01005e;
    public static final int searchViewTextFieldRight = 0x7f01005f;
    public static final int searchViewVoiceIcon = 0x7f01005b;
    public static final int selectableItemBackground = 0x7f01004c;
    public static final int selectedBold = 0x7f01002c;
    public static final int selectedColor = 0x7f01001a;
    public static final int slide_shuffle_speed = 0x7f0100b7;
    public static final int snap = 0x7f010020;
    public static final int spinnerDropDownItemStyle = 0x7f010055;
    public static final int spinnerItemStyle = 0x7f010054;
    public static final int strokeColor = 0x7f010021;
    public static final int strokeWidth = 0x7f01001b;
    public static final int subtitle = 0x7f01007d;
    public static final int subtitleTextStyle = 0x7f010033;
    public static final int text = 0x7f01009f;
    public static final int textAppearanceLargePopupMenu = 0x7f01004e;
    public static final int textAppearanceListItemSmall = 0x7f010067;
    public static final int textAppearanceSearchResultSubtitle = 0x7f010063;
    public static final int textAppearanceSearchResultTitle = 0x7f010062;
    public static final int textAppearanceSmall = 0x7f010050;
    public static final int textAppearanceSmallPopupMenu = 0x7f01004f;
    public static final int textColor = 0x7f0100a0;
    public static final int textSize = 0x7f0100a1;
    public static final int textColorPrimary = 0x7f010051;
    public static final int textColorPrimaryDisableOnly = 0x7f010052;
    public static final int textColorPrimaryInverse = 0x7f010053;
    public static final int textColorSearchUrl = 0x7f010060;
    public static final int title = 0x7f01007c;
    public static final int titleFont = 0x7f0100ad;
    public static final int titleSize = 0x7f0100ae;
    public static final int titlePadding = 0x7f01002d;
    public static final int titleTextStyle = 0x7f010032;
    public static final int topPadding = 0x7f01002e;
    public static final int unselectedColor = 0x7f01001c;
    public static final int useDefaultMargins = 0x7f010096;
    public static final int verticalDivider = 0x7f010089;
    /**
     * The six vpi style attributes take 0x7f010013 to 0x7f010018, right after the ptr block.
     * vpiTitlePageIndicatorStyle (0x16) is numbered before vpiTabPageIndicatorStyle (0x17),
     * although it is declared after it.
     */
    public static final int vpiCirclePageIndicatorStyle = 0x7f010013;
    public static final int vpiIconPageIndicatorStyle = 0x7f010014;
    public static final int vpiLinePageIndicatorStyle = 0x7f010015;
    public static final int vpiTabPageIndicatorStyle = 0x7f010017;
    public static final int vpiTitlePageIndicatorStyle = 0x7f010016;
    public static final int vpiUnderlinePageIndicatorStyle = 0x7f010018;
    /**
     * windowNoTitle, windowActionBar, windowActionBarOverlay, windowActionModeOverlay and
     * windowSplitActionBar are consecutive at 0x7f010072 to 0x7f010076. windowContentOverlay
     * (0x4d), the two windowMinWidth attributes (0x68, 0x69) and windowAnimationStyle (0x8c) sit
     * in other runs.
     */
    public static final int windowActionBar = 0x7f010073;
    public static final int windowActionBarOverlay = 0x7f010074;
    public static final int windowActionModeOverlay = 0x7f010075;
    public static final int windowAnimationStyle = 0x7f01008c;
    public static final int windowContentOverlay = 0x7f01004d;
    public static final int windowMinWidthMajor = 0x7f010068;
    public static final int windowMinWidthMinor = 0x7f010069;
    public static final int windowNoTitle = 0x7f010072;
    public static final int windowSplitActionBar = 0x7f010076;
}
