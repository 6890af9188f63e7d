/*
 * Holds a flat table of named int constants, grouped in the source by name prefix, with no methods
 * and no instance state. Most fields get their value inline, which makes them compile-time
 * constants: any class compiled against this one copies the number into its own code, and reading
 * one does not initialize this class. The rest are blank finals filled by the static initializer
 * at the end, so callers read those at run time, and the first such read runs that initializer
 * once. The numbers rise with the ASCII order of the field names rather than with declaration
 * order, from 2131099648 up to 2131100283. Nothing here writes a field after initialization;
 * callers only read them.
 */
package com.valdarex.resources;

/**
 * Final, so no subclass can add to or shadow these constants through it; all of its fields are
 * static and are read as ResourceIds2.name.
 */
public final class ResourceIds2 {
	
	/**
	 * Blank final, set in the static initializer, so the compiler rejects the class if that block
	 * skips it or assigns it twice. Callers get 2131099723 only at run time, and the first such
	 * read from another class initializes ResourceIds2.
	 */
	public static final int ad_banner_height;
	
	/**
	 * titBarHeight and titSubBarHeight are blank finals, while the rest of the titBar group is
	 * inline; their values 2131100263 and 2131100267 sit among the inline ones, so the split
	 * changes how callers bind to them, not the numbers.
	 */
	public static final int titBarHeight;
	public static final int titSubBarHeight;
	/**
	 * Inline initializers make these compile-time constants: a class compiled against this one
	 * stores 2131100265 itself, so changing the value here has no effect on that class until it is
	 * recompiled too.
	 */
	public static final int titBarPaddingHorz                           		= 2131100265;
	/**
	 * Declaration order is not numeric order here: in ASCII name order, BtnMarginHorz, BtnPadding,
	 * BtnWHeight, Height, MinTextSize, PaddingHorz and TextSize take 2131100260 through 2131100266
	 * in steps of one.
	 */
	public static final int titBarBtnWHeight                            		= 2131100262;
	public static final int titBarBtnMarginHorz                         		= 2131100260;
	public static final int titBarTextSize                              		= 2131100266;
	public static final int titBarMinTextSize                           		= 2131100264;
	public static final int titBarBtnPadding                            		= 2131100261;	
	
	/**
	 * The twoBtnType values count down with declaration order, from 2131100279 to 2131100276,
	 * which is the ASCII order of their suffixes reversed: DividerMarginVert, DividerWidth,
	 * LayoutHeight, TextSize.
	 */
	public static final int twoBtnTypeTextSize                          		= 2131100279;
	public static final int twoBtnTypeLayoutHeight                      		= 2131100278;
	public static final int twoBtnTypeDividerWidth                      		= 2131100277;
	public static final int twoBtnTypeDividerMarginVert                 		= 2131100276;
	/**
	 * btnSwitchTypeTextSize is a blank final whose value, 2131099749, is set in the static
	 * initializer and lies far from the twoBtnType numbers beside it, so neighbouring lines do not
	 * mean neighbouring values.
	 */
	public static final int btnSwitchTypeTextSize;
	
	/**
	 * The compat_ values 2131099813 to 2131099817 come right after the common_ group's 2131099805
	 * to 2131099812 and before contextmenu_crop_icon_size at 2131099818, following the ASCII order
	 * of the prefixes.
	 */
	public static final int compat_button_inset_horizontal_material     		= 2131099813;
	public static final int compat_button_inset_vertical_material       		= 2131099814;
	public static final int compat_button_padding_horizontal_material   		= 2131099815;
	public static final int compat_button_padding_vertical_material     		= 2131099816;
	public static final int compat_control_corner_material              		= 2131099817;
	/**
	 * The notification_ group rises with the ASCII order of its names, from 2131100085 for
	 * notification_action_icon_size to 2131100099 for notification_top_pad_large_text, with no
	 * unused number in between; the order written here does not follow that.
	 */
	public static final int notification_large_icon_height              		= 2131100089;
	public static final int notification_large_icon_width               		= 2131100090;
	public static final int notification_subtext_size                   		= 2131100097;
	public static final int notification_big_circle_margin              		= 2131100087;
	public static final int notification_small_icon_size_as_large       		= 2131100096;
	public static final int notification_small_icon_background_padding  		= 2131100095;
	public static final int notification_right_icon_size                		= 2131100093;
	public static final int notification_main_column_padding_top        		= 2131100091;
	public static final int notification_media_narrow_margin            		= 2131100092;
	public static final int notification_right_side_padding_top         		= 2131100094;
	public static final int notification_action_text_size               		= 2131100086;
	public static final int notification_action_icon_size               		= 2131100085;
	public static final int notification_content_margin_start           		= 2131100088;
	public static final int notification_top_pad                        		= 2131100098;
	public static final int notification_top_pad_large_text             		= 2131100099;
	/**
	 * The abc_ group spans 2131099648 to 2131099721 and holds the lowest values in the class;
	 * abc_action_bar_content_inset_material, declared further down, has the smallest, 2131099648.
	 */
	public static final int abc_action_bar_default_height_material      		= 2131099650;
	public static final int abc_action_bar_overflow_padding_end_material		= 2131099655;
	public static final int abc_action_bar_overflow_padding_start_material		= 2131099656;
	public static final int abc_action_bar_icon_vertical_padding_material		= 2131099654;
	public static final int abc_action_bar_subtitle_top_margin_material 		= 2131099661;
	public static final int abc_action_bar_subtitle_bottom_margin_material		= 2131099660;
	public static final int abc_action_bar_elevation_material           		= 2131099653;
	public static final int abc_action_bar_default_padding_end_material 		= 2131099651;
	public static final int abc_action_bar_default_padding_start_material		= 2131099652;
	public static final int abc_action_bar_stacked_max_height           		= 2131099658;
	public static final int abc_action_bar_stacked_tab_max_width        		= 2131099659;
	public static final int abc_action_button_min_height_material       		= 2131099662;
	public static final int abc_action_button_min_width_material        		= 2131099663;
	public static final int abc_action_button_min_width_overflow_material		= 2131099664;
	public static final int abc_alert_dialog_button_bar_height          		= 2131099665;
	/**
	 * From abc_button_inset_horizontal_material at 2131099666 to abc_control_padding_material at
	 * 2131099674, declaration order matches both name order and numeric order, unlike the action
	 * bar lines above.
	 */
	public static final int abc_button_inset_horizontal_material                = 2131099666;
	public static final int abc_button_inset_vertical_material                  = 2131099667;
	public static final int abc_button_padding_horizontal_material              = 2131099668;
	public static final int abc_button_padding_vertical_material                = 2131099669;
	public static final int abc_cascading_menus_min_smallest_width      		= 2131099670;
	public static final int abc_config_prefDialogWidth                          = 2131099671;
	public static final int abc_control_corner_material                         = 2131099672;
	public static final int abc_control_inset_material                          = 2131099673;
	public static final int abc_control_padding_material                        = 2131099674;
	public static final int abc_dialog_fixed_height_major                       = 2131099675;
	public static final int abc_dialog_fixed_height_minor                       = 2131099676;
	public static final int abc_dialog_fixed_width_major                        = 2131099677;
	public static final int abc_dialog_fixed_width_minor                        = 2131099678;
	public static final int abc_dialog_list_padding_bottom_no_buttons           = 2131099679;
	public static final int abc_dialog_list_padding_top_no_title                = 2131099680;
	public static final int abc_dialog_min_width_major                          = 2131099681;
	public static final int abc_dialog_min_width_minor                          = 2131099682;
	public static final int abc_dialog_padding_material                         = 2131099683;
	public static final int abc_dialog_padding_top_material                     = 2131099684;
	public static final int abc_dialog_title_divider_material                   = 2131099685;
	/**
	 * The dark and light names differ only in their suffix, and their values 2131099686 and
	 * 2131099687 differ by one; nothing here ties the pair together, so a caller comparing an int
	 * has to name the exact field.
	 */
	public static final int abc_disabled_alpha_material_dark                    = 2131099686;
	public static final int abc_disabled_alpha_material_light                   = 2131099687;
	public static final int abc_dropdownitem_icon_width                         = 2131099688;
	public static final int abc_dropdownitem_text_padding_left                  = 2131099689;
	public static final int abc_dropdownitem_text_padding_right                 = 2131099690;
	public static final int abc_edit_text_inset_bottom_material                 = 2131099691;
	public static final int abc_edit_text_inset_horizontal_material             = 2131099692;
	public static final int abc_edit_text_inset_top_material                    = 2131099693;
	public static final int abc_floating_window_z                               = 2131099694;
	public static final int abc_list_item_padding_horizontal_material           = 2131099695;
	public static final int abc_panel_menu_list_width                           = 2131099696;
	public static final int abc_progress_bar_height_material                    = 2131099697;
	public static final int abc_search_view_preferred_height                    = 2131099698;
	public static final int abc_search_view_preferred_width                     = 2131099699;
	public static final int abc_seekbar_track_background_height_material        = 2131099700;
	public static final int abc_seekbar_track_progress_height_material          = 2131099701;
	public static final int abc_select_dialog_padding_start_material            = 2131099702;
	public static final int abc_switch_padding                                  = 2131099703;
	/**
	 * From abc_text_size_body_1_material at 2131099704 to abc_text_size_title_material_toolbar at
	 * 2131099721, each line is one above the previous: eighteen constants with no gaps.
	 */
	public static final int abc_text_size_body_1_material                       = 2131099704;
	public static final int abc_text_size_body_2_material                       = 2131099705;
	public static final int abc_text_size_button_material                       = 2131099706;
	public static final int abc_text_size_caption_material                      = 2131099707;
	public static final int abc_text_size_display_1_material                    = 2131099708;
	public static final int abc_text_size_display_2_material                    = 2131099709;
	public static final int abc_text_size_display_3_material                    = 2131099710;
	public static final int abc_text_size_display_4_material                    = 2131099711;
	public static final int abc_text_size_headline_material                     = 2131099712;
	public static final int abc_text_size_large_material                        = 2131099713;
	public static final int abc_text_size_medium_material                       = 2131099714;
	public static final int abc_text_size_menu_header_material                  = 2131099715;
	public static final int abc_text_size_menu_material                         = 2131099716;
	public static final int abc_text_size_small_material                        = 2131099717;
	public static final int abc_text_size_subhead_material                      = 2131099718;
	public static final int abc_text_size_subtitle_material_toolbar             = 2131099719;
	public static final int abc_text_size_title_material                        = 2131099720;
	public static final int abc_text_size_title_material_toolbar                = 2131099721;
	

