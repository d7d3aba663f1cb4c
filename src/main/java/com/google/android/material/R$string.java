/*
 * Maps string resource names to fixed int identifiers, so code can pass a named constant to
 * Android lookups such as Resources.getString or Context.getString instead of writing a raw
 * number. The class holds only public static final int fields: it has no methods, no mutable
 * state, and no call order to respect. Every value here is distinct and rises strictly as the
 * names go down in alphabetical order.
 */
package com.google.android.material;

/**
 * Each field is a compile-time constant, so javac copies its value into any class that reads it.
 * Changing a number here therefore has no effect on already-compiled callers until they are
 * recompiled, and a number that does not match the packaged resource table makes lookups return a
 * different string or throw Resources.NotFoundException.
 */
public final class R$string {
    /**
     * The abc_ constants occupy 27 consecutive values, from 2131886082 here to 2131886108 at
     * abc_toolbar_collapse_description. Their order in the file matches their numeric order, so
     * adding an entry in the middle of this run means renumbering every entry after it.
     */
    public static final int abc_action_bar_home_description = 2131886082;
    public static final int abc_action_bar_up_description = 2131886083;
    public static final int abc_action_menu_overflow_description = 2131886084;
    public static final int abc_action_mode_done = 2131886085;
    public static final int abc_activity_chooser_view_see_all = 2131886086;
    public static final int abc_activitychooserview_choose_application = 2131886087;
    public static final int abc_capital_off = 2131886088;
    public static final int abc_capital_on = 2131886089;
    public static final int abc_menu_alt_shortcut_label = 2131886090;
    public static final int abc_menu_ctrl_shortcut_label = 2131886091;
    public static final int abc_menu_delete_shortcut_label = 2131886092;
    public static final int abc_menu_enter_shortcut_label = 2131886093;
    public static final int abc_menu_function_shortcut_label = 2131886094;
    public static final int abc_menu_meta_shortcut_label = 2131886095;
    public static final int abc_menu_shift_shortcut_label = 2131886096;
    public static final int abc_menu_space_shortcut_label = 2131886097;
    public static final int abc_menu_sym_shortcut_label = 2131886098;
    public static final int abc_prepend_shortcut_label = 2131886099;
    public static final int abc_search_hint = 2131886100;
    public static final int abc_searchview_description_clear = 2131886101;
    public static final int abc_searchview_description_query = 2131886102;
    public static final int abc_searchview_description_search = 2131886103;
    public static final int abc_searchview_description_submit = 2131886104;
    public static final int abc_searchview_description_voice = 2131886105;
    public static final int abc_shareactionprovider_share_with = 2131886106;
    public static final int abc_shareactionprovider_share_with_application = 2131886107;
    public static final int abc_toolbar_collapse_description = 2131886108;
    /**
     * The numbering jumps from 2131886108 to 2131886182 here, so a value must not be derived by
     * adding an offset to a neighbouring constant; each name has to be referenced directly.
     */
    public static final int appbar_scrolling_view_behavior = 2131886182;
    public static final int bottom_sheet_behavior = 2131886199;
    /**
     * Several names ending in content_description hold ids meant for View.setContentDescription.
     * Passing a raw int to an overload that expects text would not resolve to the string, so
     * callers need a method that takes a resource id.
     */
    public static final int character_counter_content_description = 2131886203;
    public static final int character_counter_overflowed_content_description = 2131886204;
    public static final int character_counter_pattern = 2131886205;
    public static final int chip_text = 2131886206;
    public static final int clear_text_end_icon_content_description = 2131886217;
    public static final int error_icon_content_description = 2131886305;
    public static final int exposed_dropdown_menu_content_description = 2131886306;
    public static final int fab_transformation_scrim_behavior = 2131886308;
    public static final int fab_transformation_sheet_behavior = 2131886309;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886338;
    public static final int icon_content_description = 2131886339;
    public static final int mtrl_badge_numberless_content_description = 2131886383;
    public static final int mtrl_chip_close_icon_content_description = 2131886384;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886385;
    /**
     * The mtrl_picker_ constants form 31 consecutive values, from 2131886386 through 2131886416 at
     * mtrl_picker_toggle_to_year_selection. A loop over that numeric range would reach exactly
     * these 31 ids, but only because they are currently contiguous.
     */
    public static final int mtrl_picker_a11y_next_month = 2131886386;
    public static final int mtrl_picker_a11y_prev_month = 2131886387;
    public static final int mtrl_picker_announce_current_selection = 2131886388;
    public static final int mtrl_picker_cancel = 2131886389;
    public static final int mtrl_picker_confirm = 2131886390;
    public static final int mtrl_picker_date_header_selected = 2131886391;
    public static final int mtrl_picker_date_header_title = 2131886392;
    public static final int mtrl_picker_date_header_unselected = 2131886393;
    public static final int mtrl_picker_day_of_week_column_header = 2131886394;
    public static final int mtrl_picker_invalid_format = 2131886395;
    public static final int mtrl_picker_invalid_format_example = 2131886396;
    public static final int mtrl_picker_invalid_format_use = 2131886397;
    public static final int mtrl_picker_invalid_range = 2131886398;
    public static final int mtrl_picker_navigate_to_year_description = 2131886399;
    public static final int mtrl_picker_out_of_range = 2131886400;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886401;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886402;
    public static final int mtrl_picker_range_header_selected = 2131886403;
    public static final int mtrl_picker_range_header_title = 2131886404;
    public static final int mtrl_picker_range_header_unselected = 2131886405;
    public static final int mtrl_picker_save = 2131886406;
    public static final int mtrl_picker_text_input_date_hint = 2131886407;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886408;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886409;
    public static final int mtrl_picker_text_input_day_abbr = 2131886410;
    public static final int mtrl_picker_text_input_month_abbr = 2131886411;
    public static final int mtrl_picker_text_input_year_abbr = 2131886412;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886413;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886414;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886415;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886416;
    /**
     * The password_ and path_ entries run consecutively from 2131886444 to 2131886448, five ids
     * with no gaps.
     */
    public static final int password_toggle_content_description = 2131886444;
    public static final int path_password_eye = 2131886445;
    public static final int path_password_eye_mask_strike_through = 2131886446;
    public static final int path_password_eye_mask_visible = 2131886447;
    public static final int path_password_strike_through = 2131886448;
    public static final int search_menu_title = 2131886531;
    /**
     * This last constant has the highest value in the class, 2131886541, following
     * search_menu_title at 2131886531. A new name that sorts after it alphabetically would
     * continue the ascending order only if its value is larger.
     */
    public static final int status_bar_notification_info_overflow = 2131886541;
}
