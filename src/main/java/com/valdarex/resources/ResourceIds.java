/*
 * Gives fixed int values to a set of names, held as static final fields that callers read
 * directly; there are no methods. Taken in declaration order the values form one unbroken run from
 * 2130837504 to 2130838200, each one more than the field before it, so no two names share a value.
 * Some fields get their value in the declaration and the rest are blank finals filled in by the
 * static block at the end, and the two kinds follow different language rules. Inline ones are
 * constant variables fixed at compile time; block-assigned ones are read at run time, after the
 * class has been initialized.
 */
package com.valdarex.resources;

/**
 * Final, and every member is static, so an instance would carry no state and nothing can subclass
 * it to add some. The only writes happen during class initialization, which the JVM runs once
 * under its own lock, so every thread that reads a field afterwards sees the value set here or in
 * the static block.
 */
public final class ResourceIds {

	/**
	 * Blank final: it has no initializer, so the static block must assign it exactly once or the
	 * class will not compile. Its value, 2130837504, is the lowest in the table and starts the run
	 * that every later field continues.
	 */
	public static final int APenAddTooltipOption1;
	/**
	 * Gets 2130837505, one above the field before it; like its neighbor it is assigned in the
	 * static block, so it is not a constant variable and cannot serve as a switch case label.
	 */
	public static final int APenAddTooltipOption2;
	/**
	 * Assigned 2130837506 in the static block, which places it between 2130837505 above and the
	 * inline 2130837507 below: block-assigned and inline fields share a single numbering, so a
	 * value chosen for either kind must be checked against both.
	 */
	public static final int ampm24h_formats;

    /**
     * Initialized inline with a constant expression, so it is a constant variable. Any class that
     * reads it has 2130837507 copied in when that class is compiled, and that read does not
     * trigger initialization of this class; if the value here changes, those classes keep the old
     * number until they are recompiled.
     */
    public static final int ams_strarr_color = 2130837507;

    /**
     * Constant variable with 2130837508, so it may appear as a case label, for example case
     * ResourceIds.animation_speed: in a switch over an int.
     */
    public static final int animation_speed = 2130837508;
    /**
     * Holds 2130837509, directly after animation_speed; nothing in this class derives one from the
     * other, so code that needs both should name both rather than add 1, since adjacency is only a
     * property of the literals written here.
     */
    public static final int animation_speed_value = 2130837509;

    /**
     * Inline constant 2130837510; the next value, 2130837511, belongs to a block-assigned field,
     * so a run of consecutive values can cross from one kind of field to the other.
     */
    public static final int backgroundimageoperation = 2130837510;
    /**
     * Blank final given 2130837511 in the static block; because it is not a constant variable, a
     * read from another class goes through the field at run time and first causes the static block
     * to run if it has not already.
     */
    public static final int calenar_lunar_options;
	/**
	 * This and the Strs field after it take 2130837512 and 2130837513 from the static block; their
	 * order there matches the declaration order, though the language does not require it because
	 * each assignment stands alone.
	 */
	public static final int calendarCtntTxtSizeInts;
	public static final int calendarCtntTxtSizeStrs;
	/**
	 * This and the next two fields get 2130837514 through 2130837516 in the static block, closing
	 * a run of six consecutive block-assigned values that began at calenar_lunar_options.
	 */
	public static final int calendarFilters;
	public static final int calendar_color_options;
	public static final int calendar_korean_types;

    /**
     * Back to an inline constant, 2130837517: the value follows calendar_korean_types at
     * 2130837516 even though that field is assigned elsewhere, showing that values track
     * declaration order, not where the assignment sits.
     */
    public static final int cash_types = 2130837517;
    /**
     * The two cast_ fields hold 2130837518 and 2130837519 and, being constant variables, can
     * appear together as case labels in one switch; duplicate case labels would not compile, and
     * the unbroken run keeps these distinct.
     */
    public static final int cast_expanded_controller_default_control_buttons = 2130837518;
    public static final int cast_mini_controller_default_control_buttons = 2130837519;
    public static final int checkcalStates = 2130837520;

    /**
     * Last inline field, 2130837521, before eleven block-assigned fields that take 2130837522
     * through 2130837532.
     */
    public static final int context_identifiers = 2130837521;
    /**
     * Blank final, 2130837522; reading it from another class runs the static block first, which
     * assigns every block field in one pass, so after that first read all of them are set.
     */
    public static final int datareset_modes;
    public static final int day_of_week;
    public static final int days_of_month;

    /**
     * Gets 2130837525 from the static block; as a blank final it may not appear in a case label or
     * an annotation element, places where the language demands a constant expression.
     */
    public static final int ddaySortTypes;

    /**
     * The four default_ fields take 2130837526 through 2130837529, in the same order as they are
     * declared.
     */
    public static final int default_dday_titles;
    public static final int default_familyevt_names;
    public static final int default_mymacros;
    public static final int default_templates;
    public static final int diary_option;
    public static final int dw_num2text;
    /**
     * Closes the block-assigned run at 2130837532.
     */
    public static final int edit_delete;
    /**
     * Inline 2130837533 between two block-assigned neighbors. Moving a field between the two
     * styles keeps its number but changes how it behaves: an inline one is usable in switch labels
     * and copied into callers, a block one is neither.
     */
    public static final int familyevt_money_types = 2130837533;
    public static final int familyevt_option_types;
    /**
     * Blank final 2130837535; this and the three fields after it, through group_bg_colors at
     * 2130837538, are all set in the static block.
     */
    public static final int groupIconResIds;
    public static final int groupListItemOption;
    public static final int groupSettingsAddSubmemoTypes;

    /**
     * 2130837538 is the last value before the hangulCode_ names, which start at 2130837539.
     */
    public static final int group_bg_colors;

