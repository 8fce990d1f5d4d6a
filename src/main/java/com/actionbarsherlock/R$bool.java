/*
 * Lists boolean resource IDs that are read with Resources.getBoolean. All share the 0x7f0b high
 * half, and the low halves run from 0x0000 to 0x0010, with the default_ entries first and the
 * abs__ ones at 0x0005 to 0x000a.
 */
package com.actionbarsherlock;

/**
 * Each constant is only an ID, and the boolean comes from the resource table at run time, where it
 * can vary with device configuration, so code must pass the ID to getBoolean rather than test the
 * constant itself.
 */
public final class R$bool {
    public static final int abs__action_bar_embed_tabs = 0x7f0b0005;
    public static final int abs__action_bar_expanded_action_views_exclusive = 0x7f0b0007;
    public static final int abs__config_actionMenuItemAllCaps = 0x7f0b0009;
    public static final int abs__config_allowActionMenuItemTextWithIcon = 0x7f0b000a;
    public static final int abs__config_showMenuShortcutsWhenKeyboardPresent = 0x7f0b0008;
    public static final int abs__split_action_bar_is_narrow = 0x7f0b0006;
    public static final int app_use_https = 0x7f0b000d;
    public static final int default_circle_indicator_centered = 0x7f0b0000;
    public static final int default_circle_indicator_snap = 0x7f0b0001;
    public static final int default_line_indicator_centered = 0x7f0b0002;
    public static final int default_title_indicator_selected_bold = 0x7f0b0003;
    public static final int default_underline_indicator_fades = 0x7f0b0004;
    public static final int ga_autoActivityTracking = 0x7f0b000b;
    public static final int ga_reportUncaughtExceptions = 0x7f0b000c;
    public static final int has_sw600dp_resources = 0x7f0b000e;
    public static final int has_xlarge_resources = 0x7f0b000f;
    public static final int is_tablet_layout = 0x7f0b0010;
}
