/*
 * Holds integer constants, one per string name, in the same form as the layout constants: public
 * static final ints with no methods, state or required call order, which Java copies into any
 * class that reads them.
 */
package android.support.v7.appcompat;

public final class R$string {
    /**
     * From here to abc_toolbar_collapse_description the values run without gaps from 0x7f0f0021 to
     * 0x7f0f003f, 31 entries, each used once, all sharing the 0x7f0f upper half.
     */
    public static final int abc_action_bar_home_description =0x7f0f0021;
    public static final int abc_action_bar_home_description_format=0x7f0f0022;
    public static final int abc_action_bar_home_subtitle_description_format=0x7f0f0023;
    public static final int abc_action_bar_up_description=0x7f0f0024;
    public static final int abc_action_menu_overflow_description=0x7f0f0025;
    public static final int abc_action_mode_done=0x7f0f0026;
    public static final int abc_activity_chooser_view_see_all=0x7f0f0027;
    public static final int abc_activitychooserview_choose_application =0x7f0f0028;
    public static final int abc_capital_off =0x7f0f0029;
    public static final int abc_capital_on =0x7f0f002a;
    /**
     * The twelve font family entries occupy 0x7f0f002b through 0x7f0f0036 in declaration order.
     */
    public static final int abc_font_family_body_1_material=0x7f0f002b;
    public static final int abc_font_family_body_2_material =0x7f0f002c;
    public static final int abc_font_family_button_material =0x7f0f002d;
    public static final int abc_font_family_caption_material=0x7f0f002e;
    public static final int abc_font_family_display_1_material =0x7f0f002f;
    public static final int abc_font_family_display_2_material =0x7f0f0030;
    public static final int abc_font_family_display_3_material =0x7f0f0031;
    public static final int abc_font_family_display_4_material=0x7f0f0032;
    public static final int abc_font_family_headline_material =0x7f0f0033;
    public static final int abc_font_family_menu_material =0x7f0f0034;
    public static final int abc_font_family_subhead_material =0x7f0f0035;
    public static final int abc_font_family_title_material =0x7f0f0036;
    public static final int abc_search_hint =0x7f0f0037;
    public static final int abc_searchview_description_clear =0x7f0f0038;
    public static final int abc_searchview_description_query =0x7f0f0039;
    public static final int abc_searchview_description_search=0x7f0f003a;
    public static final int abc_searchview_description_submit =0x7f0f003b;
    public static final int abc_searchview_description_voice=0x7f0f003c;
    public static final int abc_shareactionprovider_share_with=0x7f0f003d;
    public static final int abc_shareactionprovider_share_with_application=0x7f0f003e;
    public static final int abc_toolbar_collapse_description=0x7f0f003f;
    /**
     * The last two entries sit well outside that run, at 0x7f0f02fd and 0x7f0f0323, so the values
     * do not form one dense range; the gap from 0x7f0f003f to the first of them is 0x2be, or 702.
     */
    public static final int search_menu_title =0x7f0f02fd;
    public static final int status_bar_notification_info_overflow =0x7f0f0323;
}