    /**
     * First of the hangulCode_ fields, every one an inline constant. The numeric suffix plays no
     * part in the value: values keep counting in declaration order while suffixes jump. For
     * example 40873 maps to 2130837542 and 40875 to 2130837543, because no 40874 field exists.
     */
    public static final int hangulCode_40870 = 2130837539;
    public static final int hangulCode_40871 = 2130837540;
    public static final int hangulCode_40872 = 2130837541;
    public static final int hangulCode_40873 = 2130837542;
    public static final int hangulCode_40875 = 2130837543;
    public static final int hangulCode_40876 = 2130837544;
    public static final int hangulCode_40877 = 2130837545;
    public static final int hangulCode_40878 = 2130837546;
    public static final int hangulCode_40879 = 2130837547;
    public static final int hangulCode_40880 = 2130837548;
    public static final int hangulCode_40881 = 2130837549;
    public static final int hangulCode_40882 = 2130837550;
    public static final int hangulCode_40883 = 2130837551;
    public static final int hangulCode_40884 = 2130837552;
    public static final int hangulCode_40885 = 2130837553;
    public static final int hangulCode_40886 = 2130837554;
    public static final int hangulCode_40887 = 2130837555;
    public static final int hangulCode_40888 = 2130837556;
    public static final int hangulCode_40889 = 2130837557;
    /**
     * The blank line after this field only groups names visually; 40890 holds 2130837558 and 40891
     * continues at 2130837559.
     */
    public static final int hangulCode_40890 = 2130837558;

    public static final int hangulCode_40891 = 2130837559;
    public static final int hangulCode_40892 = 2130837560;
    public static final int hangulCode_40893 = 2130837561;
    public static final int hangulCode_40894 = 2130837562;
    public static final int hangulCode_40895 = 2130837563;
    public static final int hangulCode_40896 = 2130837564;
    public static final int hangulCode_40897 = 2130837565;
    public static final int hangulCode_40898 = 2130837566;
    /**
     * 40899 holds 2130837567; the suffix rolls over to 40900 in the next group and the value
     * simply goes on to 2130837568.
     */
    public static final int hangulCode_40899 = 2130837567;

    public static final int hangulCode_40900 = 2130837568;
    public static final int hangulCode_40901 = 2130837569;
    public static final int hangulCode_40902 = 2130837570;
    public static final int hangulCode_40903 = 2130837571;
    public static final int hangulCode_40904 = 2130837572;
    public static final int hangulCode_40905 = 2130837573;
    public static final int hangulCode_40906 = 2130837574;
    public static final int hangulCode_40907 = 2130837575;
    public static final int hangulCode_40908 = 2130837576;
    public static final int hangulCode_40909 = 2130837577;

    public static final int hangulCode_40910 = 2130837578;
    public static final int hangulCode_40911 = 2130837579;

    /**
     * The suffix leaps from 40911 to 44032, yet the value only steps from 2130837579 to
     * 2130837580, so the distance between two suffixes says nothing about the distance between
     * their values.
     */
    public static final int hangulCode_44032 = 2130837580;
    public static final int hangulCode_44033 = 2130837581;
    public static final int hangulCode_44036 = 2130837582;
    public static final int hangulCode_44040 = 2130837583;
    public static final int hangulCode_44048 = 2130837584;
    public static final int hangulCode_44049 = 2130837585;
    public static final int hangulCode_44053 = 2130837586;
    public static final int hangulCode_44060 = 2130837587;
    public static final int hangulCode_44061 = 2130837588;
    public static final int hangulCode_44081 = 2130837589;
    public static final int hangulCode_44089 = 2130837590;

    /**
     * 44144 gets 2130837591, eleven above 44032 at 2130837580, because it is declared eleven
     * fields later; a suffix's value can only be found by reading the table, never by arithmetic
     * on the suffix.
     */
    public static final int hangulCode_44144 = 2130837591;
    public static final int hangulCode_44145 = 2130837592;
    public static final int hangulCode_44148 = 2130837593;
    public static final int hangulCode_44152 = 2130837594;
    public static final int hangulCode_44160 = 2130837595;
    public static final int hangulCode_44161 = 2130837596;
    public static final int hangulCode_44163 = 2130837597;
    public static final int hangulCode_44172 = 2130837598;

    public static final int hangulCode_44201 = 2130837599;
    public static final int hangulCode_44204 = 2130837600;
    public static final int hangulCode_44208 = 2130837601;
    public static final int hangulCode_44216 = 2130837602;
    public static final int hangulCode_44217 = 2130837603;
    public static final int hangulCode_44221 = 2130837604;
    public static final int hangulCode_44228 = 2130837605;

    public static final int hangulCode_44256 = 2130837606;
    public static final int hangulCode_44257 = 2130837607;
    public static final int hangulCode_44260 = 2130837608;
    public static final int hangulCode_44264 = 2130837609;
    public static final int hangulCode_44275 = 2130837610;
    public static final int hangulCode_44277 = 2130837611;
    public static final int hangulCode_44278 = 2130837612;
    public static final int hangulCode_44284 = 2130837613;
    public static final int hangulCode_44285 = 2130837614;
    public static final int hangulCode_44288 = 2130837615;
    public static final int hangulCode_44292 = 2130837616;
    public static final int hangulCode_44305 = 2130837617;
    public static final int hangulCode_44312 = 2130837618;

    /**
     * 44340 takes 2130837619; groups vary in size, and their size has no effect on numbering.
     */
    public static final int hangulCode_44340 = 2130837619;
    public static final int hangulCode_44341 = 2130837620;
    public static final int hangulCode_44361 = 2130837621;
    public static final int hangulCode_44368 = 2130837622;

    public static final int hangulCode_44396 = 2130837623;
    public static final int hangulCode_44397 = 2130837624;
    public static final int hangulCode_44400 = 2130837625;
    public static final int hangulCode_44404 = 2130837626;
    public static final int hangulCode_44417 = 2130837627;
    public static final int hangulCode_44428 = 2130837628;
    public static final int hangulCode_44432 = 2130837629;
    public static final int hangulCode_44452 = 2130837630;

    /**
     * 44480 stands alone at 2130837631; a one-field group still takes exactly one step in the
     * count.
     */
    public static final int hangulCode_44480 = 2130837631;

    public static final int hangulCode_44508 = 2130837632;
    public static final int hangulCode_44512 = 2130837633;
    public static final int hangulCode_44516 = 2130837634;
    public static final int hangulCode_44537 = 2130837635;
    public static final int hangulCode_44540 = 2130837636;
    public static final int hangulCode_44552 = 2130837637;
    public static final int hangulCode_44553 = 2130837638;
    public static final int hangulCode_44557 = 2130837639;

    public static final int hangulCode_44592 = 2130837640;
    public static final int hangulCode_44596 = 2130837641;
    public static final int hangulCode_44600 = 2130837642;
    public static final int hangulCode_44608 = 2130837643;

    /**
     * 45181 at 2130837644 is the only 451xx name; the group before it ended at 44608 with
     * 2130837643.
     */
    public static final int hangulCode_45181 = 2130837644;

