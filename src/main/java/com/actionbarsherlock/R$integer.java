/*
 * Holds nine named int constants in a final class with no other state, valued 0x7f0c0000 to
 * 0x7f0c0008 and listed by name rather than value.
 */
package com.actionbarsherlock;

public final class R$integer {
  public static final int abs__max_action_buttons = 0x7f0c0005;
  public static final int app_api_timeout = 0x7f0c0007;
  public static final int app_version_code = 0x7f0c0006;
  public static final int default_circle_indicator_orientation = 0x7f0c0000;
  public static final int default_title_indicator_footer_indicator_style = 0x7f0c0001;
  public static final int default_title_indicator_line_position = 0x7f0c0002;
  public static final int default_underline_indicator_fade_delay = 0x7f0c0003;
  public static final int default_underline_indicator_fade_length = 0x7f0c0004;
  public static final int global_add_tray_max_grid_columns = 0x7f0c0008;

  /**
   * Empty; every member is static and read through the class.
   */
  public R$integer() {
    
  }
}
