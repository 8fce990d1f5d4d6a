/*
 * Names five array resource IDs, 0x7f0e0000 to 0x7f0e0004, numbered apart from declaration order,
 * so sort_menu_options is 0x7f0e0001.
 */
package com.actionbarsherlock;

public final class R$array {
    public static final int block_metadata_frequency_options = 0x7f0e0000;
    public static final int feed_filtering_types = 0x7f0e0002;
    public static final int mystuff_context_menu = 0x7f0e0004;
    public static final int notebook_display_types = 0x7f0e0003;
    public static final int sort_menu_options = 0x7f0e0001;
}