    public static final int hangulCode_45208 = 2130837645;
    public static final int hangulCode_45209 = 2130837646;
    public static final int hangulCode_45212 = 2130837647;
    public static final int hangulCode_45216 = 2130837648;
    public static final int hangulCode_45224 = 2130837649;
    public static final int hangulCode_45225 = 2130837650;
    public static final int hangulCode_45229 = 2130837651;
    public static final int hangulCode_45236 = 2130837652;

    public static final int hangulCode_45265 = 2130837653;

    public static final int hangulCode_45376 = 2130837654;
    public static final int hangulCode_45377 = 2130837655;
    public static final int hangulCode_45380 = 2130837656;
    public static final int hangulCode_45384 = 2130837657;
    public static final int hangulCode_45392 = 2130837658;
    public static final int hangulCode_45393 = 2130837659;
    public static final int hangulCode_45397 = 2130837660;
    public static final int hangulCode_45400 = 2130837661;

    public static final int hangulCode_45432 = 2130837662;
    public static final int hangulCode_45433 = 2130837663;
    public static final int hangulCode_45453 = 2130837664;
    public static final int hangulCode_45460 = 2130837665;
    public static final int hangulCode_45468 = 2130837666;

    public static final int hangulCode_45516 = 2130837667;

    public static final int hangulCode_45544 = 2130837668;

    public static final int hangulCode_45572 = 2130837669;
    public static final int hangulCode_45576 = 2130837670;
    public static final int hangulCode_45580 = 2130837671;

    public static final int hangulCode_45684 = 2130837672;
    public static final int hangulCode_45685 = 2130837673;

    public static final int hangulCode_45733 = 2130837674;
    public static final int hangulCode_45734 = 2130837675;

    public static final int hangulCode_45768 = 2130837676;
    public static final int hangulCode_45769 = 2130837677;
    public static final int hangulCode_45776 = 2130837678;
    public static final int hangulCode_45784 = 2130837679;
    public static final int hangulCode_45785 = 2130837680;
    public static final int hangulCode_45796 = 2130837681;
    public static final int hangulCode_45800 = 2130837682;
    public static final int hangulCode_45804 = 2130837683;
    public static final int hangulCode_45812 = 2130837684;
    public static final int hangulCode_45813 = 2130837685;
    public static final int hangulCode_45817 = 2130837686;
    public static final int hangulCode_45824 = 2130837687;
    public static final int hangulCode_45825 = 2130837688;

    /**
     * 45909 is 2130837689, one step after 45825 at 2130837688 despite a gap of 84 between the
     * suffixes.
     */
    public static final int hangulCode_45909 = 2130837689;

    public static final int hangulCode_46020 = 2130837690;
    public static final int hangulCode_46021 = 2130837691;
    public static final int hangulCode_46024 = 2130837692;
    public static final int hangulCode_46028 = 2130837693;
    public static final int hangulCode_46041 = 2130837694;

    public static final int hangulCode_46160 = 2130837695;
    public static final int hangulCode_46164 = 2130837696;
    public static final int hangulCode_46168 = 2130837697;

    public static final int hangulCode_46301 = 2130837698;
    public static final int hangulCode_46321 = 2130837699;

    /**
     * A new hangulCode_ name inserted here would need a value outside the current run, because
     * 2130837700 and its neighbors are taken; reusing one would give two names the same number,
     * which the compiler does not reject.
     */
    public static final int hangulCode_46972 = 2130837700;
    public static final int hangulCode_46973 = 2130837701;
    public static final int hangulCode_46976 = 2130837702;
    public static final int hangulCode_46980 = 2130837703;

    public static final int hangulCode_46988 = 2130837704;
    public static final int hangulCode_46989 = 2130837705;
    public static final int hangulCode_46993 = 2130837706;
    public static final int hangulCode_47000 = 2130837707;

    public static final int hangulCode_47021 = 2130837708;

    public static final int hangulCode_47029 = 2130837709;

    public static final int hangulCode_47049 = 2130837710;

    public static final int hangulCode_47140 = 2130837711;
    public static final int hangulCode_47141 = 2130837712;
    public static final int hangulCode_47144 = 2130837713;
    public static final int hangulCode_47148 = 2130837714;
    public static final int hangulCode_47156 = 2130837715;
    public static final int hangulCode_47157 = 2130837716;
    public static final int hangulCode_47161 = 2130837717;
    public static final int hangulCode_47168 = 2130837718;

    public static final int hangulCode_47196 = 2130837719;
    public static final int hangulCode_47197 = 2130837720;
    public static final int hangulCode_47200 = 2130837721;

    public static final int hangulCode_47217 = 2130837722;

    public static final int hangulCode_47280 = 2130837723;

    public static final int hangulCode_47308 = 2130837724;

    public static final int hangulCode_47329 = 2130837725;

    public static final int hangulCode_47336 = 2130837726;

    public static final int hangulCode_47448 = 2130837727;
    public static final int hangulCode_47449 = 2130837728;
    public static final int hangulCode_47452 = 2130837729;
    public static final int hangulCode_47456 = 2130837730;
    public static final int hangulCode_47469 = 2130837731;
    public static final int hangulCode_47477 = 2130837732;

    public static final int hangulCode_47492 = 2130837733;
    public static final int hangulCode_47497 = 2130837734;

    public static final int hangulCode_47532 = 2130837735;
    public static final int hangulCode_47536 = 2130837736;
    public static final int hangulCode_47548 = 2130837737;
    public static final int hangulCode_47549 = 2130837738;
    public static final int hangulCode_47560 = 2130837739;
    public static final int hangulCode_47561 = 2130837740;
    public static final int hangulCode_47564 = 2130837741;
    public static final int hangulCode_47568 = 2130837742;
    public static final int hangulCode_47576 = 2130837743;
    public static final int hangulCode_47581 = 2130837744;
    public static final int hangulCode_47588 = 2130837745;
    public static final int hangulCode_47589 = 2130837746;

    public static final int hangulCode_47609 = 2130837747;

    public static final int hangulCode_47616 = 2130837748;

    public static final int hangulCode_47728 = 2130837749;
    public static final int hangulCode_47729 = 2130837750;
    public static final int hangulCode_47732 = 2130837751;
    public static final int hangulCode_47736 = 2130837752;
    public static final int hangulCode_47749 = 2130837753;
    public static final int hangulCode_47756 = 2130837754;

