/*
 * Defines 279 named int constants that the rest of the program can refer to by name instead of by
 * raw number. The class has no methods or state beyond these fields, so nothing must be called or
 * set up first. Two rules hold across the whole list. Names appear in byte order, where an
 * underscore sorts before any lowercase letter and digits sort before both. Each value is exactly
 * one more than the value on the line above, so no two constants share a value.
 */
package com.valdarex.resources;

/**
 * Every field is a public static final int with a literal initializer, which makes it a
 * compile-time constant. The compiler copies the number into every class that reads it, so
 * changing a value here only reaches other classes once they are recompiled too. Because they are
 * constant expressions, the fields can also serve as case labels in a switch statement.
 */
public final class LayoutResources {

    /**
     * This is the first and smallest value. Any constant's value equals 2131427328 plus its
     * position in the list minus one. For example, the second entry is 2131427328 + 1 =
     * 2131427329.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_bar_view_list_nav_layout = 2131427330;
    public static final int abc_action_menu_item_layout = 2131427331;
    public static final int abc_action_menu_layout = 2131427332;
    public static final int abc_action_mode_bar = 2131427333;
    public static final int abc_action_mode_close_item_material = 2131427334;
    public static final int abc_activity_chooser_view = 2131427335;
    public static final int abc_activity_chooser_view_list_item = 2131427336;
    public static final int abc_alert_dialog_button_bar_material = 2131427337;
    public static final int abc_alert_dialog_material = 2131427338;
    public static final int abc_alert_dialog_title_material = 2131427339;
    public static final int abc_dialog_title_material = 2131427340;
    public static final int abc_expanded_menu_layout = 2131427341;
    public static final int abc_list_menu_item_checkbox = 2131427342;
    public static final int abc_list_menu_item_icon = 2131427343;
    public static final int abc_list_menu_item_layout = 2131427344;
    public static final int abc_list_menu_item_radio = 2131427345;
    public static final int abc_popup_menu_header_item_layout = 2131427346;
    public static final int abc_popup_menu_item_layout = 2131427347;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple = 2131427349;
    public static final int abc_screen_simple_overlay_action_mode = 2131427350;
    public static final int abc_screen_toolbar = 2131427351;
    public static final int abc_search_dropdown_item_icons_2line = 2131427352;
    public static final int abc_search_view = 2131427353;
    public static final int abc_select_dialog_material = 2131427354;
    /**
     * about_dialog is the 28th entry, so by the step-of-one rule its value is 2131427328 + 27 =
     * 2131427355. It follows the abc_ run because "abo" sorts after "abc".
     */
    public static final int about_dialog = 2131427355;
    public static final int ad_message_dialog = 2131427356;
    public static final int amzrenew_ad_banner = 2131427357;
    public static final int amzrenew_imagepicker_activity = 2131427358;
    public static final int apen_draw_activity = 2131427359;
    public static final int audio_picker_list_activity = 2131427360;
    public static final int audio_picker_list_row = 2131427361;
    public static final int backup_sdcard_activity = 2131427362;
    public static final int calendar_activity = 2131427363;
    public static final int calendar_filter_dialog_layout = 2131427364;
    public static final int calendar_header_layout = 2131427365;
    public static final int camera_activity = 2131427366;
    public static final int cast_expanded_controller_activity = 2131427367;
    public static final int cast_help_text = 2131427368;
    public static final int cast_intro_overlay = 2131427369;
    public static final int cast_mini_controller = 2131427370;
    public static final int cast_tracks_chooser_dialog_layout = 2131427371;
    public static final int cast_tracks_chooser_dialog_row_layout = 2131427372;
    public static final int checktask_calendar_activity = 2131427373;
    public static final int checktask_item_activity = 2131427374;
    public static final int checktask_list_activity = 2131427375;
    public static final int checktask_list_row = 2131427376;
    public static final int chkcal_input_task_layout = 2131427377;
    public static final int color_pick_dialog = 2131427378;
    /**
     * com_adbanner, the 52nd entry, holds 2131427328 + 51 = 2131427379. The com_ names come before
     * common_ad_banner because the underscore after "com" sorts before the letter "m".
     */
    public static final int com_adbanner = 2131427379;
    public static final int com_bottom_1buttons = 2131427380;
    public static final int com_bottom_2buttons = 2131427381;
    public static final int com_bottom_3buttons = 2131427382;
    public static final int com_divider_section = 2131427383;
    public static final int common_ad_banner = 2131427384;
    public static final int contactus_layout = 2131427385;
    public static final int custom_dialog = 2131427386;
    public static final int datepicker_dialog = 2131427387;
    public static final int dday_calendar_activity = 2131427388;
    public static final int dday_item_activity = 2131427389;
    public static final int dday_list_activity = 2131427390;
    public static final int dday_list_row = 2131427391;
    /**
     * ddayctg_list_activity (2131427392, the 65th entry) comes after every dday_ name for the same
     * underscore-before-letter reason. A new dday_ entry would therefore go above this line and
     * shift every later value by one.
     */
    public static final int ddayctg_list_activity = 2131427392;
    public static final int ddayctg_list_row = 2131427393;
    public static final int design_bottom_navigation_item = 2131427394;
    public static final int design_bottom_sheet_dialog = 2131427395;
    public static final int design_layout_snackbar = 2131427396;
    public static final int design_layout_snackbar_include = 2131427397;
    public static final int design_layout_tab_icon = 2131427398;
    public static final int design_layout_tab_text = 2131427399;
    public static final int design_menu_item_action_area = 2131427400;
    public static final int design_navigation_item = 2131427401;
    public static final int design_navigation_item_header = 2131427402;
    public static final int design_navigation_item_separator = 2131427403;
    public static final int design_navigation_item_subheader = 2131427404;
    public static final int design_navigation_menu = 2131427405;
    public static final int design_navigation_menu_item = 2131427406;
    public static final int design_text_input_password_icon = 2131427407;
    public static final int dialog_shapes = 2131427408;
    public static final int dialog_shapes_properties = 2131427409;
    public static final int dropbox_auth_activity = 2131427410;
    public static final int engine_zoompad_layout_v41 = 2131427411;
    public static final int esdk__webview = 2131427412;
    public static final int evernote_auth_activity = 2131427413;
    public static final int evernote_data_activity = 2131427414;
    public static final int evernote_export_activity = 2131427415;
    public static final int evernote_export_list_row = 2131427416;
    public static final int evernote_import_activity = 2131427417;
    public static final int evernote_import_list_row = 2131427418;
    /**
     * familyevent_ names (starting at 2131427419, the 92nd entry) sort before familyevt_ names
     * because "e" comes before "t" at the ninth character.
     */
    public static final int familyevent_bottom_layout = 2131427419;
    public static final int familyevent_item_layout = 2131427420;
    public static final int familyevt_item_activity = 2131427421;
    public static final int familyevt_list_month_row = 2131427422;
    public static final int familyevt_list_person_row = 2131427423;
    public static final int familyevt_money_list_activity = 2131427424;
    public static final int familyevt_person_list_activity = 2131427425;
    public static final int filepicker_activity = 2131427426;
    public static final int filepicker_list_row = 2131427427;
    public static final int gallery_activity = 2131427428;
    public static final int gallery_list_row = 2131427429;
    public static final int group_list_activity = 2131427430;
    public static final int group_list_row = 2131427431;
    public static final int group_setting_activity = 2131427432;
    public static final int groupmgr_list_activity = 2131427433;
    public static final int groupmgr_list_row = 2131427434;
    /**
     * groupname_editext (2131427435) follows the groupmgr_ rows because "m" sorts before "n". It
     * also follows group_setting_activity because an underscore sorts before both letters.
     */
    public static final int groupname_editext = 2131427435;
    public static final int icon_gridpick_activity = 2131427436;
    public static final int input_text_dialog = 2131427437;
    public static final int intro_activity = 2131427438;
    public static final int list_select_dialog = 2131427439;
    public static final int list_select_item = 2131427440;
    public static final int lunar_datepicker_dialog = 2131427441;
    public static final int main_activity = 2131427442;
    public static final int main_gridmenu = 2131427443;
    public static final int main_kbdbar_items_layout = 2131427444;
    public static final int main_kbdbar_layout = 2131427445;
    /**
     * main_menu_gridview (2131427446) sorts before main_menuitem (2131427447), since after
     * "main_menu" the underscore comes before "i".
     */
    public static final int main_menu_gridview = 2131427446;
    public static final int main_menuitem = 2131427447;
    public static final int main_searchbar_layout = 2131427448;
    public static final int map_activity = 2131427449;
    public static final int map_layout = 2131427450;
    /**
     * The md_ run starts here at the 124th entry, 2131427328 + 123 = 2131427451. It sits after
     * map_layout because "a" sorts before "d" in the second character.
     */
    public static final int md_dialog_basic = 2131427451;
    public static final int md_dialog_colorchooser = 2131427452;
    public static final int md_dialog_custom = 2131427453;
    public static final int md_dialog_input = 2131427454;
    public static final int md_dialog_list = 2131427455;
    public static final int md_dialog_progress = 2131427456;
    public static final int md_dialog_progress_indeterminate = 2131427457;
    public static final int md_dialog_progress_indeterminate_horizontal = 2131427458;
    public static final int md_listitem = 2131427459;
    public static final int md_listitem_multichoice = 2131427460;
    public static final int md_listitem_singlechoice = 2131427461;
    public static final int md_preference_custom = 2131427462;
    public static final int md_simplelist_item = 2131427463;
    public static final int md_stub_actionbuttons = 2131427464;
    public static final int md_stub_colorchooser_custom = 2131427465;
    public static final int md_stub_colorchooser_grid = 2131427466;
    public static final int md_stub_inputpref = 2131427467;
    public static final int md_stub_progress = 2131427468;
    public static final int md_stub_progress_indeterminate = 2131427469;
    public static final int md_stub_progress_indeterminate_horizontal = 2131427470;
    public static final int md_stub_titleframe = 2131427471;
    public static final int md_stub_titleframe_lesspadding = 2131427472;
    /**
     * mdtp_ names come after every md_ name because the underscore in "md_" sorts before "t". Each
     * _v2 variant sits directly below its base name, one value higher. For example,
     * mdtp_date_picker_dialog is 2131427473 and its _v2 variant is 2131427474.
     */
    public static final int mdtp_date_picker_dialog = 2131427473;
    public static final int mdtp_date_picker_dialog_v2 = 2131427474;
    public static final int mdtp_date_picker_header_view = 2131427475;
    public static final int mdtp_date_picker_header_view_v2 = 2131427476;
    public static final int mdtp_date_picker_selected_date = 2131427477;
    public static final int mdtp_date_picker_selected_date_v2 = 2131427478;
    public static final int mdtp_date_picker_view_animator = 2131427479;
    public static final int mdtp_date_time_picker_dialog = 2131427480;
    public static final int mdtp_done_button = 2131427481;
    public static final int mdtp_time_header_label = 2131427482;
    public static final int mdtp_time_picker_dialog = 2131427483;
    public static final int mdtp_time_picker_dialog_v2 = 2131427484;
    public static final int mdtp_time_title_view = 2131427485;
    public static final int mdtp_time_title_view_v2 = 2131427486;
    public static final int mdtp_year_label_text_view = 2131427487;
    public static final int memo_editview_activity = 2131427488;
    public static final int memo_info_activity = 2131427489;
    public static final int memo_list_activity = 2131427490;
    public static final int memo_list_row_ctnt = 2131427491;
    public static final int memo_tasksubmemo_editext = 2131427492;
    public static final int mission_edit_activity = 2131427493;
    public static final int mission_item_row = 2131427494;
    public static final int mission_list_activity = 2131427495;
    public static final int mission_list_row = 2131427496;
    public static final int mission_view_activity = 2131427497;
    public static final int mr_chooser_dialog = 2131427498;
    public static final int mr_chooser_list_item = 2131427499;
    public static final int mr_controller_material_dialog_b = 2131427500;
    public static final int mr_controller_volume_item = 2131427501;
    public static final int mr_playback_control = 2131427502;
    public static final int mr_volume_control = 2131427503;
    public static final int mymacro_list_activity = 2131427504;
    public static final int mymacro_list_row = 2131427505;
    /**
     * notice_dialog_layout (2131427506) precedes every notification_ name because "c" sorts before
     * "f" at the fifth character.
     */
    public static final int notice_dialog_layout = 2131427506;
    public static final int notification_action = 2131427507;
    public static final int notification_action_tombstone = 2131427508;
    public static final int notification_media_action = 2131427509;
    public static final int notification_media_cancel_action = 2131427510;
    public static final int notification_template_big_media = 2131427511;
    public static final int notification_template_big_media_custom = 2131427512;
    public static final int notification_template_big_media_narrow = 2131427513;
    public static final int notification_template_big_media_narrow_custom = 2131427514;
    public static final int notification_template_custom_big = 2131427515;
    public static final int notification_template_icon_group = 2131427516;
    public static final int notification_template_lines_media = 2131427517;
    public static final int notification_template_media = 2131427518;
    public static final int notification_template_media_custom = 2131427519;
    public static final int notification_template_part_chronometer = 2131427520;
    public static final int notification_template_part_time = 2131427521;
    public static final int passcode_activity = 2131427522;
    public static final int permission_activity = 2131427523;
    public static final int place_autocomplete_fragment = 2131427524;
    public static final int place_autocomplete_item_powered_by_google = 2131427525;
    public static final int place_autocomplete_item_prediction = 2131427526;
    public static final int place_autocomplete_progress = 2131427527;
    public static final int record_setting_activity = 2131427528;
    public static final int schedule_activity = 2131427529;
    public static final int search_activity = 2131427530;
    public static final int select_dialog_item_material = 2131427531;
    public static final int select_dialog_multichoice_material = 2131427532;
    public static final int select_dialog_singlechoice_material = 2131427533;
    /**
     * setting_ names (from 2131427534) come before settings_activity (2131427546) because, after
     * "setting", the underscore sorts before "s".
     */
    public static final int setting_beautify_option_view_v41 = 2131427534;
    public static final int setting_color_palette_layout_v41 = 2131427535;
    public static final int setting_color_picker_layout_v41 = 2131427536;
    public static final int setting_eraser_layout_v40 = 2131427537;
    public static final int setting_font_color_layout_v40 = 2131427538;
    public static final int setting_montblac_option_view = 2131427539;
    public static final int setting_pen_layout_v40 = 2131427540;
    public static final int setting_remover_layout_v41 = 2131427541;
    public static final int setting_seekbar_layout_v40 = 2131427542;
    public static final int setting_selection_layout_v41 = 2131427543;
    public static final int setting_spuit_layout_v40 = 2131427544;
    public static final int setting_text_body_layout_v40 = 2131427545;
    public static final int settings_activity = 2131427546;
    public static final int shape_gridview_item = 2131427547;
    public static final int spen_draw_activity = 2131427548;
    public static final int spen_mspinner = 2131427549;
    public static final int spen_mspinnertext = 2131427550;
    public static final int spen_mspinnertext_tablet = 2131427551;
    /**
     * submemo_reorder (2131427552) sorts before the submm_ run because "e" precedes "m" at the
     * fifth character. The run then starts at 2131427553.
     */
    public static final int submemo_reorder = 2131427552;
    public static final int submm_cash_content = 2131427553;
    public static final int submm_cash_content_item = 2131427554;
    public static final int submm_cash_content_item_edit = 2131427555;
    public static final int submm_cash_content_sum = 2131427556;
    public static final int submm_diary_content = 2131427557;
    public static final int submm_diary_content_temper_hudt = 2131427558;
    public static final int submm_file_content = 2131427559;
    public static final int submm_file_content_item = 2131427560;
    public static final int submm_location_content = 2131427561;
    public static final int submm_pair_content = 2131427562;
    public static final int submm_photo_content = 2131427563;
    public static final int submm_shopping_content = 2131427564;
    public static final int submm_shopping_content_item = 2131427565;
    public static final int submm_shopping_content_sum = 2131427566;
    public static final int submm_shopping_item_edit = 2131427567;
    public static final int submm_table_content = 2131427568;
    public static final int submm_task_content = 2131427569;
    public static final int submm_task_content_item = 2131427570;
    public static final int submm_task_content_item_reorder_activity = 2131427571;
    public static final int submm_task_content_item_reorder_row = 2131427572;
    public static final int submm_todo_content = 2131427573;
    public static final int submm_voice_content = 2131427574;
    /**
     * support_simple_spinner_dropdown_item follows every submm_ entry because "b" sorts before "p"
     * at the third character.
     */
    public static final int support_simple_spinner_dropdown_item = 2131427575;
    public static final int tag_list_activity = 2131427576;
    public static final int tag_list_row = 2131427577;
    public static final int tag_select_activity = 2131427578;
    public static final int tag_select_row = 2131427579;
    public static final int template_edit_activity = 2131427580;
    public static final int template_list_activity = 2131427581;
    public static final int template_list_row = 2131427582;
    public static final int text_color_size_dialog = 2131427583;
    public static final int theme_list_activity = 2131427584;
    public static final int theme_list_row = 2131427585;
    public static final int theme_settings_activity = 2131427586;
    public static final int timepicker_dialog = 2131427587;
    public static final int title_headerbar = 2131427588;
    public static final int title_subheaderbar = 2131427589;
    public static final int todo_repeat_activity = 2131427590;
    public static final int todoctg_list_activity = 2131427591;
    public static final int todoctg_list_row = 2131427592;
    /**
     * tooltip (2131427593) comes before the ui_ names. Within that run, ui_tabbar2, ui_tabbar3 and
     * ui_tabbar4 follow digit order with consecutive values.
     */
    public static final int tooltip = 2131427593;
    public static final int ui_actionsheet_dialog = 2131427594;
    public static final int ui_actionsheet_line = 2131427595;
    public static final int ui_circle_progress = 2131427596;
    public static final int ui_tabbar2 = 2131427597;
    public static final int ui_tabbar3 = 2131427598;
    public static final int ui_tabbar4 = 2131427599;
    public static final int update_dialog_layout = 2131427600;
    public static final int wallet_test_layout = 2131427601;
    public static final int webbackup_layout = 2131427602;
    public static final int webview_activity = 2131427603;
    public static final int widget_calendar_layout = 2131427604;
    public static final int widget_launcher_layout = 2131427605;
    /**
     * The last and largest value is 2131427606, which is 278 above the first and matches 279
     * entries. Adding an entry at the end would give 2131427607. That number is still below the
     * one constant in OAuthResources, so the two classes' values stay apart.
     */
    public static final int woman_userinfo = 2131427606;
}
