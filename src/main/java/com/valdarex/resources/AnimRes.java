/*
 * Maps animation names to int resource ids, one per field, in a single ascending run. Ids with an
 * initializer are constant variables fixed at compile time; the activity_, calendar_ and shake
 * blank finals take their values from the static block when the class is initialized, so only the
 * first kind can serve where Java needs a constant.
 */
package com.valdarex.resources;

/**
 * Ids in declaration order, each one above the previous, from 0x7f030000 to 0x7f030028: 41 entries
 * in all.
 */
public final class AnimRes {

	/**
	 * Constant variables like this one are copied by javac into each class that reads them, so
	 * renumbering an id means rebuilding those readers too.
	 */
	public static final int abc_fade_in                          = 0x7f030000;
	public static final int abc_fade_out                         = 0x7f030001;
	public static final int abc_grow_fade_in_from_bottom         = 0x7f030002;
	public static final int abc_popup_enter                      = 0x7f030003;
	public static final int abc_popup_exit                       = 0x7f030004;
	public static final int abc_shrink_fade_out_from_bottom      = 0x7f030005;
	public static final int abc_slide_in_bottom                  = 0x7f030006;
	public static final int abc_slide_in_top                     = 0x7f030007;
	public static final int abc_slide_out_bottom                 = 0x7f030008;
	public static final int abc_slide_out_top                    = 0x7f030009;
	/**
	 * A blank final: with no initializer, the static block must assign it exactly once or
	 * compilation fails, and it can't be a switch case label.
	 */
	public static final int activity_backfadeleftin_close;
	public static final int activity_backfadeleftin_open;
	public static final int activity_frontfaderightout_close;
	public static final int activity_frontfaderightout_open;
	/**
	 * Gets 0x7f03000e, fifth in the first gap: 0x7f03000a plus 4.
	 */
	public static final int activity_hold;
	public static final int activity_slidedown_0_to_100;
	public static final int activity_slideup_100_to_0;
	/**
	 * 0x7f030011 follows activity_slideup_100_to_0 at 0x7f030010, set in the static block.
	 */
	public static final int activity_updown_alpha_invisible      = 0x7f030011;
	public static final int activity_updown_alpha_visible        = 0x7f030012;
	/**
	 * Eight blank finals assigned in the static block; decelerate_cubic at 0x7f03001b follows
	 * calendar_up_out, the last of them.
	 */
	public static final int calendar_down_in;
	public static final int calendar_down_out;
	public static final int calendar_left_in;
	public static final int calendar_left_out;
	public static final int calendar_right_in;
	public static final int calendar_right_out;
	public static final int calendar_up_in;
	public static final int calendar_up_out;
	/**
	 * From here through popup_exit every id is a compile-time constant again, eleven in a row from
	 * 0x7f03001b to 0x7f030025.
	 */
	public static final int decelerate_cubic                     = 0x7f03001b;
	public static final int design_appbar_state_list_animator    = 0x7f03001c;
	public static final int design_bottom_sheet_slide_in         = 0x7f03001d;
	public static final int design_bottom_sheet_slide_out        = 0x7f03001e;
	public static final int design_fab_in                        = 0x7f03001f;
	public static final int design_fab_out                       = 0x7f030020;
	public static final int design_snackbar_in                   = 0x7f030021;
	public static final int design_snackbar_out                  = 0x7f030022;
	public static final int interpolator_cycle_7                 = 0x7f030023;
	public static final int popup_enter                          = 0x7f030024;
	public static final int popup_exit                           = 0x7f030025;
	/**
	 * shake gets 0x7f030026, between popup_exit and tooltip_enter.
	 */
	public static final int shake;
	public static final int tooltip_enter                        = 0x7f030027;
	public static final int tooltip_exit                         = 0x7f030028;

	// These ids are assigned at class initialization rather than as compile-time constants
	static {
		// These fill the gaps in the sequence: 0x7f03000a to 0x7f030010, then 0x7f030013 to
		// 0x7f03001a.
		activity_backfadeleftin_close        = 0x7f03000a;
		activity_backfadeleftin_open         = 0x7f03000b;
		activity_frontfaderightout_close     = 0x7f03000c;
		activity_frontfaderightout_open      = 0x7f03000d;
		activity_hold                        = 0x7f03000e;
		activity_slidedown_0_to_100          = 0x7f03000f;
		activity_slideup_100_to_0            = 0x7f030010;
		calendar_down_in                     = 0x7f030013;
		calendar_down_out                    = 0x7f030014;
		calendar_left_in                     = 0x7f030015;
		calendar_left_out                    = 0x7f030016;
		calendar_right_in                    = 0x7f030017;
		calendar_right_out                   = 0x7f030018;
		calendar_up_in                       = 0x7f030019;
		calendar_up_out                      = 0x7f03001a;
		// Assigned after the calendar_ ids although its id is above every design_ id; the order of
		// statements here changes no value.
		shake                                = 0x7f030026;
	}
	
}