    public static final int hangulCode_47784 = 2130837755;
    public static final int hangulCode_47785 = 2130837756;
    public static final int hangulCode_47792 = 2130837757;
    public static final int hangulCode_47800 = 2130837758;
    public static final int hangulCode_47805 = 2130837759;

    public static final int hangulCode_47896 = 2130837760;
    public static final int hangulCode_47904 = 2130837761;

    public static final int hangulCode_47924 = 2130837762;
    public static final int hangulCode_47925 = 2130837763;
    public static final int hangulCode_47928 = 2130837764;
    public static final int hangulCode_47932 = 2130837765;

    public static final int hangulCode_48120 = 2130837766;
    public static final int hangulCode_48124 = 2130837767;
    public static final int hangulCode_48128 = 2130837768;
    public static final int hangulCode_48149 = 2130837769;
    public static final int hangulCode_48152 = 2130837770;
    public static final int hangulCode_48156 = 2130837771;
    public static final int hangulCode_48164 = 2130837772;
    public static final int hangulCode_48169 = 2130837773;
    public static final int hangulCode_48176 = 2130837774;
    public static final int hangulCode_48177 = 2130837775;

    public static final int hangulCode_48264 = 2130837776;
    public static final int hangulCode_48268 = 2130837777;
    public static final int hangulCode_48276 = 2130837778;
    public static final int hangulCode_48277 = 2130837779;

    public static final int hangulCode_48317 = 2130837780;
    public static final int hangulCode_48320 = 2130837781;
    public static final int hangulCode_48324 = 2130837782;
    public static final int hangulCode_48337 = 2130837783;

    public static final int hangulCode_48372 = 2130837784;
    public static final int hangulCode_48373 = 2130837785;
    public static final int hangulCode_48376 = 2130837786;
    public static final int hangulCode_48380 = 2130837787;
    public static final int hangulCode_48393 = 2130837788;

    public static final int hangulCode_48512 = 2130837789;
    public static final int hangulCode_48513 = 2130837790;
    public static final int hangulCode_48516 = 2130837791;
    public static final int hangulCode_48520 = 2130837792;
    public static final int hangulCode_48533 = 2130837793;

    public static final int hangulCode_48708 = 2130837794;

    public static final int hangulCode_48712 = 2130837795;

    public static final int hangulCode_48729 = 2130837796;

    /**
     * 49104 is 2130837797, sitting between 48729 at 2130837796 and 49324 at 2130837798.
     */
    public static final int hangulCode_49104 = 2130837797;

    public static final int hangulCode_49324 = 2130837798;
    public static final int hangulCode_49325 = 2130837799;
    public static final int hangulCode_49328 = 2130837800;
    public static final int hangulCode_49332 = 2130837801;

    public static final int hangulCode_49340 = 2130837802;
    public static final int hangulCode_49341 = 2130837803;
    public static final int hangulCode_49345 = 2130837804;
    public static final int hangulCode_49352 = 2130837805;

    public static final int hangulCode_49353 = 2130837806;

    public static final int hangulCode_49373 = 2130837807;

    public static final int hangulCode_49436 = 2130837808;
    public static final int hangulCode_49437 = 2130837809;
    public static final int hangulCode_49440 = 2130837810;
    public static final int hangulCode_49444 = 2130837811;

    public static final int hangulCode_49452 = 2130837812;
    public static final int hangulCode_49453 = 2130837813;
    public static final int hangulCode_49457 = 2130837814;
    public static final int hangulCode_49464 = 2130837815;

    public static final int hangulCode_49548 = 2130837816;
    public static final int hangulCode_49549 = 2130837817;
    public static final int hangulCode_49552 = 2130837818;
    public static final int hangulCode_49556 = 2130837819;
    public static final int hangulCode_49569 = 2130837820;

    public static final int hangulCode_49584 = 2130837821;

    public static final int hangulCode_49604 = 2130837822;

    public static final int hangulCode_49632 = 2130837823;

    public static final int hangulCode_49688 = 2130837824;
    public static final int hangulCode_49689 = 2130837825;
    public static final int hangulCode_49692 = 2130837826;
    public static final int hangulCode_49696 = 2130837827;
    public static final int hangulCode_49709 = 2130837828;

    public static final int hangulCode_49772 = 2130837829;

    public static final int hangulCode_49836 = 2130837830;
    public static final int hangulCode_49845 = 2130837831;
    public static final int hangulCode_49849 = 2130837832;

    public static final int hangulCode_49884 = 2130837833;
    public static final int hangulCode_49885 = 2130837834;
    public static final int hangulCode_49888 = 2130837835;
    public static final int hangulCode_49892 = 2130837836;
    public static final int hangulCode_49900 = 2130837837;
    public static final int hangulCode_49901 = 2130837838;

    public static final int hangulCode_49933 = 2130837839;

    public static final int hangulCode_50472 = 2130837840;

    public static final int hangulCode_50500 = 2130837841;
    public static final int hangulCode_50501 = 2130837842;
    public static final int hangulCode_50504 = 2130837843;
    public static final int hangulCode_50508 = 2130837844;
    public static final int hangulCode_50516 = 2130837845;
    public static final int hangulCode_50517 = 2130837846;
    public static final int hangulCode_50521 = 2130837847;
    public static final int hangulCode_50528 = 2130837848;
    public static final int hangulCode_50529 = 2130837849;
    public static final int hangulCode_50547 = 2130837850;
    public static final int hangulCode_50549 = 2130837851;
    public static final int hangulCode_50556 = 2130837852;
    public static final int hangulCode_50557 = 2130837853;
    public static final int hangulCode_50577 = 2130837854;

    public static final int hangulCode_50612 = 2130837855;
    public static final int hangulCode_50613 = 2130837856;
    public static final int hangulCode_50616 = 2130837857;
    public static final int hangulCode_50620 = 2130837858;
    public static final int hangulCode_50628 = 2130837859;
    public static final int hangulCode_50629 = 2130837860;
    public static final int hangulCode_50631 = 2130837861;
    public static final int hangulCode_50640 = 2130837862;
    public static final int hangulCode_50644 = 2130837863;

    public static final int hangulCode_50668 = 2130837864;
    public static final int hangulCode_50669 = 2130837865;
    public static final int hangulCode_50672 = 2130837866;
    public static final int hangulCode_50676 = 2130837867;
    public static final int hangulCode_50684 = 2130837868;
    public static final int hangulCode_50685 = 2130837869;
    public static final int hangulCode_50689 = 2130837870;
    public static final int hangulCode_50696 = 2130837871;

