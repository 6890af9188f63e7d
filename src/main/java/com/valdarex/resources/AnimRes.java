package com.valdarex.resources;

/**
 * Ids in declaration order, each one above the previous, from 0x7f010000 to 0x7f010028: 41 entries
 * in all.
 */
public final class AnimRes {

	/**
	 * Initialized static finals are compile-time constants that javac copies into callers, so
	 * changing a value needs every user recompiled.
	 */
	public static final int abc_fade_in                          = 0x7f010000;
	public static final int abc_fade_out                         = 0x7f010001;
	public static final int abc_grow_fade_in_from_bottom         = 0x7f010002;
	public static final int abc_popup_enter                      = 0x7f010003;
	public static final int abc_popup_exit                       = 0x7f010004;
	public static final int abc_shrink_fade_out_from_bottom      = 0x7f010005;
	public static final int abc_slide_in_bottom                  = 0x7f010006;
	public static final int abc_slide_in_top                     = 0x7f010007;
	public static final int abc_slide_out_bottom                 = 0x7f010008;
	public static final int abc_slide_out_top                    = 0x7f010009;
	/**
	 * Blank finals: each must be assigned exactly once in the static block, or compilation fails.
	 * They also can't be switch case labels.
	 */
	public static final int activity_backfadeleftin_close;
	public static final int activity_backfadeleftin_open;
	public static final int activity_frontfaderightout_close;
	public static final int activity_frontfaderightout_open;
	public static final int activity_hold;
	public static final int activity_slidedown_0_to_100;
	public static final int activity_slideup_100_to_0;
	/**
	 * 0x7f010011 follows activity_slideup_100_to_0 at 0x7f010010, set in the static block.
	 */
	public static final int activity_updown_alpha_invisible      = 0x7f010011;
	public static final int activity_updown_alpha_visible        = 0x7f010012;
	public static final int calendar_down_in;
	public static final int calendar_down_out;
	public static final int calendar_left_in;
	public static final int calendar_left_out;
	public static final int calendar_right_in;
	public static final int calendar_right_out;
	public static final int calendar_up_in;
	public static final int calendar_up_out;
	public static final int decelerate_cubic                     = 0x7f01001b;
	public static final int design_appbar_state_list_animator    = 0x7f01001c;
	public static final int design_bottom_sheet_slide_in         = 0x7f01001d;
	public static final int design_bottom_sheet_slide_out        = 0x7f01001e;
	public static final int design_fab_in                        = 0x7f01001f;
	public static final int design_fab_out                       = 0x7f010020;
	public static final int design_snackbar_in                   = 0x7f010021;
	public static final int design_snackbar_out                  = 0x7f010022;
	public static final int interpolator_cycle_7                 = 0x7f010023;
	public static final int popup_enter                          = 0x7f010024;
	public static final int popup_exit                           = 0x7f010025;
	/**
	 * shake gets 0x7f010026, between popup_exit and tooltip_enter.
	 */
	public static final int shake;
	public static final int tooltip_enter                        = 0x7f010027;
	public static final int tooltip_exit                         = 0x7f010028;

	// These ids are assigned at class initialization rather than as compile-time constants
	static {
		// These fill the gaps in the sequence: 0x7f01000a to 0x7f010010, then 0x7f010013 to
		// 0x7f01001a.
		activity_backfadeleftin_close        = 0x7f01000a;
		activity_backfadeleftin_open         = 0x7f01000b;
		activity_frontfaderightout_close     = 0x7f01000c;
		activity_frontfaderightout_open      = 0x7f01000d;
		activity_hold                        = 0x7f01000e;
		activity_slidedown_0_to_100          = 0x7f01000f;
		activity_slideup_100_to_0            = 0x7f010010;
		calendar_down_in                     = 0x7f010013;
		calendar_down_out                    = 0x7f010014;
		calendar_left_in                     = 0x7f010015;
		calendar_left_out                    = 0x7f010016;
		calendar_right_in                    = 0x7f010017;
		calendar_right_out                   = 0x7f010018;
		calendar_up_in                       = 0x7f010019;
		calendar_up_out                      = 0x7f01001a;
		shake                                = 0x7f010026;
	}
	
}