	/**
	 * highlight_ and hint_ run 2131099920 to 2131099926 in declaration order, after
	 * groupset_title_textview_cx at 2131099919 and before
	 * item_touch_helper_max_drag_scroll_per_frame at 2131099927.
	 */
	public static final int highlight_alpha_material_colored            = 2131099920;
	public static final int highlight_alpha_material_dark               = 2131099921;
	public static final int highlight_alpha_material_light              = 2131099922;
	public static final int hint_alpha_material_dark                    = 2131099923;
	public static final int hint_alpha_material_light                   = 2131099924;
	public static final int hint_pressed_alpha_material_dark            = 2131099925;
	public static final int hint_pressed_alpha_material_light           = 2131099926;


	/**
	 * These three abc_action_bar_ constants sit apart from their group in the source. Even so,
	 * 2131099648 and 2131099649 are the two smallest values in the class, and 2131099657 falls
	 * between abc_action_bar_overflow_padding_start_material and
	 * abc_action_bar_stacked_max_height.
	 */
	public static final int abc_action_bar_content_inset_with_nav                = 2131099649;
	public static final int abc_action_bar_content_inset_material                = 2131099648;
	public static final int abc_action_bar_progress_bar_size                     = 2131099657;
	
	/**
	 * text_dropdown_ values lie in 2131100239 to 2131100252. The padding lines show the numbering
	 * follows the names, not the order written here: bottom is 2131100240, left 2131100241, right
	 * 2131100242 and top 2131100243.
	 */
	public static final int text_dropdown_align_width                    		 = 2131100245;
	public static final int text_dropdown_align_list_width              		 = 2131100244;
	public static final int text_dropdown_align_list_item_height         		 = 2131100239;
	public static final int text_dropdown_align_list_item_padding_left   		 = 2131100241;
	public static final int text_dropdown_align_list_item_padding_right  		 = 2131100242;
	public static final int text_dropdown_align_list_item_padding_top    		 = 2131100243;
	public static final int text_dropdown_align_list_item_padding_bottom 		 = 2131100240;
	public static final int text_dropdown_font_name_width                		 = 2131100247;
	public static final int text_dropdown_font_name_end_size             		 = 2131100246;
	public static final int text_dropdown_font_size_width                		 = 2131100249;
	public static final int text_dropdown_font_size                      		 = 2131100248;
	/**
	 * text_dropdown_height, 2131100250, comes after text_dropdown_font_size_width at 2131100249
	 * because 'h' sorts after 'f', even though text_dropdown_font_size is declared below
	 * font_size_width.
	 */
	public static final int text_dropdown_height                    			 = 2131100250;
	public static final int text_dropdown_position_y                    		 = 2131100251;
	public static final int text_dropdown_window_elevation_value        		 = 2131100252;
	/**
	 * text_font_color_popup_ values run 2131100253 to 2131100255 in declaration order;
	 * text_scrollview_vi_start_x takes the next number, 2131100256.
	 */
	public static final int text_font_color_popup_height                		 = 2131100253;
	public static final int text_font_color_popup_margine_bottom        		 = 2131100254;
	public static final int text_font_color_popup_min_y                 		 = 2131100255;
	public static final int text_scrollview_vi_start_x                  		 = 2131100256;
	/**
	 * text_body_layout_height, 2131100238, is one below the first text_dropdown_ value,
	 * 2131100239, matching 'b' sorting before 'd'.
	 */
	public static final int text_body_layout_height                              = 2131100238;

	/**
	 * In the apen group only apenPenImgWH, apenPenSizeWH and the two apenButtonLine constants are
	 * compile-time constants. The other apen fields are blank finals that the static initializer
	 * fills with numbers from 2131099724 to 2131099740, around these inline ones.
	 */
	public static final int apenPenImgWH			                             = 2131099730;
	
	public static final int apenPenSizeWH		                                 = 2131099732;
	/**
	 * apenPenSizeSelectedWH (2131099731) sits between apenPenImgWH (2131099730) and apenPenSizeWH
	 * (2131099732): 'PenS' sorts after 'PenI', and 'SizeS' sorts before 'SizeW'.
	 */
	public static final int apenPenSizeSelectedWH;

	/**
	 * apenColorCircleSelectedWH is 2131099728 and apenColorCircleWH is 2131099729, so the Selected
	 * name gets the smaller number because 'S' sorts before 'W'.
	 */
	public static final int apenColorCircleWH;
	public static final int apenColorCircleSelectedWH;

	/**
	 * The Height/Width pair is also numbered by name: apenAddImgMinHeight gets 2131099724 and
	 * apenAddImgMinWidth 2131099725, the reverse of the declaration order.
	 */
	public static final int apenAddImgMinWidth;
	public static final int apenAddImgMinHeight;
	
	public static final int apenButtonLineHeight                                 = 2131099726;
	public static final int apenButtonLinePaddingHorz                                 = 2131099727;

	/**
	 * The seven apenTooltip blank finals take 2131099734 to 2131099740 in this order:
	 * DefaultHeight, DefaultWidth, HolderInnerSize, HolderSize, TxtSizeBig, TxtSizeNormal,
	 * TxtSizeSmall.
	 */
	public static final int apenTooltipTxtSizeNormal;
	public static final int apenTooltipTxtSizeSmall;
	public static final int apenTooltipTxtSizeBig;
	public static final int apenTooltipDefaultWidth;
	public static final int apenTooltipDefaultHeight;
	public static final int apenTooltipHolderSize;
	public static final int apenTooltipHolderInnerSize;

	/**
	 * apenScrollBarWidth, 2131099733, is the last apen value before the tooltip run. The number
	 * after 2131099740 goes to beautify_option_reset_button_height, 2131099741.
	 */
	public static final int apenScrollBarWidth;