    public static final int hangulCode_50724 = 2130837872;
    public static final int hangulCode_50725 = 2130837873;
    public static final int hangulCode_50728 = 2130837874;
    public static final int hangulCode_50732 = 2130837875;
    public static final int hangulCode_50745 = 2130837876;
    public static final int hangulCode_50752 = 2130837877;
    public static final int hangulCode_50756 = 2130837878;
    public static final int hangulCode_50760 = 2130837879;
    public static final int hangulCode_50773 = 2130837880;
    public static final int hangulCode_50780 = 2130837881;

    public static final int hangulCode_50808 = 2130837882;
    public static final int hangulCode_50827 = 2130837883;
    public static final int hangulCode_50836 = 2130837884;
    public static final int hangulCode_50837 = 2130837885;
    public static final int hangulCode_50857 = 2130837886;
    public static final int hangulCode_50864 = 2130837887;
    public static final int hangulCode_50865 = 2130837888;
    public static final int hangulCode_50868 = 2130837889;
    public static final int hangulCode_50872 = 2130837890;
    public static final int hangulCode_50885 = 2130837891;
    public static final int hangulCode_50896 = 2130837892;
    public static final int hangulCode_50900 = 2130837893;

    public static final int hangulCode_50948 = 2130837894;

    public static final int hangulCode_50976 = 2130837895;
    public static final int hangulCode_50977 = 2130837896;
    public static final int hangulCode_50980 = 2130837897;
    public static final int hangulCode_50984 = 2130837898;
    public static final int hangulCode_50997 = 2130837899;

    public static final int hangulCode_51008 = 2130837900;
    public static final int hangulCode_51012 = 2130837901;
    public static final int hangulCode_51020 = 2130837902;
    public static final int hangulCode_51021 = 2130837903;
    public static final int hangulCode_51025 = 2130837904;
    public static final int hangulCode_51032 = 2130837905;

    public static final int hangulCode_51060 = 2130837906;
    public static final int hangulCode_51061 = 2130837907;
    public static final int hangulCode_51064 = 2130837908;
    public static final int hangulCode_51068 = 2130837909;
    public static final int hangulCode_51076 = 2130837910;
    public static final int hangulCode_51077 = 2130837911;
    public static final int hangulCode_51081 = 2130837912;
    public static final int hangulCode_51088 = 2130837913;
    public static final int hangulCode_51089 = 2130837914;
    public static final int hangulCode_51092 = 2130837915;
    public static final int hangulCode_51096 = 2130837916;
    public static final int hangulCode_51104 = 2130837917;
    public static final int hangulCode_51105 = 2130837918;
    public static final int hangulCode_51109 = 2130837919;
    public static final int hangulCode_51116 = 2130837920;

    public static final int hangulCode_51137 = 2130837921;

    public static final int hangulCode_51200 = 2130837922;
    public static final int hangulCode_51201 = 2130837923;
    public static final int hangulCode_51204 = 2130837924;
    public static final int hangulCode_51208 = 2130837925;
    public static final int hangulCode_51216 = 2130837926;
    public static final int hangulCode_51217 = 2130837927;
    public static final int hangulCode_51221 = 2130837928;
    public static final int hangulCode_51228 = 2130837929;

    public static final int hangulCode_51312 = 2130837930;
    public static final int hangulCode_51313 = 2130837931;
    public static final int hangulCode_51316 = 2130837932;
    public static final int hangulCode_51320 = 2130837933;
    public static final int hangulCode_51333 = 2130837934;
    public static final int hangulCode_51340 = 2130837935;

    public static final int hangulCode_51396 = 2130837936;

    public static final int hangulCode_51452 = 2130837937;
    public static final int hangulCode_51453 = 2130837938;
    public static final int hangulCode_51456 = 2130837939;
    public static final int hangulCode_51460 = 2130837940;
    public static final int hangulCode_51473 = 2130837941;

    public static final int hangulCode_51593 = 2130837942;

    public static final int hangulCode_51600 = 2130837943;

    public static final int hangulCode_51608 = 2130837944;
    public static final int hangulCode_51609 = 2130837945;
    public static final int hangulCode_51613 = 2130837946;

    public static final int hangulCode_51648 = 2130837947;
    public static final int hangulCode_51649 = 2130837948;
    public static final int hangulCode_51652 = 2130837949;
    public static final int hangulCode_51656 = 2130837950;
    public static final int hangulCode_51664 = 2130837951;
    public static final int hangulCode_51665 = 2130837952;
    public static final int hangulCode_51667 = 2130837953;
    public static final int hangulCode_51669 = 2130837954;

    /**
     * 52264 at 2130837955 follows 51669 at 2130837954, a suffix gap of 595 for a value step of
     * one.
     */
    public static final int hangulCode_52264 = 2130837955;
    public static final int hangulCode_52265 = 2130837956;
    public static final int hangulCode_52268 = 2130837957;
    public static final int hangulCode_52272 = 2130837958;
    public static final int hangulCode_52280 = 2130837959;

    public static final int hangulCode_52285 = 2130837960;

    public static final int hangulCode_52292 = 2130837961;
    public static final int hangulCode_52293 = 2130837962;

    public static final int hangulCode_52376 = 2130837963;
    public static final int hangulCode_52377 = 2130837964;
    public static final int hangulCode_52380 = 2130837965;
    public static final int hangulCode_52384 = 2130837966;
    public static final int hangulCode_52392 = 2130837967;
    public static final int hangulCode_52393 = 2130837968;
    public static final int hangulCode_52397 = 2130837969;
    public static final int hangulCode_52404 = 2130837970;

    public static final int hangulCode_52488 = 2130837971;
    public static final int hangulCode_52489 = 2130837972;
    public static final int hangulCode_52492 = 2130837973;

    public static final int hangulCode_52509 = 2130837974;

    public static final int hangulCode_52524 = 2130837975;

    public static final int hangulCode_52544 = 2130837976;

    public static final int hangulCode_52572 = 2130837977;

    public static final int hangulCode_52628 = 2130837978;
    public static final int hangulCode_52629 = 2130837979;
    public static final int hangulCode_52632 = 2130837980;
    public static final int hangulCode_52636 = 2130837981;
    public static final int hangulCode_52649 = 2130837982;

    public static final int hangulCode_52684 = 2130837983;

    public static final int hangulCode_52712 = 2130837984;

