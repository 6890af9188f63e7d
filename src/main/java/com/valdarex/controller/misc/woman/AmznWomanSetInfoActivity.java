/*
 * Lets the user edit four cycle settings: the last period start date, the cycle length, the period
 * length and the ovulation day. These are held as int fields that start from WomanUser, or from
 * defaults of 28, 5 and 14 when there is none. Tapping a value row opens either a date picker or a
 * single-choice list. onDateSet and the dialog onClick then write the choice into both the field
 * and its TextView. Nothing is written until back is pressed, and only if a start date was chosen,
 * since recentMenseDate stays 0 otherwise.
 */
package com.valdarex.controller.misc.woman;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.common.DialogState;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.woman.DateValidator;
import com.valdarex.model.woman.WomanUser;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.SingleChoiceDialogs;

import java.util.Calendar;

/**
 * Acts as its own listener for view taps, the date picker and the choice dialogs, so one instance
 * routes every callback.
 */
public final class AmznWomanSetInfoActivity extends AmznBaseActivity implements DatePickerDialog.OnDateSetListener, DialogInterface.OnClickListener, View.OnClickListener {
	protected Resources resources;
	protected DatabaseHelper settings;
	protected LinearLayout rootLayout, contentLayout;
	protected TextView recentMenseDateView, menstruationPeriodView, menseDaysView, ovulationView;
	/**
	 * recentMenseDate holds a DateUtils.toDateValue result, with 0 meaning unset; the other three
	 * are day counts.
	 */
	protected int recentMenseDate, menstruationPeriod, menseDays, ovulationDay;
	protected String[] periodOptions, menseDayOptions, ovulationDayOptions;
	/**
	 * The shared Calendar is used here only to derive the weekday label in setRecentMenseDate.
	 */
	protected Calendar calendar = Calendar.getInstance();
	protected WomanUser womanInfo;
	protected final String title = "사용자 정보";
	protected final int guideTextSize = 18;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// variables
		resources = getResources();
		this.settings = DatabaseHelper.getInstance(this);
		this.womanInfo = WomanUser.getInstance(this);
		// With no stored user, recentMenseDate keeps its default 0, so the date row shows a
		// placeholder and onBackPressed skips saving.
		if (womanInfo != null) {
			recentMenseDate = womanInfo.recentDate;
			menstruationPeriod = womanInfo.mensePeriod;
			menseDays = womanInfo.menseDays;
			ovulationDay = womanInfo.ovulationPeriod;
		} else {
			menstruationPeriod = 28;
			menseDays = 5;
			ovulationDay = 14;
		}
		
		// root layout
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		Drawable bgd = BitmapCanvasFactory.loadDrawable(resources, Drawables.bg_tile_pattern01);
		rootLayout.setBackgroundDrawable(bgd);
		
		// This hook is called before contentLayout is inflated, so an override here cannot reach
		// the inflated views.
		setupContent();
		
		// content layout
		contentLayout = (LinearLayout)getLayoutInflater().inflate(LayoutResources.woman_userinfo, null);
		// initViews and addGuideTexts both search contentLayout, so they must come after the
		// inflate.
		initViews();
		addGuideTexts();
		