	/**
	 * The submmCtnt group mixes inline constants with two blank finals, submmCtntBgMargin and
	 * submmCtntBgPadding, which take the group's lowest numbers, 2131100196 and 2131100197,
	 * because 'Bg' sorts first.
	 */
	public static final int submmCtntMarginLeft                                  = 2131100200;
	public static final int submmCtntMarginTop                                   = 2131100202;
	public static final int submmCtntMarginRight                                 = 2131100201;
	public static final int submmCtntMarginBottom                                = 2131100199;
	public static final int submmCtntBgMargin;
	public static final int submmCtntBgPadding;
	public static final int submmCtntPairBtnWHeight                              = 2131100203;
	public static final int submmCtntPhotoBtnWHeight                             = 2131100205;
	/**
	 * submmCtntTodoRowHeight, 2131100210, is the highest submmCtnt value, and
	 * tabBarBottomLineHeight takes the next number, 2131100211.
	 */
	public static final int submmCtntTodoRowHeight                               = 2131100210;
	public static final int submmCtntTodoAlarmTxtSize                            = 2131100209;
	
	/**
	 * In name order, LocationMaxHeight gets 2131100198 and the four margins follow as bottom
	 * 2131100199, left 2131100200, right 2131100201, top 2131100202.
	 */
	public static final int submmCtntLocationMaxHeight                           = 2131100198;
	public static final int submmCtntPairImgMaxHeight                            = 2131100204;
	public static final int submmCtntPhotoMaxHeight                              = 2131100208;
	public static final int submmCtntPhotoCapPaddingHorz                         = 2131100206;
	public static final int submmCtntPhotoCapTextSize                            = 2131100207;

	/**
	 * tabBar values run 2131100211 to 2131100215 in declaration order, which here matches the
	 * ASCII order of their names.
	 */
	public static final int tabBarBottomLineHeight                               = 2131100211;
	public static final int tabBarHeight                               = 2131100212;
	public static final int tabBarItemSelectLineHeight                               = 2131100213;
	public static final int tabBarItemSortImgMarginLeft                               = 2131100214;
	public static final int tabBarItemTxtSize                               = 2131100215;
	/**
	 * mainFooterHeight and navbarHeight are blank finals set to 2131099941 and 2131100084. The
	 * inline familyEvtBottomHeight between them is 2131099905, so adjacent lines here are far
	 * apart in value.
	 */
	public static final int mainFooterHeight;
	public static final int familyEvtBottomHeight                                   = 2131099905;
	public static final int navbarHeight;

	/**
	 * mainGridMenu spans 2131099945 to 2131099952. In name order: ColumnWidth 2131099945,
	 * HorzSpacing 2131099946, the two ShowBtnMarginBottom blank finals 2131099947 and 2131099948,
	 * then MarginRight, Padding, WH and VertSpacing up to 2131099952.
	 */
	public static final int mainGridMenuVertSpacing                          = 2131099952;
	public static final int mainGridMenuHorzSpacing                          = 2131099946;
	public static final int mainGridMenuColumnWidth                          = 2131099945;
	public static final int mainGridMenuShowBtnWH                          = 2131099951;
	/**
	 * mainGridMenuShowBtnMarginBottom1 and 2 are blank finals, so a caller gets 2131099947 or
	 * 2131099948 at run time rather than having the value stored in its own code.
	 */
	public static final int mainGridMenuShowBtnMarginBottom1;
	public static final int mainGridMenuShowBtnMarginBottom2;
	public static final int mainGridMenuShowBtnMarginRight                          = 2131099949;
	public static final int mainGridMenuShowBtnPadding                          = 2131099950;

	/**
	 * mainGridItem values 2131099942 to 2131099944 come right after mainFooterHeight's 2131099941
	 * and before mainGridMenuColumnWidth's 2131099945, since 'I' sorts between 'F' and 'M'.
	 */
	public static final int mainGridItemFrmRadius                          = 2131099942;
	public static final int mainGridItemInRectRadius                          = 2131099944;
	public static final int mainGridItemInRectPadding                          = 2131099943;

	/**
	 * main_item_popup_cx, 2131099959, is above every mainKbdBar value (up to 2131099958) because
	 * '_' sorts after the capital letters that follow 'main' in those names.
	 */
	public static final int main_item_popup_cx                          = 2131099959;

	/**
	 * comListViewDividerHeight, 2131099804, comes just before the common_ run that starts at
	 * 2131099805, since 'L' sorts before 'm'.
	 */
	public static final int comListViewDividerHeight                          = 2131099804;

	/**
	 * Here the three blank finals take 2131099953 to 2131099955 and the three inline constants
	 * take 2131099956 to 2131099958. mainKbdBarItemsHeight (2131099956) follows mainKbdBarItemWH
	 * (2131099955) because 's' sorts after 'W'.
	 */
	public static final int mainKbdBarHeight;
	public static final int mainKbdBarItemsHeight                          = 2131099956;
	public static final int mainKbdBarItemWH;
	public static final int mainKbdBarItemMarginLeft;
	public static final int mainKbdBarMoveBtnWidth                          = 2131099957;
	public static final int mainKbdBarTxtSize                          = 2131099958;

	/**
	 * srchTit values are 2131100185 to 2131100189. Apart from srchTitTextWidth, the highest, they
	 * count down with declaration order to IconMarginRight.
	 */
	public static final int srchTitTextSize                                = 2131100188;
	public static final int srchTitTextWidth                              = 2131100189;
	public static final int srchTitOptionTxtSize                              = 2131100187;
	public static final int srchTitIconWH                              = 2131100186;
	public static final int srchTitIconMarginRight                              = 2131100185;

	/**
	 * srchLine sorts before srchTit, so these three take the lower numbers 2131100182 to
	 * 2131100184, starting with DateWidth.
	 */
	public static final int srchLinePaddingHorz                              = 2131100183;
	public static final int srchLinePaddingVert                              = 2131100184;
	public static final int srchLineDateWidth                              = 2131100182;

	/**
	 * galleryThumbHeight (2131099906) and galleryThumbWidth (2131099908) are not adjacent, because
	 * galleryThumbLinePaddingVert, 2131099907, sorts between them.
	 */
	public static final int galleryThumbWidth                              = 2131099908;
	public static final int galleryThumbHeight                              = 2131099906;
	public static final int galleryThumbLinePaddingVert                              = 2131099907;

	/**
	 * The contextmenu_ constants fill 2131099818 to 2131099846 with no unused number.
	 * contextmenu_crop_ takes the first seven, 2131099818 to 2131099824, and the entries in this
	 * block take 2131099825 to 2131099846.
	 */
	public static final int contextmenu_item_width                              = 2131099839;
	public static final int contextmenu_item_height                              = 2131099832;
	public static final int contextmenu_item_icon_size                              = 2131099834;
	public static final int contextmenu_item_text_size                              = 2131099837;
	public static final int contextmenu_item_drawable_padding                              = 2131099831;
	public static final int contextmenu_item_left_padding                              = 2131099835;
	public static final int contextmenu_item_right_padding                              = 2131099836;
	public static final int contextmenu_item_bottom_padding                              = 2131099830;
	public static final int contextmenu_item_top_padding                              = 2131099838;
	public static final int contextmenu_item_horizontal_padding                              = 2131099833;
	/**
	 * The three contextmenu_seperater_ constants are numbered by suffix: height 2131099843,
	 * padding 2131099844, width 2131099845, not in the padding, width, height order written here.
	 */
	public static final int contextmenu_seperater_padding                              = 2131099844;
	public static final int contextmenu_seperater_width                              = 2131099845;
	public static final int contextmenu_seperater_height                              = 2131099843;
	/**
	 * contextmenu_popup_window_height (2131099841) and contextmenu_popup_window_scroll_delta
	 * (2131099842) sit just above contextmenu_more_item_width (2131099840), which is declared
	 * further down.
	 */
	public static final int contextmenu_popup_window_height                              = 2131099841;
	public static final int contextmenu_popup_window_scroll_delta                              = 2131099842;
	public static final int contextmenu_expended_width                              = 2131099828;
	public static final int contextmenu_text_size                              = 2131099846;
	public static final int contextmenu_icon_size                              = 2131099829;
	public static final int contextmenu_expended_icon_size                              = 2131099827;
	public static final int contextmenu_divider_padding                              = 2131099825;
	public static final int contextmenu_divider_width                              = 2131099826;
	public static final int contextmenu_more_item_width                              = 2131099840;
	