    public static final int hangulCode_52769 = 2130837985;
    public static final int hangulCode_52772 = 2130837986;
    public static final int hangulCode_52789 = 2130837987;

    public static final int hangulCode_52824 = 2130837988;
    public static final int hangulCode_52825 = 2130837989;
    public static final int hangulCode_52828 = 2130837990;
    public static final int hangulCode_52832 = 2130837991;
    public static final int hangulCode_52840 = 2130837992;
    public static final int hangulCode_52841 = 2130837993;
    public static final int hangulCode_52845 = 2130837994;
    public static final int hangulCode_52852 = 2130837995;

    public static final int hangulCode_53132 = 2130837996;

    public static final int hangulCode_53440 = 2130837997;
    public static final int hangulCode_53441 = 2130837998;
    public static final int hangulCode_53444 = 2130837999;
    public static final int hangulCode_53448 = 2130838000;
    public static final int hangulCode_53456 = 2130838001;
    public static final int hangulCode_53457 = 2130838002;
    public static final int hangulCode_53461 = 2130838003;
    public static final int hangulCode_53468 = 2130838004;

    public static final int hangulCode_53469 = 2130838005;

    public static final int hangulCode_53489 = 2130838006;

    public static final int hangulCode_53552 = 2130838007;

    public static final int hangulCode_53664 = 2130838008;
    public static final int hangulCode_53668 = 2130838009;

    public static final int hangulCode_53685 = 2130838010;

    public static final int hangulCode_53748 = 2130838011;

    public static final int hangulCode_53804 = 2130838012;

    public static final int hangulCode_53825 = 2130838013;

    public static final int hangulCode_53945 = 2130838014;

    public static final int hangulCode_53960 = 2130838015;

    public static final int hangulCode_54028 = 2130838016;
    public static final int hangulCode_54032 = 2130838017;
    public static final int hangulCode_54036 = 2130838018;

    public static final int hangulCode_54047 = 2130838019;

    public static final int hangulCode_54056 = 2130838020;

    public static final int hangulCode_54077 = 2130838021;

    public static final int hangulCode_54085 = 2130838022;

    public static final int hangulCode_54200 = 2130838023;

    public static final int hangulCode_54212 = 2130838024;

    public static final int hangulCode_54217 = 2130838025;

    public static final int hangulCode_54224 = 2130838026;

    public static final int hangulCode_54252 = 2130838027;
    public static final int hangulCode_54253 = 2130838028;

    public static final int hangulCode_54271 = 2130838029;

    public static final int hangulCode_54273 = 2130838030;

    public static final int hangulCode_54364 = 2130838031;

    public static final int hangulCode_54408 = 2130838032;

    public static final int hangulCode_54413 = 2130838033;

    public static final int hangulCode_54588 = 2130838034;
    public static final int hangulCode_54589 = 2130838035;
    public static final int hangulCode_54596 = 2130838036;
    public static final int hangulCode_54605 = 2130838037;

    public static final int hangulCode_54616 = 2130838038;
    public static final int hangulCode_54617 = 2130838039;
    public static final int hangulCode_54620 = 2130838040;
    public static final int hangulCode_54624 = 2130838041;
    public static final int hangulCode_54632 = 2130838042;
    public static final int hangulCode_54633 = 2130838043;
    public static final int hangulCode_54637 = 2130838044;
    public static final int hangulCode_54644 = 2130838045;
    public static final int hangulCode_54645 = 2130838046;

    public static final int hangulCode_54665 = 2130838047;

    public static final int hangulCode_54693 = 2130838048;

    public static final int hangulCode_54728 = 2130838049;
    public static final int hangulCode_54732 = 2130838050;
    public static final int hangulCode_54736 = 2130838051;
    public static final int hangulCode_54744 = 2130838052;

    public static final int hangulCode_54785 = 2130838053;
    public static final int hangulCode_54788 = 2130838054;
    public static final int hangulCode_54792 = 2130838055;
    public static final int hangulCode_54800 = 2130838056;
    public static final int hangulCode_54801 = 2130838057;
    public static final int hangulCode_54805 = 2130838058;
    public static final int hangulCode_54812 = 2130838059;

    public static final int hangulCode_54840 = 2130838060;
    public static final int hangulCode_54841 = 2130838061;
    public static final int hangulCode_54844 = 2130838062;
    public static final int hangulCode_54848 = 2130838063;
    public static final int hangulCode_54857 = 2130838064;
    public static final int hangulCode_54861 = 2130838065;
    public static final int hangulCode_54868 = 2130838066;
    public static final int hangulCode_54869 = 2130838067;
    public static final int hangulCode_54872 = 2130838068;
    public static final int hangulCode_54876 = 2130838069;
    public static final int hangulCode_54889 = 2130838070;
    public static final int hangulCode_54896 = 2130838071;

    public static final int hangulCode_54924 = 2130838072;
    public static final int hangulCode_54925 = 2130838073;

    public static final int hangulCode_54945 = 2130838074;

    public static final int hangulCode_54952 = 2130838075;

    public static final int hangulCode_54980 = 2130838076;
    public static final int hangulCode_54984 = 2130838077;
    public static final int hangulCode_54988 = 2130838078;

    public static final int hangulCode_55001 = 2130838079;

    public static final int hangulCode_55012 = 2130838080;

    public static final int hangulCode_55036 = 2130838081;

    public static final int hangulCode_55064 = 2130838082;

    public static final int hangulCode_55085 = 2130838083;

    public static final int hangulCode_55092 = 2130838084;
    public static final int hangulCode_55093 = 2130838085;
    public static final int hangulCode_55100 = 2130838086;
    public static final int hangulCode_55113 = 2130838087;
    public static final int hangulCode_55121 = 2130838088;

    public static final int hangulCode_55124 = 2130838089;
    public static final int hangulCode_55128 = 2130838090;
    public static final int hangulCode_55136 = 2130838091;
    public static final int hangulCode_55137 = 2130838092;
    public static final int hangulCode_55141 = 2130838093;
    public static final int hangulCode_55148 = 2130838094;

    /**
     * 55176 at 2130838095 and 55184 at 2130838096 end the hangulCode_ names, which therefore span
     * 2130837539 to 2130838096.
     */
    public static final int hangulCode_55176 = 2130838095;
    public static final int hangulCode_55184 = 2130838096;

