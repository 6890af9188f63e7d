/*
 * Declares a table of public static final int values keyed by name, with no methods and no
 * instance state, so callers simply read the fields. Nearly every value is fixed in its own
 * declaration, and the values rise in the same order as the field names, which are alphabetical.
 * Names in a numbered series therefore get consecutive or evenly spaced numbers. There are jumps
 * between some groups. Two fields, mr_group_collapse and mr_group_expand, are left without an
 * initializer and are set in the static block at the end, which changes how the compiler treats
 * them.
 */
package android.support.v7.mediarouter;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * default public one, but an instance would carry no state because every field is static.
 */
public final class R$drawable
{
  /**
   * Because each field here is static, final, of type int and set from a literal in its
   * declaration, it is a compile-time constant. javac copies the number into every class that
   * reads it. A class compiled against an older value keeps that value until it is recompiled. The
   * abc_ run from here to abc_vector_test is contiguous: 83 fields take 2131165184 through
   * 2131165266, each one greater than the field before it.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
  public static final int abc_action_bar_item_background_material = 2131165185;
  public static final int abc_btn_borderless_material = 2131165186;
  public static final int abc_btn_check_material = 2131165187;
  /**
   * These two names share a stem and differ in a numeric suffix, 000 and 015. They receive
   * adjacent values, 2131165188 and 2131165189, because they sort next to each other. The suffixes
   * do not set the gap between them.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
  public static final int abc_btn_colored_material = 2131165190;
  public static final int abc_btn_default_mtrl_shape = 2131165191;
  public static final int abc_btn_radio_material = 2131165192;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
  /**
   * The five-digit suffixes 00001 and 00012 still give adjacent values, 2131165195 and 2131165196.
   * The ordering follows the names, not the size of the suffix numbers.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165195;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165196;
  public static final int abc_cab_background_internal_bg = 2131165197;
  public static final int abc_cab_background_top_material = 2131165198;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165199;
  public static final int abc_control_background_material = 2131165200;
  public static final int abc_dialog_material_background = 2131165201;
  public static final int abc_edit_text_material = 2131165202;
  public static final int abc_ic_ab_back_material = 2131165203;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165204;
  public static final int abc_ic_clear_material = 2131165205;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165206;
  public static final int abc_ic_go_search_api_material = 2131165207;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165208;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165209;
  public static final int abc_ic_menu_overflow_material = 2131165210;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165211;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165212;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165213;
  public static final int abc_ic_search_api_material = 2131165214;
  public static final int abc_ic_star_black_16dp = 2131165215;
  public static final int abc_ic_star_black_36dp = 2131165216;
  public static final int abc_ic_star_black_48dp = 2131165217;
  public static final int abc_ic_star_half_black_16dp = 2131165218;
  public static final int abc_ic_star_half_black_36dp = 2131165219;
  public static final int abc_ic_star_half_black_48dp = 2131165220;
  public static final int abc_ic_voice_search_api_material = 2131165221;
  public static final int abc_item_background_holo_dark = 2131165222;
  public static final int abc_item_background_holo_light = 2131165223;
  public static final int abc_list_divider_mtrl_alpha = 2131165224;
  public static final int abc_list_focused_holo = 2131165225;
  public static final int abc_list_longpressed_holo = 2131165226;
  public static final int abc_list_pressed_holo_dark = 2131165227;
  public static final int abc_list_pressed_holo_light = 2131165228;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165229;
  public static final int abc_list_selector_background_transition_holo_light = 2131165230;
  public static final int abc_list_selector_disabled_holo_dark = 2131165231;
  public static final int abc_list_selector_disabled_holo_light = 2131165232;
  public static final int abc_list_selector_holo_dark = 2131165233;
  public static final int abc_list_selector_holo_light = 2131165234;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165235;
  public static final int abc_popup_background_mtrl_mult = 2131165236;
  public static final int abc_ratingbar_indicator_material = 2131165237;
  public static final int abc_ratingbar_material = 2131165238;
  public static final int abc_ratingbar_small_material = 2131165239;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165240;
  /**
   * Here too the suffixes 000 and 005 sit one apart in value, 2131165241 and 2131165242, even
   * though the suffixes differ by five.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165241;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165242;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165243;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165244;
  public static final int abc_seekbar_thumb_material = 2131165245;
  public static final int abc_seekbar_tick_mark_material = 2131165246;
  public static final int abc_seekbar_track_material = 2131165247;
  public static final int abc_spinner_mtrl_am_alpha = 2131165248;
  public static final int abc_spinner_textfield_background_material = 2131165249;
  public static final int abc_switch_thumb_material = 2131165250;
  public static final int abc_switch_track_mtrl_alpha = 2131165251;
  public static final int abc_tab_indicator_material = 2131165252;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165253;
  public static final int abc_text_cursor_material = 2131165254;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131165255;
  public static final int abc_text_select_handle_left_mtrl_light = 2131165256;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165257;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131165258;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131165259;
  public static final int abc_text_select_handle_right_mtrl_light = 2131165260;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165261;
  public static final int abc_textfield_default_mtrl_alpha = 2131165262;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165263;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_material = 2131165265;
  /**
   * This is the last field of the contiguous abc_ run. The next field declared,
   * ic_audiotrack_dark, jumps from 2131165266 to 2131165571, a gap of 305 in which this class
   * declares no field. Code that walks from one group into the next by adding 1 would land on a
   * value that no field here names.
   */
  public static final int abc_vector_test = 2131165266;
  /**
   * The dark and light variants are adjacent, with light equal to dark plus 1: 2131165571 and
   * 2131165572. The same holds for ic_dialog_close just below, 2131165590 and 2131165591.
   */
  public static final int ic_audiotrack_dark = 2131165571;
  public static final int ic_audiotrack_light = 2131165572;
  public static final int ic_dialog_close_dark = 2131165590;
  public static final int ic_dialog_close_light = 2131165591;
  /**
   * The sixteen ic_group_collapse fields, 00 through 15, follow the rule value = 2131165614 + n
   * for frame n. For example, frame 15 gives 2131165614 + 15 = 2131165629. The stride only holds
   * because the two-digit, zero-padded suffixes sort in numeric order.
   */
  public static final int ic_group_collapse_00 = 2131165614;
  public static final int ic_group_collapse_01 = 2131165615;
  public static final int ic_group_collapse_02 = 2131165616;
  public static final int ic_group_collapse_03 = 2131165617;
  public static final int ic_group_collapse_04 = 2131165618;
  public static final int ic_group_collapse_05 = 2131165619;
  public static final int ic_group_collapse_06 = 2131165620;
  public static final int ic_group_collapse_07 = 2131165621;
  public static final int ic_group_collapse_08 = 2131165622;
  public static final int ic_group_collapse_09 = 2131165623;
  public static final int ic_group_collapse_10 = 2131165624;
  public static final int ic_group_collapse_11 = 2131165625;
  public static final int ic_group_collapse_12 = 2131165626;
  public static final int ic_group_collapse_13 = 2131165627;
  public static final int ic_group_collapse_14 = 2131165628;
  public static final int ic_group_collapse_15 = 2131165629;
  /**
   * The ic_group_expand series starts directly after ic_group_collapse_15 and follows value =
   * 2131165630 + n for frame n, with n from 0 to 15. For example, frame 7 gives 2131165637. The
   * last frame, 15, gives 2131165645.
   */
  public static final int ic_group_expand_00 = 2131165630;
  public static final int ic_group_expand_01 = 2131165631;
  public static final int ic_group_expand_02 = 2131165632;
  public static final int ic_group_expand_03 = 2131165633;
  public static final int ic_group_expand_04 = 2131165634;
  public static final int ic_group_expand_05 = 2131165635;
  public static final int ic_group_expand_06 = 2131165636;
  public static final int ic_group_expand_07 = 2131165637;
  public static final int ic_group_expand_08 = 2131165638;
  public static final int ic_group_expand_09 = 2131165639;
  public static final int ic_group_expand_10 = 2131165640;
  public static final int ic_group_expand_11 = 2131165641;
  public static final int ic_group_expand_12 = 2131165642;
  public static final int ic_group_expand_13 = 2131165643;
  public static final int ic_group_expand_14 = 2131165644;
  public static final int ic_group_expand_15 = 2131165645;
  /**
   * Each ic_media_ name comes as a dark/light pair whose light value is the dark value plus 1. For
   * example, play is 2131165668 and 2131165669. The pause, play, stop order comes from
   * alphabetical sorting.
   */
  public static final int ic_media_pause_dark = 2131165666;
  public static final int ic_media_pause_light = 2131165667;
  public static final int ic_media_play_dark = 2131165668;
  public static final int ic_media_play_light = 2131165669;
  public static final int ic_media_stop_dark = 2131165670;
  public static final int ic_media_stop_light = 2131165671;
  /**
   * The ic_mr_button_connected fields interleave two themes, so the stride per frame is 2. For
   * frame n, dark = 2131165675 + 2n and light = dark + 1. Frame 30, the last, gives dark =
   * 2131165675 + 60 = 2131165735 and light = 2131165736. Frames run from 00 to 30, which makes 31
   * frames and 62 fields.
   */
  public static final int ic_mr_button_connected_00_dark = 2131165675;
  public static final int ic_mr_button_connected_00_light = 2131165676;
  public static final int ic_mr_button_connected_01_dark = 2131165677;
  public static final int ic_mr_button_connected_01_light = 2131165678;
  public static final int ic_mr_button_connected_02_dark = 2131165679;
  public static final int ic_mr_button_connected_02_light = 2131165680;
  public static final int ic_mr_button_connected_03_dark = 2131165681;
  public static final int ic_mr_button_connected_03_light = 2131165682;
  public static final int ic_mr_button_connected_04_dark = 2131165683;
  public static final int ic_mr_button_connected_04_light = 2131165684;
  public static final int ic_mr_button_connected_05_dark = 2131165685;
  public static final int ic_mr_button_connected_05_light = 2131165686;
  public static final int ic_mr_button_connected_06_dark = 2131165687;
  public static final int ic_mr_button_connected_06_light = 2131165688;
  public static final int ic_mr_button_connected_07_dark = 2131165689;
  public static final int ic_mr_button_connected_07_light = 2131165690;
  public static final int ic_mr_button_connected_08_dark = 2131165691;
  public static final int ic_mr_button_connected_08_light = 2131165692;
  public static final int ic_mr_button_connected_09_dark = 2131165693;
  public static final int ic_mr_button_connected_09_light = 2131165694;
  public static final int ic_mr_button_connected_10_dark = 2131165695;
  public static final int ic_mr_button_connected_10_light = 2131165696;
  public static final int ic_mr_button_connected_11_dark = 2131165697;
  public static final int ic_mr_button_connected_11_light = 2131165698;
  public static final int ic_mr_button_connected_12_dark = 2131165699;
  public static final int ic_mr_button_connected_12_light = 2131165700;
  public static final int ic_mr_button_connected_13_dark = 2131165701;
  public static final int ic_mr_button_connected_13_light = 2131165702;
  public static final int ic_mr_button_connected_14_dark = 2131165703;
  public static final int ic_mr_button_connected_14_light = 2131165704;
  public static final int ic_mr_button_connected_15_dark = 2131165705;
  public static final int ic_mr_button_connected_15_light = 2131165706;
  public static final int ic_mr_button_connected_16_dark = 2131165707;
  public static final int ic_mr_button_connected_16_light = 2131165708;
  public static final int ic_mr_button_connected_17_dark = 2131165709;
  public static final int ic_mr_button_connected_17_light = 2131165710;
  public static final int ic_mr_button_connected_18_dark = 2131165711;
  public static final int ic_mr_button_connected_18_light = 2131165712;
  public static final int ic_mr_button_connected_19_dark = 2131165713;
  public static final int ic_mr_button_connected_19_light = 2131165714;
  public static final int ic_mr_button_connected_20_dark = 2131165715;
  public static final int ic_mr_button_connected_20_light = 2131165716;
  public static final int ic_mr_button_connected_21_dark = 2131165717;
  public static final int ic_mr_button_connected_21_light = 2131165718;
  public static final int ic_mr_button_connected_22_dark = 2131165719;
  public static final int ic_mr_button_connected_22_light = 2131165720;
  public static final int ic_mr_button_connected_23_dark = 2131165721;
  public static final int ic_mr_button_connected_23_light = 2131165722;
  public static final int ic_mr_button_connected_24_dark = 2131165723;
  public static final int ic_mr_button_connected_24_light = 2131165724;
  public static final int ic_mr_button_connected_25_dark = 2131165725;
  public static final int ic_mr_button_connected_25_light = 2131165726;
  public static final int ic_mr_button_connected_26_dark = 2131165727;
  public static final int ic_mr_button_connected_26_light = 2131165728;
  public static final int ic_mr_button_connected_27_dark = 2131165729;
  public static final int ic_mr_button_connected_27_light = 2131165730;
  public static final int ic_mr_button_connected_28_dark = 2131165731;
  public static final int ic_mr_button_connected_28_light = 2131165732;
  public static final int ic_mr_button_connected_29_dark = 2131165733;
  public static final int ic_mr_button_connected_29_light = 2131165734;
  public static final int ic_mr_button_connected_30_dark = 2131165735;
  public static final int ic_mr_button_connected_30_light = 2131165736;
  /**
   * The ic_mr_button_connecting series begins one past ic_mr_button_connected_30_light and uses
   * the same two-per-frame layout. For frame n, dark = 2131165737 + 2n and light = dark + 1. For
   * example, frame 12 gives 2131165761 and 2131165762, and frame 30 gives 2131165797 and
   * 2131165798.
   */
  public static final int ic_mr_button_connecting_00_dark = 2131165737;
  public static final int ic_mr_button_connecting_00_light = 2131165738;
  public static final int ic_mr_button_connecting_01_dark = 2131165739;
  public static final int ic_mr_button_connecting_01_light = 2131165740;
  public static final int ic_mr_button_connecting_02_dark = 2131165741;
  public static final int ic_mr_button_connecting_02_light = 2131165742;
  public static final int ic_mr_button_connecting_03_dark = 2131165743;
  public static final int ic_mr_button_connecting_03_light = 2131165744;
  public static final int ic_mr_button_connecting_04_dark = 2131165745;
  public static final int ic_mr_button_connecting_04_light = 2131165746;
  public static final int ic_mr_button_connecting_05_dark = 2131165747;
  public static final int ic_mr_button_connecting_05_light = 2131165748;
  public static final int ic_mr_button_connecting_06_dark = 2131165749;
  public static final int ic_mr_button_connecting_06_light = 2131165750;
  public static final int ic_mr_button_connecting_07_dark = 2131165751;
  public static final int ic_mr_button_connecting_07_light = 2131165752;
  public static final int ic_mr_button_connecting_08_dark = 2131165753;
  public static final int ic_mr_button_connecting_08_light = 2131165754;
  public static final int ic_mr_button_connecting_09_dark = 2131165755;
  public static final int ic_mr_button_connecting_09_light = 2131165756;
  public static final int ic_mr_button_connecting_10_dark = 2131165757;
  public static final int ic_mr_button_connecting_10_light = 2131165758;
  public static final int ic_mr_button_connecting_11_dark = 2131165759;
  public static final int ic_mr_button_connecting_11_light = 2131165760;
  public static final int ic_mr_button_connecting_12_dark = 2131165761;
  public static final int ic_mr_button_connecting_12_light = 2131165762;
  public static final int ic_mr_button_connecting_13_dark = 2131165763;
  public static final int ic_mr_button_connecting_13_light = 2131165764;
  public static final int ic_mr_button_connecting_14_dark = 2131165765;
  public static final int ic_mr_button_connecting_14_light = 2131165766;
  public static final int ic_mr_button_connecting_15_dark = 2131165767;
  public static final int ic_mr_button_connecting_15_light = 2131165768;
  public static final int ic_mr_button_connecting_16_dark = 2131165769;
  public static final int ic_mr_button_connecting_16_light = 2131165770;
  public static final int ic_mr_button_connecting_17_dark = 2131165771;
  public static final int ic_mr_button_connecting_17_light = 2131165772;
  public static final int ic_mr_button_connecting_18_dark = 2131165773;
  public static final int ic_mr_button_connecting_18_light = 2131165774;
  public static final int ic_mr_button_connecting_19_dark = 2131165775;
  public static final int ic_mr_button_connecting_19_light = 2131165776;
  public static final int ic_mr_button_connecting_20_dark = 2131165777;
  public static final int ic_mr_button_connecting_20_light = 2131165778;
  public static final int ic_mr_button_connecting_21_dark = 2131165779;
  public static final int ic_mr_button_connecting_21_light = 2131165780;
  public static final int ic_mr_button_connecting_22_dark = 2131165781;
  public static final int ic_mr_button_connecting_22_light = 2131165782;
  public static final int ic_mr_button_connecting_23_dark = 2131165783;
  public static final int ic_mr_button_connecting_23_light = 2131165784;
  public static final int ic_mr_button_connecting_24_dark = 2131165785;
  public static final int ic_mr_button_connecting_24_light = 2131165786;
  public static final int ic_mr_button_connecting_25_dark = 2131165787;
  public static final int ic_mr_button_connecting_25_light = 2131165788;
  public static final int ic_mr_button_connecting_26_dark = 2131165789;
  public static final int ic_mr_button_connecting_26_light = 2131165790;
  public static final int ic_mr_button_connecting_27_dark = 2131165791;
  public static final int ic_mr_button_connecting_27_light = 2131165792;
  public static final int ic_mr_button_connecting_28_dark = 2131165793;
  public static final int ic_mr_button_connecting_28_light = 2131165794;
  public static final int ic_mr_button_connecting_29_dark = 2131165795;
  public static final int ic_mr_button_connecting_29_light = 2131165796;
  public static final int ic_mr_button_connecting_30_dark = 2131165797;
  public static final int ic_mr_button_connecting_30_light = 2131165798;
  /**
   * The disabled, disconnected and grey button fields continue the count without a gap, from
   * 2131165799 to 2131165803. After ic_mr_button_grey the next declared value jumps to 2131165854.
   */
  public static final int ic_mr_button_disabled_dark = 2131165799;
  public static final int ic_mr_button_disabled_light = 2131165800;
  public static final int ic_mr_button_disconnected_dark = 2131165801;
  public static final int ic_mr_button_disconnected_light = 2131165802;
  public static final int ic_mr_button_grey = 2131165803;
  /**
   * Dark and light are not adjacent for every name. Alphabetical order places speaker_group_dark
   * and speaker_group_light between ic_vol_type_speaker_dark (2131165854) and
   * ic_vol_type_speaker_light (2131165857). Pairing a light value as dark plus 1 is therefore
   * wrong here, while it does hold for ic_vol_type_tv (2131165858 and 2131165859).
   */
  public static final int ic_vol_type_speaker_dark = 2131165854;
  public static final int ic_vol_type_speaker_group_dark = 2131165855;
  public static final int ic_vol_type_speaker_group_light = 2131165856;
  public static final int ic_vol_type_speaker_light = 2131165857;
  public static final int ic_vol_type_tv_dark = 2131165858;
  public static final int ic_vol_type_tv_light = 2131165859;
  /**
   * The mr_ fields start after another jump, from 2131165859 to 2131166087. From
   * mr_button_connected_dark through mr_vol_type_audiotrack_light, the values are contiguous,
   * including the two fields that are set in the static block.
   */
  public static final int mr_button_connected_dark = 2131166087;
  public static final int mr_button_connected_light = 2131166088;
  public static final int mr_button_connecting_dark = 2131166089;
  public static final int mr_button_connecting_light = 2131166090;
  public static final int mr_button_dark = 2131166091;
  public static final int mr_button_light = 2131166092;
  public static final int mr_dialog_close_dark = 2131166093;
  public static final int mr_dialog_close_light = 2131166094;
  public static final int mr_dialog_material_background_dark = 2131166095;
  public static final int mr_dialog_material_background_light = 2131166096;
  /**
   * This is a blank final field with no initializer, so it is not a constant variable. Reads from
   * other classes fetch the field at run time instead of copying a number, and the read triggers
   * initialization of this class. The field also cannot serve as a case label in a switch. Its
   * value, 2131166097, is assigned in the static block below.
   */
  public static final int mr_group_collapse;
  /**
   * This is a blank final field like mr_group_collapse above, with the same run-time read
   * behaviour. It receives 2131166098 in the static block, one greater than mr_group_collapse,
   * which matches the alphabetical order of the two names.
   */
  public static final int mr_group_expand;
  /**
   * The value 2131166099 resumes right after the two values assigned in the static block. This
   * shows those fields take their places in the same single numbering as the inline fields.
   */
  public static final int mr_media_pause_dark = 2131166099;
  public static final int mr_media_pause_light = 2131166100;
  public static final int mr_media_play_dark = 2131166101;
  public static final int mr_media_play_light = 2131166102;
  public static final int mr_media_stop_dark = 2131166103;
  public static final int mr_media_stop_light = 2131166104;
  public static final int mr_vol_type_audiotrack_dark = 2131166105;
  public static final int mr_vol_type_audiotrack_light = 2131166106;
  /**
   * The notification fields run contiguously from 2131166112 to 2131166123 in alphabetical order.
   * They come after a jump of six from mr_vol_type_audiotrack_light.
   */
  public static final int notification_action_background = 2131166112;
  public static final int notification_bg = 2131166113;
  public static final int notification_bg_low = 2131166114;
  public static final int notification_bg_low_normal = 2131166115;
  public static final int notification_bg_low_pressed = 2131166116;
  public static final int notification_bg_normal = 2131166117;
  public static final int notification_bg_normal_pressed = 2131166118;
  public static final int notification_icon_background = 2131166119;
  public static final int notification_template_icon_bg = 2131166120;
  public static final int notification_template_icon_low_bg = 2131166121;
  public static final int notification_tile_bg = 2131166122;
  public static final int notify_panel_notification_icon_bg = 2131166123;
  /**
   * The two tooltip fields jump from 2131166123 to 2131166503. Dark and light are again adjacent
   * here, with light equal to dark plus 1.
   */
  public static final int tooltip_frame_dark = 2131166503;
  public static final int tooltip_frame_light = 2131166504;
  
  /**
   * Java requires each blank static final field to be definitely assigned exactly once, here in
   * the static initializer. Removing either assignment is a compile error, and so is assigning
   * either field twice. The block runs once, when the class is initialized. A read from another
   * class goes through the field, so it sees the assigned value instead of an inlined copy.
   */
  static
  {
    // This field is assigned before mr_group_collapse even though it is declared after it. Nothing
    // in the block reads either field, so the order of these two statements does not affect the
    // result. The value 2131166098 fills the slot between mr_group_collapse and
    // mr_media_pause_dark.
    mr_group_expand = 2131166098;
    // The value 2131166097 sits one past mr_dialog_material_background_light (2131166096). This
    // keeps the rising, alphabetical numbering of the mr_ run unbroken.
    mr_group_collapse = 2131166097;
  }
}
