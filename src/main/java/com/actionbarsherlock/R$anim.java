/*
 * Maps animation resource names to int IDs for Android loaders such as
 * AnimationUtils.loadAnimation. Every value shares the 0x7f04 high half, and the low halves run
 * 0x0000 to 0x000f in the same order as the names.
 */
package com.actionbarsherlock;

public final class R$anim {
    /**
     * These are compile-time constants, so other classes copy the number in when they compile;
     * changing one here without rebuilding those callers leaves them on the old ID.
     */
    public static final int action_bar_button_sync = 0x7f040000;
    public static final int anim_ic_stat_sync = 0x7f040001;
    public static final int fade_in = 0x7f040002;
    public static final int fade_out = 0x7f040003;
    public static final int slide_down = 0x7f040004;
    public static final int slide_in_from_bottom = 0x7f040005;
    public static final int slide_in_from_left = 0x7f040006;
    public static final int slide_in_from_right = 0x7f040007;
    public static final int slide_in_from_top = 0x7f040008;
    public static final int slide_in_up = 0x7f040009;
    public static final int slide_out_down = 0x7f04000a;
    public static final int slide_out_to_bottom = 0x7f04000b;
    public static final int slide_out_to_left = 0x7f04000c;
    public static final int slide_out_to_right = 0x7f04000d;
    public static final int slide_out_to_top = 0x7f04000e;
    public static final int slide_up = 0x7f04000f;
}