    /**
     * Resumes the mixed run with 2130838097 from the static block, one above the last hangulCode_
     * value.
     */
    public static final int horzAlignments;
    public static final int hours_of_day;
    /**
     * Inline at 2130838099 after two block-assigned fields; the three imageoperation fields that
     * follow are inline too, 2130838100 to 2130838102.
     */
    public static final int hover_pointer_style = 2130838099;
    public static final int imageoperation = 2130838100;
    public static final int imageoperation_level = 2130838101;
    public static final int imageoperation_simple = 2130838102;

    /**
     * The two init_create_ fields get 2130838103 and 2130838104 in the static block, as do
     * languageCodes, languageNames and launch_modes with 2130838105 to 2130838107.
     */
    public static final int init_create_tagnames;
    public static final int init_create_todoctgs;
    public static final int languageCodes;
    public static final int languageNames;
    public static final int launch_modes;
    /**
     * list_value3 and the three load_canvas_ fields are inline, 2130838108 through 2130838111, so
     * all four can be case labels.
     */
    public static final int list_value3 = 2130838108;
    public static final int load_canvas_halign = 2130838109;
    public static final int load_canvas_size = 2130838110;
    public static final int load_canvas_valign = 2130838111;

    /**
     * Starts a run of block-assigned fields from 2130838112 through 2130838122, ending at
     * notification_icon.
     */
    public static final int memo_editmodes;
    public static final int memolist_line_popup_lockoff_options;
    public static final int memolist_line_popup_lockon_options;
    public static final int memolist_multi_selected_options;
    public static final int missionstmt_sample;
    public static final int month_num2text1;
    public static final int month_num2text2;
    public static final int months;
    public static final int myapp_global;
    public static final int myapp_korea;
    public static final int notification_icon;
    /**
     * Inline at 2130838123 between two block-assigned neighbors, as is notification_types at
     * 2130838125; of the five notification_ names only these two may appear as case labels.
     */
    public static final int notification_repeats = 2130838123;
    public static final int notification_soundmodes;
    public static final int notification_types = 2130838125;
    public static final int notification_volumemodes;
    /**
     * Block-assigned at 2130838127; pen_kinds after it is inline at 2130838128.
     */
    public static final int pairSubmemoTypes;
    public static final int pen_kinds = 2130838128;
    /**
     * The two photoeditdraw_ fields differ in kind: addimage_options gets 2130838129 from the
     * static block, while addtooltip_options is an inline 2130838130.
     */
    public static final int photoeditdraw_addimage_options;
    public static final int photoeditdraw_addtooltip_options = 2130838130;
    public static final int pinpoint_options;
    /**
     * The five popup_menu_ fields are inline, 2130838132 to 2130838136, in the order declared.
     */
    public static final int popup_menu_else_with_paste = 2130838132;
    public static final int popup_menu_image = 2130838133;
    public static final int popup_menu_image_with_paste = 2130838134;
    public static final int popup_menu_text = 2130838135;
    public static final int popup_menu_text_with_paste = 2130838136;

    /**
     * Block-assigned at 2130838137; the two record_ fields after it are inline at 2130838138 and
     * 2130838139.
     */
    public static final int recommend_kinds;
    public static final int record_channels = 2130838138;
    public static final int record_sample_rates = 2130838139;

    /**
     * Takes 2130838140 from the static block; the four save_image_ fields that follow are inline,
     * 2130838141 through 2130838144, each _value name directly after its partner.
     */
    public static final int rotate_types;
    public static final int save_image_quality = 2130838141;
    public static final int save_image_quality_value = 2130838142;
    public static final int save_image_size = 2130838143;
    public static final int save_image_size_value = 2130838144;
    public static final int searchPriorities;
    public static final int set_preference = 2130838146;
    public static final int shopping_mainctgs = 2130838147;
    /**
     * Among the shopping_ fields only sub0_ctgs (2130838148) and shopping_units (2130838154) are
     * block-assigned; mainctgs and sub1 through sub5 are inline at 2130838147 and 2130838149 to
     * 2130838153. So case ResourceIds.shopping_sub1_ctgs: compiles, but the same label naming sub0
     * does not.
     */
    public static final int shopping_sub0_ctgs;
    public static final int shopping_sub1_ctgs = 2130838149;
    public static final int shopping_sub2_ctgs = 2130838150;
    public static final int shopping_sub3_ctgs = 2130838151;
    public static final int shopping_sub4_ctgs = 2130838152;
    public static final int shopping_sub5_ctgs = 2130838153;
    public static final int shopping_units;
    /**
     * side_button_style and signature_threshold are inline at 2130838155 and 2130838156; the two
     * simple_ fields after them return to the static block.
     */
    public static final int side_button_style = 2130838155;
    public static final int signature_threshold = 2130838156;
    public static final int simple_dw_num2text;
    public static final int simple_months;
    /**
     * The eight spenShape and spenTextObj fields are all block-assigned, 2130838159 to 2130838166.
     */
    public static final int spenShapeArrowSizes;
    public static final int spenShapeArrowTypes;
    public static final int spenShapeCompTypes;
    public static final int spenShapeLineColors;
    public static final int spenShapePropertyColors;
    public static final int spenShapePropertyDashs;
    public static final int spenTextObjFontFiles;
    public static final int spenTextObjFontNames;
    /**
     * Five numbered color tables at 2130838167 to 2130838171 and four string tables at 2130838172
     * to 2130838175, all inline; the digit in each name restarts at 1 for each family, but the
     * values do not.
     */
    public static final int spen_setting_color_table_1 = 2130838167;
    public static final int spen_setting_color_table_2 = 2130838168;
    public static final int spen_setting_color_table_3 = 2130838169;
    public static final int spen_setting_color_table_4 = 2130838170;
    public static final int spen_setting_color_table_5 = 2130838171;
    public static final int spen_setting_color_table_string_1 = 2130838172;
    public static final int spen_setting_color_table_string_2 = 2130838173;
    public static final int spen_setting_color_table_string_3 = 2130838174;
    public static final int spen_setting_color_table_string_4 = 2130838175;
    /**
     * The v40 tables and their string forms take 2130838176 through 2130838179, the last inline
     * values before submemoListIcons.
     */
    public static final int spen_setting_v40_color_table_1 = 2130838176;
    public static final int spen_setting_v40_color_table_2 = 2130838177;
    public static final int spen_setting_v40_color_table_string_1 = 2130838178;
    public static final int spen_setting_v40_color_table_string_2 = 2130838179;
    public static final int submemoListIcons;
    public static final int submemoNames;
    public static final int tablesubmemo_cell_popup_options;
    public static final int tablesubmemo_clear_popup_options;
    public static final int tablesubmemo_header_popup_options;
    /**
     * The only inline field among the five tablesubmemo_ names, at 2130838185; the others,
     * 2130838182 to 2130838184 and 2130838186, come from the static block.
     */
    public static final int tablesubmemo_inputmode_popup_options = 2130838185;
    public static final int tablesubmemo_setfont_popup_options;
    public static final int tag_sort_modes;
    public static final int theme_style_spinner_entries = 2130838188;
    public static final int todoRepeatType1Filters;
    public static final int todoRepeatType2Filters;
    public static final int todosubmemo_notify_times;
    public static final int todosubmemo_notifys;
    public static final int todosubmemo_states;
    public static final int update_info = 2130838194;
    public static final int voice_recording_modes;
    public static final int weeks;
    public static final int woman_mense_days;
    public static final int woman_mense_period;
    /**
     * Inline at 2130838199 while the two woman_mense_ fields before it are block-assigned at
     * 2130838197 and 2130838198.
     */
    public static final int woman_ovulation_periods = 2130838199;
    /**
     * Holds the highest value, 2130838200, from the static block; a field added after it would
     * need 2130838201 to keep the run unbroken.
     */
    public static final int yyyymmdd_formats;