	/**
	 * In contextmenu_crop_, the item_ constants 2131099819 to 2131099823 lie between
	 * contextmenu_crop_icon_size at 2131099818 and contextmenu_crop_text_size at 2131099824.
	 */
	public static final int contextmenu_crop_item_text_size                          = 2131099822;
	public static final int contextmenu_crop_item_icon_size                          = 2131099820;
	public static final int contextmenu_crop_item_width                              = 2131099823;
	public static final int contextmenu_crop_item_height                              = 2131099819;
	public static final int contextmenu_crop_item_popup_window_height                    = 2131099821;
	public static final int contextmenu_crop_icon_size                              	 = 2131099818;
	public static final int contextmenu_crop_text_size                          = 2131099824;

	/**
	 * The pen_ group spans 2131100101 to 2131100129. Its highest value is
	 * pen_total_layout_height_normal, declared first, and its lowest is
	 * pen_beautify_style_button_height, declared further down.
	 */
	public static final int pen_total_layout_height_normal                          = 2131100129;
	public static final int pen_title_layout_height                                 = 2131100128;
	public static final int pen_body_layout_height_beatify_rainbow                  = 2131100104;
	public static final int pen_pen_type_layout_height                              = 2131100123;
	public static final int pen_pen_preview_layout_height                           = 2131100118;
	public static final int pen_pen_preview_layout_width                             = 2131100120;
	public static final int pen_pen_preview_layout_margin_bottom                    = 2131100119;
	public static final int pen_color_palette_layout_height                         = 2131100107;
	public static final int pen_seekbar_layout_height                               = 2131100127;
	public static final int pen_montblanc_style_layout_height                       = 2131100114;

	/**
	 * pen_pen_ constants run 2131100116 to 2131100125 in name order: alpha_preview_height,
	 * button_selected_height, the three preview_layout entries, the two type_button entries,
	 * type_layout_height and the two type_scroll_view entries.
	 */
	public static final int pen_pen_button_selected_height                          = 2131100117;
	public static final int pen_pen_type_button_height                              = 2131100121;
	public static final int pen_pen_type_button_width                               = 2131100122;
	public static final int pen_pen_type_scroll_view_height                         = 2131100124;
	public static final int pen_pen_type_scroll_view_side_padding                   = 2131100125;
	public static final int pen_color_gradation_width                               = 2131100106;
	public static final int pen_color_gradation_height                              = 2131100105;
	public static final int pen_favorite_layout_portrait_margin_top                 = 2131100108;
	public static final int pen_beautify_style_button_height                        = 2131100101;
	public static final int pen_beautify_style_button_width                         = 2131100102;
	public static final int pen_beutify_reset_button_height                         = 2131100103;
	public static final int pen_pen_alpha_preview_height                            = 2131100116;
	public static final int pen_preset_bitmap_width                                 = 2131100126;
	public static final int pen_montblanc_style_button_width                        = 2131100113;
	public static final int pen_montblanc_style_button_height                       = 2131100109;
	public static final int pen_montblanc_style_button_right_top                    = 2131100112;
	public static final int pen_montblanc_style_button_left_margin                  = 2131100110;
	public static final int pen_montblanc_style_button_right_margin                 = 2131100111;
	public static final int pen_montblanc_text_size                                 = 2131100115;
	
	/**
	 * The calendar fields are split between inline constants and blank finals but share 2131099750
	 * to 2131099757. DiaryEmotIconWH has 2131099750, DiaryIconWH 2131099751, the four Header
	 * fields 2131099752 to 2131099755, then LineWidth and SolarDayTxtSize.
	 */
	public static final int calendarHeaderBtnSize                                 = 2131099752;
	public static final int calendarHeaderHeight;
	public static final int calendarHeaderDayOfWeekHeight                                 = 2131099753;
	public static final int calendarHeaderTitHeight                                 = 2131099755;
	public static final int calendarLineWidth;
	public static final int calendarSolarDayTxtSize;
	public static final int calendarDiaryIconWH;
	public static final int calendarDiaryEmotIconWH;
	/**
	 * scheduleHeaderHeight is a blank final set to 2131100148, between remover_total_layout_height
	 * (2131100147) and seekbar_button_image_margin (2131100149).
	 */
	public static final int scheduleHeaderHeight;

	/**
	 * memoEdit fields fill 2131100045 to 2131100052. Of the two blank finals, memoEditFooterHeight
	 * takes the lower number, 2131100045, and the three memoEditTagItem fields take 2131100050 to
	 * 2131100052.
	 */
	public static final int memoEditHeaderHeight;
	public static final int memoEditFooterHeight;
	public static final int memoEditPintPointHeight                                 = 2131100047;
	public static final int memoEditTagBarHeight                                 = 2131100048;
	public static final int memoEditTagBarPintPointHeight                                 = 2131100049;
	public static final int memoEditTagItemHeight;
	public static final int memoEditTagItemMarginLeft;
	public static final int memoEditTagItemPaddingHorz;

	/**
	 * memoInfo values run 2131100053 to 2131100057. The two blank finals,
	 * memoInfoSubmemoIconPadding and memoInfoSubmemoIconWH, take the top two numbers because 'S'
	 * sorts after 'I' and 'R'.
	 */
	public static final int memoInfoIconWH                                 = 2131100053;
	public static final int memoInfoRowHeight                                 = 2131100054;
	public static final int memoInfoRowPaddingHorz                                 = 2131100055;
	public static final int memoInfoSubmemoIconPadding;
	public static final int memoInfoSubmemoIconWH;

	/**
	 * selection_total_layout_height (2131100179) is declared apart from the other selection_
	 * constants, which fill 2131100171 to 2131100181 around it.
	 */
	public static final int selection_total_layout_height                          = 2131100179;

	/**
	 * submemoReorder takes 2131100190 to 2131100195. Its one blank final, submemoReorderMargin, is
	 * 2131100193 and lies between BtnWHeight (2131100192) and PaddingHorz (2131100194).
	 */
	public static final int submemoReorderPaddingHorz                      = 2131100194;
	public static final int submemoReorderPaddingVert                      = 2131100195;
	public static final int submemoReorderMargin;
	public static final int submemoReorderBtnPadding                      = 2131100191;
	public static final int submemoReorderBtnMarginRight                      = 2131100190;
	public static final int submemoReorderBtnWHeight                      = 2131100192;

	/**
	 * memoThumbHeight (2131100076) and memoThumbWidth (2131100077) are the last memo values; the
	 * mr_ group starts at the next number, 2131100078.
	 */
	public static final int memoThumbHeight                      = 2131100076;
	public static final int memoThumbWidth                      = 2131100077;

	/**
	 * memoList values run 2131100058 to 2131100075. memoListBottomIconPadding, declared last, has
	 * the lowest value and memoListRowThumbTopHeight the highest.
	 */
	public static final int memoListRowColorBarWidth                      = 2131100059;
	public static final int memoListRowSimpleHeight                      = 2131100069;
	public static final int memoListRowSimpleTopHeight                      = 2131100070;
	public static final int memoListRowSimpleBottomHeight                      = 2131100068;
	/**
	 * The Detail row constants take 2131100060 to 2131100065 in name order: BottomHeight, Height,
	 * MidHeight, ThumbHeight, ThumbWidth, TopHeight.
	 */
	public static final int memoListRowDetailHeight                      = 2131100061;
	public static final int memoListRowDetailTopHeight                      = 2131100065;
	public static final int memoListRowDetailMidHeight                      = 2131100062;
	public static final int memoListRowDetailBottomHeight                      = 2131100060;
	public static final int memoListRowDetailThumbHeight                      = 2131100063;
	public static final int memoListRowDetailThumbWidth                      = 2131100064;
	public static final int memoListRowThumbColWidth                      = 2131100072;
	public static final int memoListRowThumbTopHeight                      = 2131100075;
	public static final int memoListRowThumbBottomHeight                      = 2131100071;
	public static final int memoListRowThumbMidHeight                      = 2131100073;
	public static final int memoListRowThumbPaddingVert                      = 2131100074;
	public static final int memoListRowHeaderHeight                      = 2131100066;
	public static final int memoListRowHeaderTxtSize                      = 2131100067;
	public static final int memoListBottomIconPadding                      = 2131100058;

	/**
	 * grouplist_ and groupset_ share 2131099909 to 2131099919. grouplist_line_cy (2131099912) is
	 * numbered before grouplist_memocount_cx (2131099913) by name, although it is declared after
	 * it.
	 */
	public static final int grouplist_groupname_cx                      = 2131099909;
	public static final int grouplist_memocount_cx                      = 2131099913;
	public static final int grouplist_icon_margin_left                      = 2131099910;
	public static final int grouplist_icon_margin_right                      = 2131099911;
	public static final int grouplist_line_cy                      = 2131099912;
	
