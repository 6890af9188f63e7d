/*
 * Builds the default-calendar settings screen: it reads the device's calendars from the Android
 * calendar provider, marks the ones whose ids are saved in preferences, and shows rows for
 * calendar selection, color, text size, lunar display, an optional Korean anniversary row and two
 * widget options. Row clicks arrive in onItemClick. Multi-choice rows open MaterialDialogs whose
 * results go to separate listener classes, while single-choice rows open SingleChoiceDialogs whose
 * answers come back to onClick. The pairs calendarNames/calendarChecked and
 * intervalValuesMs/intervalLabels are parallel arrays indexed by the same positions the dialogs
 * report.
 */
package com.valdarex.controller.config;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar.CalendarEntry;
import com.valdarex.model.common.DialogState;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.kind.AmznMemoCalendarAllView;
import com.valdarex.view.control.dialog.SingleChoiceDialogs;
import com.valdarex.view.control.wrapper.ItemClickListener;
import com.valdarex.view.control.wrapper.ItemWrapper;

import java.util.ArrayList;
import java.util.StringTokenizer;

/*
 * 기본 캘린더 설정 화면
 */
public class AmznConfigCalendarActivity extends AmznAbsConfigActivity
     implements DialogInterface.OnClickListener, ItemClickListener {
	
	/**
	 * Ids passed to SingleChoiceDialogs when a dialog opens and matched against
	 * DialogState.current in onClick to decide which preference the chosen index is written to.
	 */
	protected final int colorDialogId = 2,
	                  textSizeDialogId = 3,
	                  lunarDialogId = 4,
	                  intervalDialogId = 5;
	
	// 사용할 달력 : 선택된 캘린더 목록
	protected ArrayList<CalendarEntry> calendarList = new ArrayList<CalendarEntry>();      // 캘린더
	/**
	 * Filled by restoreCalendarSelection in calendarList order, so index i here, in
	 * calendarChecked and in the picker dialog all refer to the same calendar; stays null when no
	 * calendar was loaded.
	 */
	protected String[] calendarNames;
	protected boolean[] calendarChecked;
	/**
	 * Counts only saved ids that matched a loaded calendar; shown after selectionSummary in the
	 * first row.
	 */
	protected int selectedCalendarCount;
	
	// 기념일 항목
	protected String[] koreanTypeNames;
	/**
	 * Read only for the wide layout from preferences 20 to 23, each with its own default;
	 * positions line up with koreanTypeNames as listed in the anniversary dialog.
	 */
	protected boolean[] koreanTypeChecked;
	
	// 설정 항목 아이디
	protected final int spareDialogId = 4,
			colorOptionCount = 2,
			defaultCheckedValue = 1,
			calendarPickerId = 1000,
			widgetUpdateDialogId = 2000,
			anniversaryPickerId = 3000,
			calendarPickerItemId = 0 + calendarPickerId,
			colorItemId = 1 + calendarPickerId,
			textSizeItemId = 2 + calendarPickerId,
			lunarItemId = 3 + calendarPickerId,
			widgetUpdateItemId = 0 + widgetUpdateDialogId,
			widgetTransparentItemId = 1 + widgetUpdateDialogId;
	
	protected final int anniversaryCount = 3;
	
	// 컴포넌트
	protected ItemWrapper widgetWrapper,
	   anniversaryWrapper;
	
	// 사용할 달력 : 설정표시 정보
	protected String selectionSummary = ResourceHelper.getString(ResourceIds3.config_default_calendar_select) + " : ";
	
	// 위젯 업데이트 정보
	protected final long[] intervalValuesMs = new long[]{21600000, 10800000, 3600000, 1800000, 900000, 600000, 300000, 180000, 60000, 30000};
	/**
	 * Parallel to intervalValuesMs: the label at each index names the millisecond value at the
	 * same index, for example index 3 is 1800000 ms labelled "30 " plus the minute word. The
	 * interval dialog's selected index is used directly into intervalValuesMs.
	 */
	protected final String[] intervalLabels = new String[]{
		 "6 " + ResourceHelper.getString(ResourceIds3.word_hour),
		 "3 " + ResourceHelper.getString(ResourceIds3.word_hour),
		 "1 " + ResourceHelper.getString(ResourceIds3.word_hour),
		 "30 " + ResourceHelper.getString(ResourceIds3.word_minute_simple),
		 "15 " + ResourceHelper.getString(ResourceIds3.word_minute_simple),
		 "10 " + ResourceHelper.getString(ResourceIds3.word_minute_simple),
		 "5 " + ResourceHelper.getString(ResourceIds3.word_minute_simple),
		 "3 " + ResourceHelper.getString(ResourceIds3.word_minute_simple),
		 "1 " + ResourceHelper.getString(ResourceIds3.word_minute_simple),
		 "30 " + ResourceHelper.getString(ResourceIds3.word_second_simple)};
	
	
	/**
	 * Calendars and their saved selection are loaded before onLayoutReady because the first row's
	 * summary is built from selectedCalendarCount; the anniversary flags are read only in the wide
	 * layout, the only layout that creates the anniversary row.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 달력 목록 읽어오기
		this.loadCalendars();
		
		// Wide layout일 때, 기념일 항목 읽어오기
		if(isWideLayout) this.loadKoreanTypes();
		
		// 액션바 초기화
		this.setupToolbar(ResourceIds3.word_config_space2, 0);
		
		// 레이아웃 구성
		this.onLayoutReady();
		
		// 액션바 '뒤로' 문구 설정
		this.setBackLabel(ResourceIds3.word_back);
		
		// AD 배너 불러오기
		AdHelper.loadBanner(this, ViewIds.adBanner);
		
		// AD 불러오기
		AdHelper.loadAd(this, "AD_PLACEMENT_ID");
	}
	/* ...end of onCreate()... */
	
	@Override
	protected void onDestroy() {
		// Drops the loaded lists and arrays before the superclass teardown; the null check keeps a
		// second pass from failing once calendarList is already null.
		if(calendarList != null) {
			calendarList.clear();
			calendarList = null;
		}
		
		calendarNames = null;
		calendarChecked = null;
		koreanTypeNames = null;
		koreanTypeChecked = null;
		selectionSummary = null;
		
		super.onDestroy();
	}
	/* ...end of onDestroy()... */
	
	/*
	 * 달력 목록 읽어오기.
	 */
	private void loadCalendars() {
		// 달력 목록 읽어오기.
		final String[] PROJECTION_CAL = new String[]{"_id", "name"};
		// Queries the platform calendar provider; column 0 is _id and column 1 is name, following
		// the order in PROJECTION_CAL.
		final Uri URI_CAL = Uri.parse("content://com.android.calendar/calendars");
		
		// Reset first so a reload never mixes old entries or counts with new ones; if the query
		// returns null the arrays stay null and the count stays 0, which the picker click checks
		// for.
		calendarList.clear();
		calendarNames = null;
		calendarChecked = null;
		selectedCalendarCount = 0;
		
		final Cursor cursor = this.getContentResolver().query(URI_CAL, PROJECTION_CAL, null, null, null);
		
		if(cursor != null) {
			String name;
			int id;
			
			if(cursor.moveToFirst()) {
				do {
					name = cursor.getString(1);
					id = cursor.getInt(0);
					
					// Rows with a null name or a non-positive id are skipped, so every entry has a
					// positive id to match saved selections against.
					if((name != null) && (id > 0))
						calendarList.add(new CalendarEntry(id, name));
				} while(cursor.moveToNext());
			}
			
			// 커서 해제
			DateUtils.closeCursor(cursor);
			
			// 사용 리스트 복원
			this.restoreCalendarSelection();
		}
	}
	/* ...end of loadCalendars()... */
	
	/*
	 * Wide Layout일 때, 기능 항목 읽어오기.
	 */
	private void loadKoreanTypes() {
		// 대한민국 기념일 사용 설정 항목 읽어오기.
		koreanTypeNames = ResourceHelper.getStringArray(ResourceIds.calendar_korean_types);
		
		koreanTypeChecked = new boolean[]{
				Preferences.getBoolean(20, true),
				Preferences.getBoolean(21, true),
				Preferences.getBoolean(22, false),
				Preferences.getBoolean(23, true)
		};
	}
	/* ...end of loadKoreanTypes()... */
	
	/*
	 * 사용할 달력 리스트 선택 정보를 복원함.
	 * 각 달력의 선택 설정은 달력 아이디를 ';'로 구분하여 저장함.
	 */
	private void restoreCalendarSelection() {
		// Every calendar starts unselected and only ids found in the saved list are turned on, so
		// a saved id for a calendar no longer on the device is ignored and not counted.
		selectedCalendarCount = 0;
		
		final int total = calendarList.size();
		
		// With no calendars the arrays keep the null set in loadCalendars and the count stays 0.
		if(total > 0) {
			// 모든 달력의 선택 상태를 해제함.
			for(CalendarEntry c: (ArrayList<CalendarEntry>) calendarList) c.visible = false;
			
			// 설정 리스트 복원.
			final String list = Preferences.getString(18, null);
			
			if(list != null) {
				String id;
				// Example: saved "3;7;12" with calendars 3 and 12 loaded marks both and gives a
				// count of 2, since 7 matches nothing; a token that parses to 0 or less is
				// skipped.
				final StringTokenizer st = new StringTokenizer(list, ";");
				int calId;
				
				while(st.hasMoreTokens()) {
					id = st.nextToken();
					calId = DateUtils.parseInt(id, 0);
					
					if(calId > 0) {
						for(CalendarEntry c: (ArrayList<CalendarEntry>) calendarList) {
							if(c.id == calId) {
								c.visible = true;
								selectedCalendarCount++;
								break;
							}
						}
					}
				}
			}
			
			// 배열 만들기.
			int a = 0;
			// Copies name and visible flag in calendarList order, giving the index space the
			// picker dialog uses.
			calendarNames = new String[total];
			calendarChecked = new boolean[total];
			
			for(CalendarEntry c: (ArrayList<CalendarEntry>) calendarList) {
				calendarNames[a] = c.name;
				calendarChecked[a] = c.visible;
				a++;
			}
		}
	}
	/* ...end of restoreCalendarSelection()... */

	@Override
	protected void onLayoutReady() {
		// Builds the view tree from scratch: a vertical LinearLayout inside a ScrollView, with
		// four calendar rows in viewFactory whose base id is calendarPickerId; the click cases use
		// that base plus the row offset (color is row 1, 1001).
		scrollView = new ScrollView(this);
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(contentLayout);
		itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParams.leftMargin = AmznConfigActivity.leftMargin;
		itemParams.topMargin = AmznConfigActivity.topMargin;
		viewFactory = new ItemWrapper(this, calendarPickerId, 4);
		viewFactory.setItemClickListener(this);
		viewFactory.configure(LinearLayout.LayoutParams.MATCH_PARENT, ItemWrapper.defaultSpacing, ItemWrapper.defaultSpacing, true);
		
		this.addSectionTitle(ResourceHelper.getString(ResourceIds3.word_config) + " > " + ResourceHelper.getString(ResourceIds3.config_default_calendar));
		// 사용할 달력
		this.addRowMixed(0, 9, ResourceIds3.config_default_calendar_use, selectionSummary + selectedCalendarCount, false);
		// 달력 색상
		this.addResRow(1, 9, ResourceIds3.config_default_calendarcolor, ResourceIds3.config_default_calendarcolor_comment, false);
		// 텍스트 크기
		this.addResRow(2, 9, ResourceIds3.word_textsize, ResourceIds3.config_default_calendartxtsize_comment, false);
		// 음력 표시
		this.addResRow(3, 9, ResourceIds3.config_default_calendarlunar, ResourceIds3.config_default_calendarlunar_comment, false);
		// 한국 기념일 표시 (Wide Layout 여부)
		if(isWideLayout) {
			// Base 3000 equals anniversaryPickerId, which is the case its single row is handled
			// under; it is attached to contentLayout before viewFactory.
			anniversaryWrapper = new ItemWrapper(this, 3000, 1);
			anniversaryWrapper.setItemClickListener(this);
			anniversaryWrapper.configure(LinearLayout.LayoutParams.MATCH_PARENT, ItemWrapper.defaultSpacing, ItemWrapper.defaultSpacing, true);
			this.fillRowText(anniversaryWrapper.getItem(0), 9, this.getString(ResourceIds3.koreaAnniversarySettings), this.getString(ResourceIds3.holidayAnniversaryNoHandJeolgi), false);
			anniversaryWrapper.attachTo(contentLayout);
		}
		viewFactory.attachTo(contentLayout);
		
		// 위젯 업데이트 간격
		widgetWrapper = new ItemWrapper(this, widgetUpdateDialogId, 2);
		widgetWrapper.setItemClickListener(this);
		widgetWrapper.configure(LinearLayout.LayoutParams.MATCH_PARENT, ItemWrapper.defaultSpacing, ItemWrapper.defaultSpacing, true);
		// Widget rows use base widgetUpdateDialogId, so row 0 is the interval row (2000) and row 1
		// the transparency toggle (2001); the toggle's initial check state comes from preference
		// 24.
		this.fillRow(widgetWrapper.getItem(0), 9, ResourceIds3.config_default_calendarwidget_update, 0, false);
		// 위젯 배경 투명도
		this.fillRow(widgetWrapper.getItem(1), 5, ResourceIds3.config_default_calendarwidget_transparent, 0, Preferences.getBoolean(24, false));
		widgetWrapper.attachTo(contentLayout);
		
		// Must run after widgetWrapper is built, because it writes the summary text into
		// widgetWrapper's first row.
		this.updateIntervalSummary();
		
		this.addScrollView();
	}
	/* ...end of onLayoutReady()... */
	
	private int findIntervalIndex() {
		// Lookup default 0 matches no entry, so an unset or unknown stored value leaves index 3
		// (1800000 ms), the same default updateIntervalSummary reads.
		final long interval = Preferences.getLong("calendar_widget_update_intervalms", 0),
				   length = intervalValuesMs.length;
		int index = 3;
		
		for(int a = 0; a < length; a++) {
			if(interval == intervalValuesMs[a]) {
				index = a;
				break;
			}
		}
		
		return index;
	}
	/* ...end of findIntervalIndex()... */
	
	private void updateIntervalSummary() {
		final String summary;
		
		// Non-pro users see the none word instead of a duration.
		if(ProStatus.isPro()) {
			long interval = Preferences.getLong("calendar_widget_update_intervalms", intervalValuesMs[3]);
			
			// The stored milliseconds become seconds before the split: 21600000 gives 21600 s,
			// which takes the hour branch as 6 hours with no minute part; 1800000 gives 1800 s,
			// shown as 30 with the minute word; 30000 gives 30 s and falls to the seconds-only
			// branch.
			if(interval > 1000) interval /= 1000;
			
			int hour, minute = 0, second = (int) (interval % 60);
			String strMinute = "", strSecond = second + " " + ResourceHelper.getString(ResourceIds3.word_second_simple);
			
			if(interval >= 3600) {
				hour = (int) (interval / 3600);
				minute = (int) ((int) (interval % 3600) / 60);
				summary = hour + " " + ResourceHelper.getString(ResourceIds3.word_hour) + ((minute != 0)? " " + minute + " " + ResourceHelper.getString(ResourceIds3.word_minute_simple): "");
			} else if(interval >= 60) {
				minute = (int) (interval / 60);
				strMinute = minute + ResourceHelper.getString(ResourceIds3.word_minute_simple);
				summary = strMinute + ((second != 0)? " " + strSecond: "");
			} else {
				summary = strSecond;
			}
		} else {
			summary = ResourceHelper.getString(ResourceIds3.word_none);
		}
		
		this.setRowValue(widgetWrapper.getItem(0), summary);
	}
	/* ...end of updateIntervalSummary()... */

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Only the positive button saves, and only when the chosen index differs from the stored
		// one.
		switch(DialogState.current) {
			// 달력 색상 선택
			case colorDialogId:
				if(which == DialogInterface.BUTTON_POSITIVE) {
					final int savedValue = Preferences.getInt(14, 0);
					if(SingleChoiceDialogs.selectedIndex != savedValue) {
						Preferences.setInt(14, SingleChoiceDialogs.selectedIndex);
						// Also passes true to the calendar view only when index 0 is chosen, false
						// for any other index.
						AmznMemoCalendarAllView.setCellTextBgColor(SingleChoiceDialogs.selectedIndex == 0);
					}
				}
				break;
			// 메모 내용 글자 크기 설정
			case textSizeDialogId:
				if(which == DialogInterface.BUTTON_POSITIVE) {
					final int savedValue = Preferences.getInt(15, 0);
					if(SingleChoiceDialogs.selectedIndex != savedValue) Preferences.setInt(15, SingleChoiceDialogs.selectedIndex);
				}
				break;
			// 음력 표시 방식 설정
			case lunarDialogId:
				if(which == DialogInterface.BUTTON_POSITIVE) {
					final int savedValue = Preferences.getInt(9, 3);
					if(SingleChoiceDialogs.selectedIndex != savedValue) Preferences.setInt(9, SingleChoiceDialogs.selectedIndex);
				}
				break;
			// 위젯 업데이트 간격 설정
			case intervalDialogId:
				if(which == DialogInterface.BUTTON_POSITIVE) {
					// Compares against the index of the stored interval rather than the raw value,
					// so re-picking the current item writes nothing; on change the millisecond
					// value at the chosen index is stored and the row summary refreshed.
					final int savedIndex = findIntervalIndex();
					if(SingleChoiceDialogs.selectedIndex != savedIndex) {
						Preferences.setLong("calendar_widget_update_intervalms", intervalValuesMs[SingleChoiceDialogs.selectedIndex]);
						this.updateIntervalSummary();
					}
				}
		}
	}
	/* ...end of onClick()... */

	@Override
	public void onItemClick(final ItemWrapper wrapper, final RelativeLayout item) {
		ArrayList list;
		int a, count;
		boolean value;
		Integer[] indices;
		
		switch(item.getId()) {
			// 사용할 달력
			case calendarPickerId:
				// Guards the case where loading found no calendars and the arrays are still null.
				if((calendarList.isEmpty() == false) && (calendarNames != null) && (calendarChecked != null)) {
					list = new ArrayList();
					
					// Collects checked positions as the dialog's preselection: calendarChecked
					// {true, false, true} gives indices [0, 2], and none checked leaves indices
					// null. The result goes to CalendarNotificationListener, which also receives
					// the wrapper.
					for(a = 0; a < calendarChecked.length; a++) {
						if(calendarChecked[a] == true) list.add(a);
					}
					
					indices = null;
					
					if(list.isEmpty() == false) {
						count = list.size();
						indices = new Integer[count];
						
						for(a = 0; a < count; a++)
							indices[a] = (Integer) list.get(a);
					}
					
					new MaterialDialog.Builder(this)
					.iconRes(android.R.drawable.ic_menu_my_calendar)
					.title(ResourceIds3.config_default_calendar_select)
					.items(calendarNames)
					.itemsCallbackMultiChoice(indices, new CalendarNotificationListener(this, wrapper))
					.positiveText(ResourceIds3.word_ok)
					.negativeText(ResourceIds3.word_cancel)
					.show();
				}
				break;
			
			// 달력 색상 선택
			case colorItemId:
				// Color and lunar dialogs take their options from resource ids, text size from a
				// string array; each preselects its stored index with the same default onClick
				// uses, so an unset preference compares equal there.
				SingleChoiceDialogs.showSingleChoiceResDialog(
						this,
						colorDialogId,
						android.R.drawable.ic_menu_more,
						ResourceIds3.config_default_calendarcolor,
						ResourceIds.calendar_color_options,
						Preferences.getInt(14, 0),
						null,
						ResourceIds3.word_ok,
						ResourceIds3.word_cancel,
						this);
				break;
			
			// 텍스트 크기
			case textSizeItemId:
				SingleChoiceDialogs.showSingleChoiceResArrayDialog(
						this,
						textSizeDialogId,
						android.R.drawable.ic_menu_more,
						ResourceIds3.word_textsize,
						ResourceHelper.getStringArray(ResourceIds.calendarCtntTxtSizeStrs),
						Preferences.getInt(15, 0),
						null,
						ResourceIds3.word_ok,
						ResourceIds3.word_cancel,
						this);
				break;
			
			// 음력 표시
			case lunarItemId:
				SingleChoiceDialogs.showSingleChoiceResDialog(
						this,
						lunarDialogId,
						android.R.drawable.ic_menu_more,
						ResourceIds3.config_default_calendarlunar,
						ResourceIds.calenar_lunar_options,
						Preferences.getInt(9, 3),
						null,
						ResourceIds3.word_ok,
						ResourceIds3.word_cancel,
						this);
				break;
				
			// 한국 기념일 표시
			case anniversaryPickerId:
				// Reached only from the anniversary row, which exists only in the wide layout, the
				// same condition under which koreanTypeChecked is loaded; the preselection is
				// built the same way as for calendars.
				list = new ArrayList();
				
				for(a = 0; a < koreanTypeChecked.length; a++) {
					if(koreanTypeChecked[a] == true) list.add(a);
				}
				
				indices = null;
				
				if(list.isEmpty() == false) {
					count = list.size();
					indices = new Integer[count];
					
					for(a = 0; a < count; a++)
						indices[a] = (Integer) list.get(a);
				}
				
				new MaterialDialog.Builder(this)
				.iconRes(android.R.drawable.ic_menu_my_calendar)
				.title(ResourceIds3.koreaAnniversarySettings)
				.items(koreanTypeNames)
				.itemsCallbackMultiChoice(indices, new CalendarDaysListener(this))
				.positiveText(ResourceIds3.word_ok)
				.negativeText(ResourceIds3.word_cancel)
				.show();
				break;
				
			// 위젯 업데이트 간격 : Pro Feature Only
			case widgetUpdateDialogId:
				// Pro users get the interval dialog preselected at the stored value's index;
				// others only see a message.
				if(ProStatus.isPro()) {
					SingleChoiceDialogs.showSingleChoiceResArrayDialog(
							this,
							intervalDialogId,
							android.R.drawable.ic_menu_more,
							ResourceIds3.config_default_calendarwidget_update,
							intervalLabels,
							this.findIntervalIndex(),
							null,
							ResourceIds3.word_ok,
							ResourceIds3.word_cancel,
							this);
				} else {
					this.showMessage(ResourceIds3.support_only_pro_version);
				}
				break;
			// 위젯 배경 투명도 사용 : Pro Feature Only
			case widgetTransparentItemId:
				if(ProStatus.isPro()) {
					// Flips preference 24 and mirrors it in the row's check mark, which
					// onLayoutReady set from the same preference.
					value = !Preferences.getBoolean(24, false);
					Preferences.setBoolean(24, value);
					this.setRowChecked(widgetWrapper.getItem(1), value);
				} else {
					this.showMessage(ResourceIds3.support_only_pro_version);
				}
		}
	}
	/* ...end of onItemClick()... */

}
/* end of class AmznConfigCalendarActivity */