    static {
        // Runs once, when the class is first initialized, and gives every blank final its value.
        // Each must be assigned exactly once on this path; leaving one out or assigning it twice
        // is a compile error. The assignments are independent, so their order does not matter, but
        // they are listed in declaration order.
        APenAddTooltipOption1 = 2130837504;
        APenAddTooltipOption2 = 2130837505;
        ampm24h_formats = 2130837506;
        // 2130837511 fits the declaration-order run between backgroundimageoperation at 2130837510
        // and calendarCtntTxtSizeInts; every value in this block fits that run the same way.
        calenar_lunar_options = 2130837511;
        calendarCtntTxtSizeInts = 2130837512;
        calendarCtntTxtSizeStrs = 2130837513;
        calendarFilters = 2130837514;
        calendar_color_options = 2130837515;
        calendar_korean_types = 2130837516;
        // Values skip from 2130837516 to 2130837522 here because cash_types through
        // context_identifiers, 2130837517 to 2130837521, are set inline.
        datareset_modes = 2130837522;
        day_of_week = 2130837523;
        days_of_month = 2130837524;
        ddaySortTypes = 2130837525;
        default_dday_titles = 2130837526;
        default_familyevt_names = 2130837527;
        default_mymacros = 2130837528;
        default_templates = 2130837529;
        diary_option = 2130837530;
        dw_num2text = 2130837531;
        edit_delete = 2130837532;
        // 2130837533 is skipped between edit_delete and this field because familyevt_money_types
        // holds it inline.
        familyevt_option_types = 2130837534;
        groupIconResIds = 2130837535;
        groupListItemOption = 2130837536;
        groupSettingsAddSubmemoTypes = 2130837537;
        group_bg_colors = 2130837538;
        // The jump from 2130837538 to 2130838097 covers every hangulCode_ value, all of which are
        // inline.
        horzAlignments = 2130838097;
        hours_of_day = 2130838098;
        init_create_tagnames = 2130838103;
        init_create_todoctgs = 2130838104;
        languageCodes = 2130838105;
        languageNames = 2130838106;
        launch_modes = 2130838107;
        // 2130838108 to 2130838111 are absent here because list_value3 and the load_canvas_ fields
        // are inline.
        memo_editmodes = 2130838112;
        memolist_line_popup_lockoff_options = 2130838113;
        memolist_line_popup_lockon_options = 2130838114;
        memolist_multi_selected_options = 2130838115;
        missionstmt_sample = 2130838116;
        month_num2text1 = 2130838117;
        month_num2text2 = 2130838118;
        months = 2130838119;
        myapp_global = 2130838120;
        myapp_korea = 2130838121;
        notification_icon = 2130838122;
        // 2130838123, between notification_icon and this field, belongs to the inline
        // notification_repeats.
        notification_soundmodes = 2130838124;
        notification_volumemodes = 2130838126;
        pairSubmemoTypes = 2130838127;
        // 2130838128 is held by the inline pen_kinds, hence the step of two from pairSubmemoTypes.
        photoeditdraw_addimage_options = 2130838129;
        pinpoint_options = 2130838131;
        recommend_kinds = 2130838137;
        rotate_types = 2130838140;
        searchPriorities = 2130838145;
        // Gets 2130838148 while its neighbors mainctgs and sub1_ctgs keep inline values, so it
        // alone among them is read through the field at run time.
        shopping_sub0_ctgs = 2130838148;
        shopping_units = 2130838154;
        simple_dw_num2text = 2130838157;
        simple_months = 2130838158;
        spenShapeArrowSizes = 2130838159;
        spenShapeArrowTypes = 2130838160;
        spenShapeCompTypes = 2130838161;
        spenShapeLineColors = 2130838162;
        spenShapePropertyColors = 2130838163;
        spenShapePropertyDashs = 2130838164;
        spenTextObjFontFiles = 2130838165;
        spenTextObjFontNames = 2130838166;
        // Between spenTextObjFontNames at 2130838166 and this field lie the thirteen inline
        // spen_setting_ values.
        submemoListIcons = 2130838180;
        submemoNames = 2130838181;
        tablesubmemo_cell_popup_options = 2130838182;
        tablesubmemo_clear_popup_options = 2130838183;
        tablesubmemo_header_popup_options = 2130838184;
        // Takes 2130838186, skipping 2130838185, which the inline inputmode field holds.
        tablesubmemo_setfont_popup_options = 2130838186;
        tag_sort_modes = 2130838187;
        // 2130838188 before this value belongs to the inline theme_style_spinner_entries.
        todoRepeatType1Filters = 2130838189;
        todoRepeatType2Filters = 2130838190;
        todosubmemo_notify_times = 2130838191;
        todosubmemo_notifys = 2130838192;
        todosubmemo_states = 2130838193;
        // Skips 2130838194, which the inline update_info holds.
        voice_recording_modes = 2130838195;
        weeks = 2130838196;
        woman_mense_days = 2130838197;
        woman_mense_period = 2130838198;
        // Last assignment, 2130838200, the top of the whole run; 2130838199 just before it belongs
        // to the inline woman_ovulation_periods.
        yyyymmdd_formats = 2130838200;
    }

}