	/**
	 * groupset_title_editview_cx and groupset_title_editview_cy (2131099917, 2131099918) are
	 * numbered below groupset_title_textview_cx (2131099919), since 'e' sorts before 't'.
	 */
	public static final int groupset_bgpattern_cx                      = 2131099914;
	public static final int groupset_bgpattern_cy                      = 2131099915;
	public static final int groupset_title_textview_cx                      = 2131099919;
	public static final int groupset_title_editview_cx                      = 2131099917;
	public static final int groupset_title_editview_cy                      = 2131099918;
	public static final int groupset_line_cy                      = 2131099916;

	/**
	 * taglist_ takes 2131100216 to 2131100220 and tagselect_ the next three, 2131100221 to
	 * 2131100223, so 'l' sorting before 's' decides which prefix gets the lower numbers.
	 */
	public static final int taglist_subtitle_icon_size                      = 2131100220;
	public static final int taglist_subtitle_icon_margin_horz                      = 2131100219;
	public static final int taglist_line_tagname_cx                      = 2131100217;
	public static final int taglist_line_tagname_padding_left                      = 2131100218;
	public static final int taglist_line_memocount_cx                      = 2131100216;

	public static final int tagselect_line_button_margin_right                      = 2131100221;
	public static final int tagselect_line_tagname_cx                      = 2131100222;
	public static final int tagselect_line_tagname_margin_left                      = 2131100223;

	/**
	 * tagsetdialog_ occupies 2131100224 to 2131100237. After tagsetdialog_cx come the edittext_
	 * constants at 2131100225 to 2131100231, then header_cy at 2131100232, the list_ entries, and
	 * title_textsize last at 2131100237.
	 */
	public static final int tagsetdialog_cx                      = 2131100224;
	public static final int tagsetdialog_header_cy                      = 2131100232;
	public static final int tagsetdialog_title_textsize                      = 2131100237;
	public static final int tagsetdialog_list_cy                      = 2131100233;
	public static final int tagsetdialog_list_line_cy                      = 2131100234;
	public static final int tagsetdialog_edittext_cx                      = 2131100225;
	public static final int tagsetdialog_edittext_padding_horz                      = 2131100229;
	public static final int tagsetdialog_edittext_padding_top                      = 2131100230;
	public static final int tagsetdialog_edittext_padding_bottom                      = 2131100228;
	public static final int tagsetdialog_list_textview_cx                      = 2131100235;
	public static final int tagsetdialog_edittext_textsize                      = 2131100231;
	public static final int tagsetdialog_list_textview_textsize                      = 2131100236;
	public static final int tagsetdialog_edittext_icon_margin_left                      = 2131100226;
	public static final int tagsetdialog_edittext_icon_margin_right                      = 2131100227;

	/**
	 * remover_ values 2131100140 to 2131100147 follow the last place_autocomplete_ value,
	 * 2131100139. The three seekbar offsets are numbered by name: text_progress 2131100142,
	 * text_start 2131100143, thumb 2131100144.
	 */
	public static final int remover_layout_height_cutter                    = 2131100140;
	public static final int remover_layout_height_remover                    = 2131100141;
	public static final int remover_total_layout_height                    = 2131100147;
	public static final int remover_title_text_size_default                 = 2131100146;
	public static final int remover_title_text_max_width                    = 2131100145;
	public static final int remover_seekbar_thumb_offset                    = 2131100144;
	public static final int remover_seekbar_text_progress_offset            = 2131100142;
	public static final int remover_seekbar_text_start_offset               = 2131100143;

	/**
	 * eraser_ values run 2131099898 to 2131099904 in declaration order, and familyEvtBottomHeight
	 * takes the next number, 2131099905.
	 */
	public static final int eraser_clear_all_button_height                  = 2131099898;
	public static final int eraser_seekbar_text_progress_offset             = 2131099899;
	public static final int eraser_seekbar_text_start_offset                = 2131099900;
	public static final int eraser_seekbar_thumb_offset                     = 2131099901;
	public static final int eraser_title_text_max_width                     = 2131099902;
	public static final int eraser_title_text_size_default                  = 2131099903;
	public static final int eraser_total_layout_height                      = 2131099904;

	/**
	 * The selection_button_ constants fill 2131100171 to 2131100176 in name order.
	 * title_text_max_width gets 2131100177 and title_text_size_default gets 2131100178, so the
	 * first two lines here are numbered out of order.
	 */
	public static final int selection_title_text_size_default               = 2131100178;
	public static final int selection_type_layout_padding_top               = 2131100181;
	public static final int selection_type_layout_padding_bottom            = 2131100180;
	public static final int selection_button_text_size_default              = 2131100176;
	public static final int selection_button_text_max_width                 = 2131100175;
	public static final int selection_button_drawable_padding               = 2131100171;
	public static final int selection_button_lasso_text_padding_top         = 2131100173;
	public static final int selection_button_lasso_text_padding_gap         = 2131100172;
	public static final int selection_button_rectangle_text_padding_top     = 2131100174;
	public static final int selection_title_text_max_width                  = 2131100177;

	/**
	 * beautify_option_ takes 2131099741 to 2131099748, right after the apen tooltip values. The
	 * five reset_button_ constants hold 2131099741 to 2131099745 and reset_margin_top holds
	 * 2131099746, because 'b' sorts before 'm'.
	 */
	public static final int beautify_option_switch_layout_height       = 2131099747;
	public static final int beautify_option_total_layout_height        = 2131099748;
	public static final int beautify_option_reset_margin_top           = 2131099746;
	public static final int beautify_option_reset_button_layout_height = 2131099742;
	public static final int beautify_option_reset_button_height        = 2131099741;
	public static final int beautify_option_reset_button_margin_left   = 2131099743;
	public static final int beautify_option_reset_button_margin_right  = 2131099744;
	public static final int beautify_option_reset_button_text_size     = 2131099745;

	/**
	 * seekbar_ values fill 2131100149 to 2131100170 with none unused; seekbar_button_image_margin
	 * has the lowest and seekbar_width the highest.
	 */
	public static final int seekbar_button_margin_top                  = 2131100151;
	public static final int seekbar_button_margin_side                 = 2131100150;
	public static final int seekbar_layout_height                      = 2131100155;
	public static final int seekbar_padding_side                       = 2131100159;
	public static final int seekbar_padding_top                        = 2131100160;
	public static final int seekbar_padding_bottom                     = 2131100158;
	public static final int seekbar_width                              = 2131100170;
	public static final int seekbar_height                             = 2131100154;
	/**
	 * The progress_text constants are numbered by suffix: check_width 2131100161, delta_position_x
	 * 2131100162, height 2131100163, margin_top 2131100164, size 2131100165, then width_beautify
	 * 2131100166 before width_normal 2131100167.
	 */
	public static final int seekbar_progress_text_size                 = 2131100165;
	public static final int seekbar_progress_text_width_normal         = 2131100167;
	public static final int seekbar_progress_text_width_beautify       = 2131100166;
	/**
	 * seekbar_thumb_inset (2131100168) sorts before seekbar_thumb_offset (2131100169), the reverse
	 * of the order these two lines are written in.
	 */
	public static final int seekbar_thumb_offset                       = 2131100169;
	public static final int seekbar_thumb_inset                        = 2131100168;
	public static final int seekbar_button_image_margin                = 2131100149;
	public static final int seekbar_margin_left                        = 2131100156;
	public static final int seekbar_margin_top                         = 2131100157;
	public static final int seekbar_progress_text_margin_top           = 2131100164;
	public static final int seekbar_progress_text_check_width          = 2131100161;
	public static final int seekbar_progress_text_height               = 2131100163;
	public static final int seekbar_progress_text_delta_position_x     = 2131100162;
	public static final int seekbar_divider_height                     = 2131100153;
	public static final int seekbar_button_ripple_effect_size          = 2131100152;

	/**
	 * common_ values 2131099805 to 2131099812 are numbered by suffix, with
	 * common_bottom_devider_height first and common_total_layout_width last.
	 */
	public static final int common_title_layout_height                               = 2131099811;
	public static final int common_total_layout_width                                = 2131099812;
	public static final int common_right_indicator_width                             = 2131099809;
	public static final int common_indicator_width                             = 2131099808;
	public static final int common_indicator_height                             = 2131099807;
	public static final int common_seekbar_layout_height                             = 2131099810;
	public static final int common_bottom_layout_height                             = 2131099806;
	public static final int common_bottom_devider_height                             = 2131099805;

