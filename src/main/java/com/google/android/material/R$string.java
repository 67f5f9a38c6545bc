/*
 * Gives each string resource a named integer identifier, so other code can refer to a string by
 * field name instead of by a raw number. Every field is a public static final int set from a
 * literal, and both names and values rise together from first to last. The class holds no state
 * and cannot be instantiated.
 */
package com.google.android.material;

/**
 * Each field is a compile-time constant, so javac copies its value into any class that reads it.
 * Editing a number here has no effect on readers that are already compiled until they are rebuilt.
 */
public final class R$string {
  /**
   * This is the lowest value, 2131755013. The fields from here through
   * abc_toolbar_collapse_description at 2131755039 form an unbroken run of 27 consecutive values.
   */
  public static final int abc_action_bar_home_description = 2131755013;
  
  public static final int abc_action_bar_up_description = 2131755014;
  
  public static final int abc_action_menu_overflow_description = 2131755015;
  
  public static final int abc_action_mode_done = 2131755016;
  
  public static final int abc_activity_chooser_view_see_all = 2131755017;
  
  public static final int abc_activitychooserview_choose_application = 2131755018;
  
  public static final int abc_capital_off = 2131755019;
  
  public static final int abc_capital_on = 2131755020;
  
  public static final int abc_menu_alt_shortcut_label = 2131755021;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131755022;
  
  public static final int abc_menu_delete_shortcut_label = 2131755023;
  
  public static final int abc_menu_enter_shortcut_label = 2131755024;
  
  public static final int abc_menu_function_shortcut_label = 2131755025;
  
  public static final int abc_menu_meta_shortcut_label = 2131755026;
  
  public static final int abc_menu_shift_shortcut_label = 2131755027;
  
  public static final int abc_menu_space_shortcut_label = 2131755028;
  
  public static final int abc_menu_sym_shortcut_label = 2131755029;
  
  public static final int abc_prepend_shortcut_label = 2131755030;
  
  public static final int abc_search_hint = 2131755031;
  
  public static final int abc_searchview_description_clear = 2131755032;
  
  public static final int abc_searchview_description_query = 2131755033;
  
  public static final int abc_searchview_description_search = 2131755034;
  
  public static final int abc_searchview_description_submit = 2131755035;
  
  public static final int abc_searchview_description_voice = 2131755036;
  
  public static final int abc_shareactionprovider_share_with = 2131755037;
  
  public static final int abc_shareactionprovider_share_with_application = 2131755038;
  
  public static final int abc_toolbar_collapse_description = 2131755039;
  
  /**
   * The sequence breaks here. 2131755046 follows 2131755039, skipping the six values 2131755040 to
   * 2131755045. The identifiers are not dense, so one field's value cannot be derived from a
   * neighbour's by adding an offset.
   */
  public static final int appbar_scrolling_view_behavior = 2131755046;
  
  /**
   * Another gap follows: 2131755054 comes after 2131755046, and the next field jumps to
   * 2131755057.
   */
  public static final int bottom_sheet_behavior = 2131755054;
  
  /**
   * These three fields take the consecutive values 2131755057 to 2131755059, and chip_text
   * continues the run at 2131755060.
   */
  public static final int character_counter_content_description = 2131755057;
  
  public static final int character_counter_overflowed_content_description = 2131755058;
  
  public static final int character_counter_pattern = 2131755059;
  
  public static final int chip_text = 2131755060;
  
  /**
   * The values skip again, from 2131755060 to 2131755064, and then to 2131755078 on the next
   * field.
   */
  public static final int clear_text_end_icon_content_description = 2131755064;
  
  public static final int error_icon_content_description = 2131755078;
  
  public static final int exposed_dropdown_menu_content_description = 2131755083;
  
  public static final int fab_transformation_scrim_behavior = 2131755084;
  
  public static final int fab_transformation_sheet_behavior = 2131755085;
  
  public static final int hide_bottom_view_on_scroll_behavior = 2131755088;
  
  public static final int icon_content_description = 2131755095;
  
  /**
   * This field begins the longest unbroken run in the class: 34 fields from 2131755122 up to
   * 2131755155 at mtrl_picker_toggle_to_year_selection. Each field in the run is exactly one
   * higher than the one before it.
   */
  public static final int mtrl_badge_numberless_content_description = 2131755122;
  
  public static final int mtrl_chip_close_icon_content_description = 2131755123;
  
  public static final int mtrl_exceed_max_badge_number_suffix = 2131755124;
  
  public static final int mtrl_picker_a11y_next_month = 2131755125;
  
  public static final int mtrl_picker_a11y_prev_month = 2131755126;
  
  public static final int mtrl_picker_announce_current_selection = 2131755127;
  
  public static final int mtrl_picker_cancel = 2131755128;
  
  public static final int mtrl_picker_confirm = 2131755129;
  
  public static final int mtrl_picker_date_header_selected = 2131755130;
  
  public static final int mtrl_picker_date_header_title = 2131755131;
  
  public static final int mtrl_picker_date_header_unselected = 2131755132;
  
  public static final int mtrl_picker_day_of_week_column_header = 2131755133;
  
  public static final int mtrl_picker_invalid_format = 2131755134;
  
  public static final int mtrl_picker_invalid_format_example = 2131755135;
  
  public static final int mtrl_picker_invalid_format_use = 2131755136;
  
  public static final int mtrl_picker_invalid_range = 2131755137;
  
  public static final int mtrl_picker_navigate_to_year_description = 2131755138;
  
  public static final int mtrl_picker_out_of_range = 2131755139;
  
  public static final int mtrl_picker_range_header_only_end_selected = 2131755140;
  
  public static final int mtrl_picker_range_header_only_start_selected = 2131755141;
  
  public static final int mtrl_picker_range_header_selected = 2131755142;
  
  public static final int mtrl_picker_range_header_title = 2131755143;
  
  public static final int mtrl_picker_range_header_unselected = 2131755144;
  
  public static final int mtrl_picker_save = 2131755145;
  
  public static final int mtrl_picker_text_input_date_hint = 2131755146;
  
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131755147;
  
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131755148;
  
  public static final int mtrl_picker_text_input_day_abbr = 2131755149;
  
  public static final int mtrl_picker_text_input_month_abbr = 2131755150;
  
  public static final int mtrl_picker_text_input_year_abbr = 2131755151;
  
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755152;
  
  public static final int mtrl_picker_toggle_to_day_selection = 2131755153;
  
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131755154;
  
  public static final int mtrl_picker_toggle_to_year_selection = 2131755155;
  
  /**
   * After 2131755155 the next value is 2131755176, a jump of 21. The five fields from here take
   * the consecutive values 2131755176 to 2131755180.
   */
  public static final int password_toggle_content_description = 2131755176;
  
  public static final int path_password_eye = 2131755177;
  
  public static final int path_password_eye_mask_strike_through = 2131755178;
  
  public static final int path_password_eye_mask_visible = 2131755179;
  
  public static final int path_password_strike_through = 2131755180;
  
  /**
   * This value is 2131755211, a jump of 31 from the previous field.
   */
  public static final int search_menu_title = 2131755211;
  
  /**
   * This is the highest value, 2131755247. The values rise strictly from the first field to this
   * one, so no two names share an identifier.
   */
  public static final int status_bar_notification_info_overflow = 2131755247;
  
  /**
   * The constructor is private and empty, so no instance can be created. Because the class is also
   * final, these constants are only reached through the class name, as R$string followed by the
   * field.
   */
  private R$string() {}
}