		// view layouts
		rootLayout.addView(contentLayout);
		setContentView(rootLayout);
	}
	
	@Override
	protected void onDestroy () {
		contentLayout = null;
		// Drops the cached option arrays, the Calendar and the DatabaseHelper reference before the
		// superclass teardown.
		ovulationDayOptions = menseDayOptions = periodOptions = null;
		calendar = null;
		settings = null;
		
		super.onDestroy();
	}
	
	protected void initViews () {
		recentMenseDateView = (TextView)contentLayout.findViewById(ViewIds.recentmensedate_value_textview);
		recentMenseDateView.setClickable(true);
		recentMenseDateView.setOnClickListener(this);
		menstruationPeriodView = (TextView)contentLayout.findViewById(ViewIds.menseperiod_value_textview);
		menstruationPeriodView.setClickable(true);
		menstruationPeriodView.setOnClickListener(this);
		menseDaysView = (TextView)contentLayout.findViewById(ViewIds.mensedays_value_textview);
		menseDaysView.setClickable(true);
		menseDaysView.setOnClickListener(this);
		ovulationView = (TextView)contentLayout.findViewById(ViewIds.ovulation_value_textview);
		ovulationView.setClickable(true);
		ovulationView.setOnClickListener(this);
		
		// toDateParts returns a one-based month, while setRecentMenseDate takes Calendar's
		// zero-based month; a stored month 3 is passed as 2.
		if ( (womanInfo != null) && (recentMenseDate > 0) ) {
			int[] ymd = DateUtils.toDateParts(recentMenseDate);
			setRecentMenseDate(ymd[0], ymd[1]-1, ymd[2]);
		} else {
			recentMenseDateView.setText("설정안됨");
		}
		// Labels append the same day suffix that onClick matches against the option strings when
		// it preselects a row.
		menstruationPeriodView.setText(menstruationPeriod + "일");
		menseDaysView.setText(menseDays + "일");
		ovulationView.setText(ovulationDay+ "일");
	}
	
	protected void addGuideTexts () {
		LinearLayout scrollLayout = (LinearLayout)contentLayout.findViewById(ViewIds.woman_guide_scrolllayout);
		Typeface bold = Typeface.defaultFromStyle(Typeface.BOLD);
		
		// Reads six string ids counting up from woman_guide1, so those six resources must have
		// consecutive ids.
		for (int i=0; i<6; i++) {
			TextView guideText = new TextView(this);
			guideText.setText(resources.getString(ResourceIds3.woman_guide1+i));
			guideText.setTextSize(guideTextSize);
			guideText.setTextColor(Color.LTGRAY);
			guideText.setTypeface(bold);
			guideText.setShadowLayer(0.5f, 1f, 1f, Color.BLACK);
			scrollLayout.addView(guideText);
		}
	}
	
	protected void setupContent () {
	}

	/**
	 * Leaving the screen saves what it edits into woman_user and reports RESULT_OK to the
	 * calendar (request 150), which then rebuilds the cycles; with no start date set nothing is
	 * saved.
	 */
	@Override
	public void onBackPressed () {
		if (recentMenseDate > 0) {
			saveUserInfo();
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
	
	protected void saveUserInfo () {
		settings.saveWomanUser(recentMenseDate, menstruationPeriod, menseDays, ovulationDay);
		// womanInfo is fetched again after the write, replacing the instance read in onCreate.
		womanInfo = WomanUser.getInstance(this);
	}
	
	@Override
	public void onClick (View v) {
		int id = v.getId();
		
		if (id == ViewIds.recentmensedate_value_textview) {							// 최근 생리시작일
			// Opens on the stored date when one is set, otherwise on today from ProStatus, whose
			// month is also one-based and so is reduced by one.
			if (recentMenseDate > 0) {
				int[] ymd = DateUtils.toDateParts(recentMenseDate);
				new DatePickerDialog(this, this, ymd[0], ymd[1]-1, ymd[2]).show();
			} else {
				new DatePickerDialog(this, this, ProStatus.todayYear, ProStatus.todayMonth-1, ProStatus.todayDay).show();
			}
			
		} else if (id == ViewIds.menseperiod_value_textview) {						// 생리주기
			// Each option array loads on its first tap and is then reused; the dialog callback
			// indexes this same array when a choice is committed.
			if (periodOptions == null) {
				periodOptions = resources.getStringArray(ResourceIds.woman_mense_period);
			}
			// Preselects the row whose text equals the current value plus the day suffix, so 28
			// matches the row reading 28 with the suffix; with no value or no match, row 0 is
			// preselected.
			int select = 0;
			if (menstruationPeriod > 0) {
				String cur = menstruationPeriod + "일";
				for (int i=0, size=periodOptions.length; i<size; i++) {
					if (periodOptions[i].equals(cur)) {
						select = i;
						break;
					}
				}
			}
			// 811 tags this list; the dialog callback switches on DialogState.current for the ids
			// 811, 812 and 813 passed here.
			SingleChoiceDialogs.showSingleChoiceDialog (this, 811, "생리주기",
					periodOptions, select, null, ResourceHelper.getString(ResourceIds3.word_ok), ResourceHelper.getString(ResourceIds3.word_cancel), this);
			
		} else if (id == ViewIds.mensedays_value_textview) {							// 생리기간
			if (menseDayOptions == null) {
				menseDayOptions = resources.getStringArray(ResourceIds.woman_mense_days);
			}
			int select = 0;
			if (menseDays > 0) {
				String cur = menseDays + "일";
				for (int i=0, size=menseDayOptions.length; i<size; i++) {
					if (menseDayOptions[i].equals(cur)) {
						select = i;
						break;
					}
				}
			}
			SingleChoiceDialogs.showSingleChoiceDialog (this, 812, "생리기간",
					menseDayOptions, select, null, ResourceHelper.getString(ResourceIds3.word_ok), ResourceHelper.getString(ResourceIds3.word_cancel), this);
			
		} else if (id == ViewIds.ovulation_value_textview) {							// 기본 배란일
			if (ovulationDayOptions == null) {
				ovulationDayOptions = resources.getStringArray(ResourceIds.woman_mense_days);
			}
			int select = 0;
			if (ovulationDay > 0) {
				String cur = ovulationDay + "일";
				for (int i=0, size=ovulationDayOptions.length; i<size; i++) {
					if (ovulationDayOptions[i].equals(cur)) {
						select = i;
						break;
					}
				}
			}
			SingleChoiceDialogs.showSingleChoiceDialog (this, 813, "기본배란일",
					ovulationDayOptions, select, null, ResourceHelper.getString(ResourceIds3.word_ok), ResourceHelper.getString(ResourceIds3.word_cancel), this);
		}
	}
	
	protected void setRecentMenseDate (int year, int month, int day) {
		calendar.set(year, month, day);
		// calendar.set lets DAY_OF_WEEK be computed, and its value (1 for Sunday to 7 for
		// Saturday) indexes dayOfWeekNames directly; the format gets the one-based month.
		String date = String.format (ResourceHelper.getDateFormat(), year, month+1, day, ResourceHelper.dayOfWeekNames[calendar.get(Calendar.DAY_OF_WEEK)]);
		recentMenseDateView.setText(date);
		// Stored from the one-based month, the same form that toDateParts splits back apart.
		recentMenseDate = DateUtils.toDateValue(year, month+1, day);
	}
	
	@Override
	public void onDateSet (DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The validator takes a one-based month; on error the message is shown and the previous
		// date and label stay as they were.
		String err = DateValidator.getDateError(year, monthOfYear+1, dayOfMonth);
		if (err == null) {
			setRecentMenseDate(year, monthOfYear, dayOfMonth);
		} else {
			showMessage(err);
		}
	}
	
	@Override
	public void onClick (DialogInterface dialog, int which) {
		// Only the positive button commits a choice. The selected row comes from
		// SingleChoiceDialogs.selectedIndex, which is shared state.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			switch (DialogState.current) {
			case 811:
				menstruationPeriodView.setText(periodOptions[SingleChoiceDialogs.selectedIndex]);
				// The last character, the day suffix, is cut before parsing, so an option of 30
				// plus the suffix yields 30; the second argument equals the onCreate default.
				menstruationPeriod = DateUtils.parseInt(periodOptions[SingleChoiceDialogs.selectedIndex].substring(0, periodOptions[SingleChoiceDialogs.selectedIndex].length()-1), 28);
				break;
			case 812:
				menseDaysView.setText(menseDayOptions[SingleChoiceDialogs.selectedIndex]);
				menseDays = DateUtils.parseInt(menseDayOptions[SingleChoiceDialogs.selectedIndex].substring(0, menseDayOptions[SingleChoiceDialogs.selectedIndex].length()-1), 5);
				break;
			case 813:
				ovulationView.setText(ovulationDayOptions[SingleChoiceDialogs.selectedIndex]);
				ovulationDay = DateUtils.parseInt(ovulationDayOptions[SingleChoiceDialogs.selectedIndex].substring(0, ovulationDayOptions[SingleChoiceDialogs.selectedIndex].length()-1), 14);
				break;
			}
		}
	}
}