	/**
	 * dialog_header_ takes 2131099891 to 2131099895. devider_cy (2131099892) sits below icon_cx
	 * (2131099893) because 'd' sorts before 'i', though it is declared after the icon lines.
	 */
	public static final int dialog_header_cy                             = 2131099891;
	public static final int dialog_header_icon_cx                             = 2131099893;
	public static final int dialog_header_icon_cy                             = 2131099894;
	public static final int dialog_header_devider_cy                             = 2131099892;
	public static final int dialog_header_margin_horz                             = 2131099895;

	/**
	 * listdialog_ values run 2131099930 to 2131099937; listdialog_title_textsize is declared third
	 * but numbered last.
	 */
	public static final int listdialog_cx                             = 2131099930;
	public static final int listdialog_header_cy                             = 2131099931;
	public static final int listdialog_title_textsize                             = 2131099937;
	public static final int listdialog_list_line_cy                             = 2131099933;
	public static final int listdialog_list_line_icon_cx                             = 2131099934;
	public static final int listdialog_list_line_icon_cy                             = 2131099935;
	public static final int listdialog_list_devider_cy                             = 2131099932;
	public static final int listdialog_list_line_icon_margin_horz                             = 2131099936;

	/**
	 * customDlgBtnMarginHorz and customDlgBtnTxtSize are 2131099851 and 2131099852, directly after
	 * control_handler_rotate_icon_size at 2131099850 and before design_appbar_elevation at
	 * 2131099853.
	 */
	public static final int customDlgBtnMarginHorz                             = 2131099851;
	public static final int customDlgBtnTxtSize                             = 2131099852;

	/**
	 * The mdtp_ constants fill 2131099998 to 2131100044, forty-seven values with no gaps.
	 * mdtp_year_label_text_size, declared first, has the highest, and the two lowest go to
	 * mdtp_ampm_label_size and mdtp_ampm_left_padding.
	 */
	public static final int mdtp_year_label_text_size          = 2131100044;
	public static final int mdtp_month_day_label_text_size     = 2131100024;
	public static final int mdtp_day_number_size               = 2131100010;
	public static final int mdtp_month_list_item_header_height = 2131100026;
	public static final int mdtp_month_list_item_size          = 2131100028;
	public static final int mdtp_day_number_select_circle_radius = 2131100009;
	public static final int mdtp_month_select_circle_radius    = 2131100029;
	public static final int mdtp_year_label_height             = 2131100043;
	public static final int mdtp_month_label_size              = 2131100025;
	
	/**
	 * Values jump around here because the numbering follows the names:
	 * mdtp_date_picker_component_width is 2131100000, while the mdtp_minimum_margin_ pair declared
	 * above it is 2131100022 and 2131100023.
	 */
	public static final int mdtp_minimum_margin_sides     = 2131100022;
	public static final int mdtp_minimum_margin_top_bottom    = 2131100023;
	public static final int mdtp_left_side_width             = 2131100017;
	public static final int mdtp_date_picker_component_width             = 2131100000;
	public static final int mdtp_header_height             = 2131100016;
	public static final int mdtp_footer_height             = 2131100015;
	public static final int mdtp_picker_dimen             = 2131100030;
	public static final int mdtp_month_list_item_padding             = 2131100027;
	public static final int mdtp_separator_padding             = 2131100036;
	public static final int mdtp_date_picker_header_width             = 2131100003;
	public static final int mdtp_date_picker_header_height             = 2131100001;
	public static final int mdtp_date_picker_header_text_size             = 2131100002;
	public static final int mdtp_date_picker_title_height             = 2131100004;
	public static final int mdtp_date_picker_title_padding             = 2131100005;
	public static final int mdtp_date_picker_view_animator_height             = 2131100006;
	public static final int mdtp_time_label_size             = 2131100039;
	public static final int mdtp_ampm_label_size             = 2131099998;
	public static final int mdtp_ampm_left_padding           = 2131099999;
	public static final int mdtp_extra_time_label_margin     = 2131100014;
	public static final int mdtp_selected_date_height        = 2131100033;
	public static final int mdtp_selected_date_day_size      = 2131100032;
	public static final int mdtp_selected_date_month_size             = 2131100034;
	public static final int mdtp_selected_date_year_size             = 2131100035;
	public static final int mdtp_selected_calendar_layout_height             = 2131100031;
	public static final int mdtp_dialog_height             = 2131100011;
	public static final int mdtp_done_button_height             = 2131100012;
	public static final int mdtp_done_label_size             = 2131100013;
	public static final int mdtp_time_picker_height             = 2131100042;
	public static final int mdtp_datepicker_year_selection_text_size             = 2131100008;
	public static final int mdtp_datepicker_selection_text_size             = 2131100007;
	public static final int mdtp_time_picker_header_text_size             = 2131100041;
	/**
	 * The mdtp_material_button_ constants are numbered by suffix: height 2131100018, minwidth
	 * 2131100019, textpadding_horizontal 2131100020, textsize 2131100021.
	 */
	public static final int mdtp_material_button_textpadding_horizontal   = 2131100020;
	public static final int mdtp_material_button_textsize                 = 2131100021;
	public static final int mdtp_material_button_minwidth                 = 2131100019;
	public static final int mdtp_material_button_height                  = 2131100018;
	public static final int mdtp_time_label_right_padding             = 2131100037;
	public static final int mdtp_time_label_shift             = 2131100038;
	public static final int mdtp_time_label_subscript_size             = 2131100040;

	/**
	 * The md_ constants fill 2131099960 to 2131099997 with no gaps and end just below mdtp_'s
	 * first value, 2131099998, because '_' sorts before 't'.
	 */
	public static final int md_content_textsize = 2131099976;
	public static final int md_title_textsize = 2131099997;
	public static final int md_content_padding_top = 2131099975;
	public static final int md_content_padding_bottom = 2131099974;

	/**
	 * md_button_ values run 2131099962 to 2131099972. md_button_padding_horizontal (2131099968) is
	 * below md_button_padding_horizontal_internalexternal (2131099969) because a name that is a
	 * prefix of another sorts first.
	 */
	public static final int md_button_frame_vertical_padding = 2131099962;
	public static final int md_button_min_width = 2131099966;
	public static final int md_button_padding_frame_side = 2131099967;
	public static final int md_button_padding_horizontal_internalexternal = 2131099969;
	public static final int md_button_padding_horizontal = 2131099968;
	public static final int md_button_padding_vertical = 2131099970;
	public static final int md_button_textpadding_horizontal = 2131099971;
	public static final int md_button_height = 2131099963;
	public static final int md_button_textsize = 2131099972;
	public static final int md_button_inset_horizontal = 2131099964;
	public static final int md_button_inset_vertical = 2131099965;
	/**
	 * md_action_corner_radius, 2131099960, is the lowest md_ value, and md_bg_corner_radius,
	 * declared further down, takes the next number, 2131099961.
	 */
	public static final int md_action_corner_radius = 2131099960;
	public static final int md_listitem_height = 2131099982;
	public static final int md_listitem_textsize = 2131099984;
	public static final int md_listitem_margin_left = 2131099983;

	/**
	 * The md_listitem_ constants take 2131099981 to 2131099986 by suffix name: control_margin,
	 * height, margin_left, textsize, then the two vertical margins.
	 */
	public static final int md_dialog_frame_margin = 2131099977;
	public static final int md_bg_corner_radius = 2131099961;
	public static final int md_icon_margin = 2131099979;
	public static final int md_icon_max_size = 2131099980;
	public static final int md_title_frame_margin_bottom_less = 2131099996;
	public static final int md_title_frame_margin_bottom = 2131099995;
	public static final int md_notitle_vertical_padding = 2131099988;
	public static final int md_listitem_vertical_margin_choice = 2131099986;
	public static final int md_listitem_vertical_margin = 2131099985;
	public static final int md_listitem_control_margin = 2131099981;
	public static final int md_divider_height = 2131099978;
	public static final int md_neutral_button_margin = 2131099987;
	public static final int md_preference_content_inset = 2131099989;
	/**
	 * md_simpleitem_height (2131099990) sorts before the md_simplelist_ constants at 2131099991 to
	 * 2131099993 and before md_simplelistitem_padding_top at 2131099994.
	 */
	public static final int md_simpleitem_height = 2131099990;
	public static final int md_simplelist_icon_margin = 2131099992;
	public static final int md_simplelist_icon = 2131099991;
	public static final int md_simplelist_textsize = 2131099993;
	public static final int md_simplelistitem_padding_top = 2131099994;
	/**
	 * md_colorchooser_circlesize is 2131099973, between md_button_textsize (2131099972) and
	 * md_content_padding_bottom (2131099974).
	 */
	public static final int md_colorchooser_circlesize = 2131099973;

