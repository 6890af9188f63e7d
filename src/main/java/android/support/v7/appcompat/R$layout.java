/*
 * Holds integer constants, one per layout name, so other code can refer to a layout by name rather
 * than by a raw number. The class has only public static final int fields, with no methods or
 * mutable state, so nothing needs initialising and calls need no order. Each field is a
 * compile-time constant, which Java copies into any class that reads it, so a changed value
 * reaches those classes only after they are recompiled.
 */
package android.support.v7.appcompat;

public final class R$layout {
	/**
	 * Declaration order does not follow value order: this entry ends in 0x0004 while the next ends
	 * in 0x0003, so find values by name, not by position.
	 */
	public static final int abc_action_menu_layout = 0x7f0b0004;
	public static final int abc_action_menu_item_layout = 0x7f0b0003;
	/**
	 * At 0x7f0b0000 this is the lowest value in the class; from here up to
	 * abc_select_dialog_material at 0x7f0b001a the values form an unbroken run of 27, each used
	 * once.
	 */
	public static final int abc_action_bar_title_item = 0x7f0b0000;
	
	public static final int abc_action_mode_close_item_material = 0x7f0b0006;
	public static final int abc_expanded_menu_layout =0x7f0b000d;
	public static final int abc_list_menu_item_checkbox =0x7f0b000e;
	public static final int abc_list_menu_item_icon =0x7f0b000f;
	public static final int abc_list_menu_item_layout =0x7f0b0010;
	public static final int abc_list_menu_item_radio =0x7f0b0011;
	public static final int abc_search_dropdown_item_icons_2line =0x7f0b0018;
	public static final int abc_search_view =0x7f0b0019;
	public static final int support_simple_spinner_dropdown_item =0x7f0b00f7;
	public static final int abc_dialog_title_material =0x7f0b000c;
	public static final int abc_popup_menu_header_item_layout =0x7f0b0012;
	public static final int abc_popup_menu_item_layout =0x7f0b0013;
	public static final int abc_screen_simple =0x7f0b0015;
	public static final int abc_screen_simple_overlay_action_mode =0x7f0b0016;
	public static final int abc_screen_toolbar =0x7f0b0017;
	public static final int tooltip =0x7f0b0109;
	public static final int abc_activity_chooser_view =0x7f0b0007;
	public static final int abc_activity_chooser_view_list_item =0x7f0b0008;
	public static final int abc_action_bar_up_container =0x7f0b0001;
	public static final int abc_action_bar_view_list_nav_layout =0x7f0b0002;
	public static final int abc_action_mode_bar =0x7f0b0005;
	public static final int abc_alert_dialog_button_bar_material =0x7f0b0009;
	public static final int abc_alert_dialog_material =0x7f0b000a;
	public static final int abc_alert_dialog_title_material =0x7f0b000b;
	public static final int abc_screen_content_include =0x7f0b0014;
	public static final int abc_select_dialog_material =0x7f0b001a;
	/**
	 * The notification entries run without gaps from 0x7f0b00b3 to 0x7f0b00c1, fifteen values in
	 * declaration order.
	 */
	public static final int notification_action =0x7f0b00b3;
	public static final int notification_action_tombstone =0x7f0b00b4;
	public static final int notification_media_action =0x7f0b00b5;
	public static final int notification_media_cancel_action =0x7f0b00b6;
	public static final int notification_template_big_media =0x7f0b00b7;
	public static final int notification_template_big_media_custom =0x7f0b00b8;
	public static final int notification_template_big_media_narrow =0x7f0b00b9;
	public static final int notification_template_big_media_narrow_custom =0x7f0b00ba;
	public static final int notification_template_custom_big =0x7f0b00bb;
	public static final int notification_template_icon_group =0x7f0b00bc;
	public static final int notification_template_lines_media =0x7f0b00bd;
	public static final int notification_template_media =0x7f0b00be;
	public static final int notification_template_media_custom =0x7f0b00bf;
	public static final int notification_template_part_chronometer =0x7f0b00c0;
	public static final int notification_template_part_time =0x7f0b00c1;
	/**
	 * Like every other constant here, these keep the 0x7f0b upper half, and no value in the class
	 * repeats.
	 */
	public static final int select_dialog_item_material =0x7f0b00cb;
	public static final int select_dialog_multichoice_material =0x7f0b00cc;
	public static final int select_dialog_singlechoice_material =0x7f0b00cd;
}