	/**
	 * actionSheet2ColumnLineHeight, 2131099722, comes right after the last abc_ value, 2131099721,
	 * and before ad_banner_height's 2131099723.
	 */
	public static final int actionSheet2ColumnLineHeight = 2131099722;


	/**
	 * passcodeKeyFnTextSize, 2131100100, fits between notification_top_pad_large_text (2131100099)
	 * and the first pen_ value (2131100101).
	 */
	public static final int passcodeKeyFnTextSize = 2131100100;

	/**
	 * The lunarDatePick values count down with declaration order, from 2131099940 to 2131099938,
	 * and mainFooterHeight takes the next number above, 2131099941.
	 */
	public static final int lunarDatePickMarginHorz = 2131099940;
	public static final int lunarDatePickFmtDateTextSize = 2131099939;
	public static final int lunarDatePickDateTypeWidth = 2131099938;

	/**
	 * thema_ values 2131100257 to 2131100259 follow text_scrollview_vi_start_x (2131100256) and
	 * come before the titBar group, which starts at 2131100260.
	 */
	public static final int thema_large_textsize = 2131100257;
	public static final int thema_small_textsize = 2131100258;
	public static final int thema_textsize = 2131100259;

	/**
	 * disabled_alpha_material_dark and disabled_alpha_material_light (2131099896, 2131099897) fall
	 * between dialog_header_margin_horz and eraser_clear_all_button_height. The abc_ pair with the
	 * same suffixes has its own values, 2131099686 and 2131099687.
	 */
	public static final int disabled_alpha_material_dark = 2131099896;
	public static final int disabled_alpha_material_light = 2131099897;

	/**
	 * The cast_ constants fill 2131099758 to 2131099786. The featurehighlight entries take
	 * 2131099770 to 2131099780 and are numbered by suffix, so text_body_size (2131099775) precedes
	 * text_header_size (2131099776).
	 */
	public static final int cast_libraries_material_featurehighlight_text_header_size = 2131099776;
	public static final int cast_libraries_material_featurehighlight_text_body_size = 2131099775;
	public static final int cast_libraries_material_featurehighlight_center_horizontal_offset = 2131099770;
	public static final int cast_libraries_material_featurehighlight_center_threshold = 2131099771;
	public static final int cast_libraries_material_featurehighlight_inner_margin = 2131099772;
	public static final int cast_libraries_material_featurehighlight_inner_radius = 2131099773;
	public static final int cast_libraries_material_featurehighlight_outer_padding = 2131099774;
	public static final int cast_libraries_material_featurehighlight_text_horizontal_margin = 2131099777;
	public static final int cast_libraries_material_featurehighlight_text_horizontal_offset = 2131099778;
	public static final int cast_libraries_material_featurehighlight_text_vertical_space = 2131099780;
	public static final int cast_libraries_material_featurehighlight_text_max_width = 2131099779;

	/**
	 * cast_notification_image_size, 2131099784, is declared first in this block but numbered after
	 * the mini_controller values 2131099781 to 2131099783, since 'n' follows 'm'.
	 */
	public static final int cast_notification_image_size = 2131099784;
	public static final int cast_expanded_controller_ad_background_layout_width = 2131099759;
	public static final int cast_expanded_controller_ad_background_layout_height = 2131099758;
	public static final int cast_expanded_controller_ad_layout_width = 2131099761;
	public static final int cast_expanded_controller_ad_layout_height = 2131099760;
	public static final int cast_expanded_controller_control_button_margin = 2131099762;
	public static final int cast_expanded_controller_control_toolbar_min_height = 2131099763;
	public static final int cast_expanded_controller_margin_between_seek_bar_and_control_buttons = 2131099764;
	public static final int cast_expanded_controller_margin_between_status_text_and_seek_bar = 2131099765;
	public static final int cast_expanded_controller_seekbar_disabled_alpha = 2131099766;
	public static final int cast_mini_controller_control_button_margin = 2131099781;
	public static final int cast_mini_controller_icon_height = 2131099782;
	public static final int cast_mini_controller_icon_width = 2131099783;
	public static final int cast_tracks_chooser_dialog_no_message_text_size = 2131099785;
	public static final int cast_tracks_chooser_dialog_row_text_size = 2131099786;
	public static final int cast_intro_overlay_focus_radius = 2131099768;
	public static final int cast_intro_overlay_button_margin_bottom = 2131099767;
	public static final int cast_intro_overlay_title_margin_top = 2131099769;

	/**
	 * place_autocomplete_ values run 2131100130 to 2131100139 in declaration order, with
	 * pen_total_layout_height_normal (2131100129) just below and the remover_ group starting just
	 * above.
	 */
	public static final int place_autocomplete_button_padding = 2131100130;
	public static final int place_autocomplete_powered_by_google_height = 2131100131;
	public static final int place_autocomplete_powered_by_google_start = 2131100132;
	public static final int place_autocomplete_prediction_height = 2131100133;
	public static final int place_autocomplete_prediction_horizontal_margin = 2131100134;
	public static final int place_autocomplete_prediction_primary_text = 2131100135;
	public static final int place_autocomplete_prediction_secondary_text = 2131100136;
	public static final int place_autocomplete_progress_horizontal_margin = 2131100137;
	public static final int place_autocomplete_progress_size = 2131100138;
	public static final int place_autocomplete_separator_start = 2131100139;

	/**
	 * design_ fills 2131099853 to 2131099890. design_appbar_elevation, declared last, holds the
	 * lowest value and design_tab_text_size_2line the highest.
	 */
	public static final int design_bottom_navigation_height = 2131099857;
	public static final int design_bottom_navigation_shadow_height = 2131099861;
	public static final int design_bottom_navigation_text_size = 2131099862;
	public static final int design_bottom_navigation_active_text_size = 2131099855;
	public static final int design_bottom_navigation_margin = 2131099860;
	public static final int design_bottom_navigation_item_min_width = 2131099859;
	public static final int design_bottom_navigation_item_max_width = 2131099858;
	public static final int design_bottom_navigation_active_item_max_width = 2131099854;
	public static final int design_bottom_navigation_elevation = 2131099856;
	public static final int design_bottom_sheet_modal_elevation = 2131099863;
	public static final int design_bottom_sheet_peek_height_min = 2131099864;
	public static final int design_fab_elevation = 2131099866;
	public static final int design_fab_image_size = 2131099867;
	public static final int design_fab_size_normal = 2131099869;
	public static final int design_fab_size_mini = 2131099868;
	public static final int design_fab_border_width = 2131099865;
	public static final int design_fab_translation_z_pressed = 2131099870;
	public static final int design_navigation_elevation = 2131099871;
	public static final int design_navigation_icon_size = 2131099873;
	public static final int design_navigation_max_width = 2131099874;
	public static final int design_navigation_padding_bottom = 2131099875;
	public static final int design_navigation_separator_vertical_padding = 2131099876;
	public static final int design_navigation_icon_padding = 2131099872;
	public static final int design_snackbar_padding_horizontal = 2131099883;
	public static final int design_snackbar_padding_vertical = 2131099884;
	public static final int design_snackbar_padding_vertical_2lines = 2131099885;
	public static final int design_snackbar_extra_spacing_horizontal = 2131099880;
	public static final int design_snackbar_max_width = 2131099881;
	public static final int design_snackbar_min_width = 2131099882;
	public static final int design_snackbar_elevation = 2131099879;
	public static final int design_snackbar_action_inline_max_width = 2131099877;
	public static final int design_snackbar_text_size = 2131099886;
	public static final int design_tab_text_size = 2131099889;
	public static final int design_tab_text_size_2line = 2131099890;
	public static final int design_tab_scrollable_min_width = 2131099888;
	/**
	 * design_snackbar_background_corner_radius is 2131099878, between
	 * design_snackbar_action_inline_max_width (2131099877) and design_snackbar_elevation
	 * (2131099879), though it is declared among the tab constants.
	 */
	public static final int design_snackbar_background_corner_radius = 2131099878;
	public static final int design_tab_max_width = 2131099887;
	public static final int design_appbar_elevation = 2131099853;

	/**
	 * color_picker_ values run 2131099788 to 2131099803.
	 * color_picker_popup_color_focus_wheel_thickness takes the first and the two
	 * color_picker_spuit_ constants take the last two.
	 */
	public static final int color_picker_popup_wheel_size = 2131099800;
	public static final int color_picker_popup_gradient_size = 2131099792;
	public static final int color_picker_popup_gradient_cursor_size = 2131099791;
	public static final int color_picker_popup_wheel_thickness = 2131099801;
	public static final int color_picker_popup_portrait_wheel_size = 2131099796;
	public static final int color_picker_popup_lanscape_wheel_size = 2131099793;
	public static final int color_picker_popup_color_focus_wheel_thickness = 2131099788;
	public static final int color_picker_popup_seekbar_offset = 2131099798;
	public static final int color_picker_popup_point_size = 2131099794;
	/**
	 * Each suffixed variant takes the number right after its base name: point_size 2131099794 then
	 * point_size_v41 2131099795, and content_point_size 2131099789 then content_point_size_v41_2
	 * 2131099790.
	 */
	public static final int color_picker_popup_point_size_v41 = 2131099795;
	public static final int color_picker_popup_content_point_size = 2131099789;
	public static final int color_picker_popup_content_point_size_v41_2 = 2131099790;
	public static final int color_picker_popup_seekbar_track_height = 2131099799;
	public static final int color_picker_popup_scroll_view_margin_top = 2131099797;

	public static final int color_picker_spuit_height = 2131099802;
	public static final int color_picker_spuit_width = 2131099803;

	/**
	 * mr_ values 2131100078 to 2131100083 number the controller entries before the dialog ones, so
	 * mr_dialog_fixed_width_major (2131100082) comes before the minor one (2131100083).
	 */
	public static final int mr_dialog_fixed_width_minor = 2131100083;
	public static final int mr_dialog_fixed_width_major = 2131100082;
	public static final int mr_controller_volume_group_list_item_icon_size = 2131100079;
	public static final int mr_controller_volume_group_list_item_height = 2131100078;
	public static final int mr_controller_volume_group_list_max_height = 2131100080;
	public static final int mr_controller_volume_group_list_padding_top = 2131100081;

	/**
	 * tooltip_ values fill 2131100268 to 2131100275 by suffix name: corner_radius,
	 * horizontal_padding, margin, the two precise_anchor_ entries, vertical_padding, then
	 * y_offset_non_touch before y_offset_touch.
	 */
	public static final int tooltip_y_offset_touch = 2131100275;
	public static final int tooltip_margin = 2131100270;
	public static final int tooltip_precise_anchor_threshold = 2131100272;
	public static final int tooltip_precise_anchor_extra_offset = 2131100271;
	public static final int tooltip_y_offset_non_touch = 2131100274;
	public static final int tooltip_horizontal_padding = 2131100269;
	public static final int tooltip_vertical_padding = 2131100273;
	public static final int tooltip_corner_radius = 2131100268;

	/**
	 * zoompad_ holds the four highest values, 2131100280 to 2131100283.
	 * zoompad_stroke_pad_border_width, at 2131100283, is the largest in the class and still
	 * 16383364 below Integer.MAX_VALUE.
	 */
	public static final int zoompad_handle_margin_bottom = 2131100280;
	public static final int zoompad_stroke_box_line_width = 2131100282;
	public static final int zoompad_stroke_pad_border_width = 2131100283;
	public static final int zoompad_selected_handle_margin = 2131100281;
	/**
	 * item_touch_helper_ values are 2131099927 to 2131099929; swipe_escape_max_velocity
	 * (2131099928) is numbered below swipe_escape_velocity (2131099929), the opposite of the order
	 * written here.
	 */
	public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099927;
	public static final int item_touch_helper_swipe_escape_velocity = 2131099929;
	public static final int item_touch_helper_swipe_escape_max_velocity = 2131099928;

	/**
	 * control_handler_ constants count down with declaration order, from rotate at 2131099850 to
	 * connect at 2131099847, which is the ASCII order of the middle words reversed.
	 */
	public static final int control_handler_rotate_icon_size = 2131099850;
	public static final int control_handler_resize_icon_size = 2131099849;
	public static final int control_handler_edit_icon_size = 2131099848;
	public static final int control_handler_connect_icon_size = 2131099847;

	/**
	 * circular_progress_border, 2131099787, sits between the last cast_ value, 2131099786, and the
	 * first color_picker_ value, 2131099788.
	 */
	public static final int circular_progress_border = 2131099787;

	// Assigned here rather than inline, so these are not compile-time constants
	static {
		// The assignments follow the ASCII order of the field names, so their values rise
		// steadily, from 2131099723 here to 2131100267 for titSubBarHeight at the end of the
		// block.
		ad_banner_height = 2131099723;
		// Each blank final is assigned exactly once; Java rejects the class if any is unassigned
		// when this block ends or is assigned twice. The block runs once, when the class is first
		// initialized.
		apenAddImgMinHeight = 2131099724;
		apenAddImgMinWidth = 2131099725;
		// The block skips 2131099726 and 2131099727, and later 2131099730 and 2131099732; those
		// numbers belong to the inline apenButtonLine, apenPenImgWH and apenPenSizeWH constants.
		apenColorCircleSelectedWH = 2131099728;
		apenColorCircleWH = 2131099729;
		apenPenSizeSelectedWH = 2131099731;
		apenScrollBarWidth = 2131099733;
		apenTooltipDefaultHeight = 2131099734;
		apenTooltipDefaultWidth = 2131099735;
		apenTooltipHolderInnerSize = 2131099736;
		apenTooltipHolderSize = 2131099737;
		apenTooltipTxtSizeBig = 2131099738;
		apenTooltipTxtSizeNormal = 2131099739;
		apenTooltipTxtSizeSmall = 2131099740;
		// btnSwitchTypeTextSize gets 2131099749, one above the inline
		// beautify_option_total_layout_height at 2131099748.
		btnSwitchTypeTextSize = 2131099749;
		calendarDiaryEmotIconWH = 2131099750;
		calendarDiaryIconWH = 2131099751;
		calendarHeaderHeight = 2131099754;
		calendarLineWidth = 2131099756;
		calendarSolarDayTxtSize = 2131099757;
		// None of the fields assigned in this block is a constant expression, so none can be a
		// switch case label; comparing with == against the field works.
		mainFooterHeight = 2131099941;
		mainGridMenuShowBtnMarginBottom1 = 2131099947;
		mainGridMenuShowBtnMarginBottom2 = 2131099948;
		// mainKbdBarHeight through mainKbdBarItemWH take 2131099953 to 2131099955, leaving
		// 2131099956 to 2131099958 to the inline mainKbdBar constants.
		mainKbdBarHeight = 2131099953;
		mainKbdBarItemMarginLeft = 2131099954;
		mainKbdBarItemWH = 2131099955;
		// memoEditFooterHeight gets a lower number, 2131100045, than memoEditHeaderHeight,
		// 2131100046, following name order rather than declaration order.
		memoEditFooterHeight = 2131100045;
		memoEditHeaderHeight = 2131100046;
		memoEditTagItemHeight = 2131100050;
		memoEditTagItemMarginLeft = 2131100051;
		memoEditTagItemPaddingHorz = 2131100052;
		memoInfoSubmemoIconPadding = 2131100056;
		memoInfoSubmemoIconWH = 2131100057;
		// navbarHeight, 2131100084, is one below notification_action_icon_size, 2131100085, the
		// first notification_ value.
		navbarHeight = 2131100084;
		scheduleHeaderHeight = 2131100148;
		submemoReorderMargin = 2131100193;
		submmCtntBgMargin = 2131100196;
		submmCtntBgPadding = 2131100197;
		// titBarHeight and titSubBarHeight bracket the inline titBar values: 2131100263 sits
		// inside the run from 2131100260 to 2131100266, and 2131100267 follows it.
		titBarHeight = 2131100263;
		titSubBarHeight = 2131100267;
	}
	
}
