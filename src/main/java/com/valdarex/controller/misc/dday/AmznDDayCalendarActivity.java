/*
 * Shows a paged month calendar of the D-Days and keeps a 42-by-3 table of the items placed in each
 * cell. onCreate picks the start month from the item id in the intent, else ProStatus's date,
 * builds the pages through CalendarManager and fills the titles. onDayCellClick refills when the
 * year or month changes. fillTitles writes titles into the current calendar and the same items
 * into cellItems, which onDayCellLongClick reads to open a day's first D-Day.
 */
package com.valdarex.controller.misc.dday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.resources.AnimRes;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.AmznDatePageControlView;
import com.valdarex.view.calendar.CalendarManager;
import com.valdarex.view.calendar.CanvasDrawer;
import com.valdarex.view.calendar.kind.DayCellListener;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.misc.dday.AmznDDayCalendarView;

/**
 * A month calendar of the D-Days: each day cell shows up to three D-Day titles (yearly D-Days on
 * every year's date, lunar yearly ones on that year's solar date). A tap on a day opens its first
 * D-Day. Started from the D-Day list, on the month of the D-Day whose row was tapped.
 */
public class AmznDDayCalendarActivity extends AmznBaseActivity implements View.OnClickListener, CanvasDrawer, DayCellListener {

	/**
	 * REQ_CALENDAR starts this screen; results for REQ_DETAIL are dropped in onActivityResult.
	 */
	private static final int REQ_CALENDAR = 135;
	private static final int REQ_DETAIL = 132;

	private LinearLayout rootLayout;
	private DDayManager dayManager;
	CalendarManager calendarController;
	private int year, month;
	/** the D-Days shown in each of the 42 cells of the month, first title first */
	private final DDayItem[][] cellItems = new DDayItem[42][3];

	/** Opens the month of this D-Day (the list's row button starts it the same way, by name). */
	public static void start(final Activity activity, final DDayItem item){
		final Intent intent = new Intent(activity, AmznDDayCalendarActivity.class);
		// With no item the extra is left out, and onCreate reads it back with a default of 0.
		if(item != null) intent.putExtra("dday_dbid", item.dbId);
		ActivityLauncher.start(activity, intent, REQ_CALENDAR, AnimRes.calendar_left_in, AnimRes.activity_hold);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(!created) return;
		setContentView(LayoutResources.dday_calendar_activity);
		dayManager = DDayManager.getInstance(this);

		int day;
		final DDayItem pendingItem = dayManager.getItemById(getIntent().getIntExtra("dday_dbid", 0));
		// When getItemById gives null the calendar opens on ProStatus's date.
		if(pendingItem != null){
			// Index 0 is the year, 1 the month and 2 the day, as also read in dateInMonth.
			final int[] date = pendingItem.getSolarParts();
			year = date[0];
			month = date[1];
			day = date[2];
		}
		else{
			year = ProStatus.year;
			month = ProStatus.month;
			day = ProStatus.day;
		}
		rootLayout = findViewById(ViewIds.lytMainRoot);
		wrapper = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.d_day,
				Drawables.ic_arrow_back_black_48dp, 0, 0, 0);

		// Set up before CalendarManager creates AmznDDayCalendarView pages; onDestroy releases it
		// only when calendarController was built.
		AmznDDayCalendarView.initilize();
		final AmznDatePageControlView calendarHeader = findViewById(ViewIds.viwCalendarHeader);
		calendarController = new CalendarManager(this);
		calendarController.initCalendars(calendarHeader, AmznDDayCalendarView.class, this, year, month, day);
		calendarHeader.setDrawer(this);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Index 2 puts the calendar container after the root layout's first two children.
		rootLayout.addView(calendarController.getContainer(), 2, params);
		// Runs last because it needs the current calendar page.
		fillTitles();
	}

	@Override
	protected void onDestroy(){
		if(calendarController != null){
			calendarController.release();
			AmznDDayCalendarView.release();
		}
		super.onDestroy();
	}

	/**
	 * The header gets this drawer but nothing is drawn on it.
	 */
	@Override
	public void draw(final Canvas canvas){ }

	/** Puts the D-Day titles of the shown month into the current calendar's cells and redraws it. */
	private void fillTitles(){
		final AmznDDayCalendarView calendar = (AmznDDayCalendarView) calendarController.getCurrentCalendar();
		if(calendar == null) return;
		// The view's day data is reset and a fresh 42-by-3 title array taken before filling.
		calendar.resetDaysInfos();
		final String[][] titles = calendar.getNewDayCellTitles();
		// Clearing cellItems keeps a previous month's items from being opened.
		for(int i = 0; i < 42; i++) cellItems[i][0] = cellItems[i][1] = cellItems[i][2] = null;

		// The cell of a day is offset + day - 1, e.g. offset 3 puts day 15 in cell 17.
		final int offset = calendar.getCurrentOffset();
		final int days = CalendarUtils.getDaysInMonth(year, month);
		for(Object obj : dayManager.getItems()){
			final DDayItem item = (DDayItem) obj;
			final int[] date = dateInMonth(item);
			// Days past the month's length are skipped, e.g. a yearly solar D-Day on the 29th in a
			// 28-day February gives 29 > 28 and is not shown.
			if(date == null || date[2] < 1 || date[2] > days) continue;
			final int cell = offset + date[2] - 1;
			// At most three per cell, in getItems order; a fourth item on a day is left out of
			// both titles and cellItems.
			for(int k = 0; k < 3; k++){
				if(titles[cell][k] == null){
					titles[cell][k] = item.getComment();
					cellItems[cell][k] = item;
					break;
				}
			}
		}
		// The off-screen image is rebuilt before invalidate so the new titles appear.
		calendar.updateOffScreen();
		calendar.invalidate();
	}

	/** The solar date on which the D-Day falls in the shown month, or null. */
	private int[] dateInMonth(final DDayItem item){
		// A one-off D-Day shows only in its own year and month.
		if(!item.isEveryYear()){
			final int[] date = item.getSolarParts();
			return (date[0] == year && date[1] == month) ? date : null;
		}
		if(item.isLunar()){
			// a lunar yearly D-Day falls on the solar date of its lunar day in this year or the last
			final int[] lunar = item.getLunarParts();
			for(int y = year - 1; y <= year; y++){
				// Lunar parts 1 to 3 are converted with y as the year; a null result is skipped
				// and the first date in the shown month is used.
				final int[] solar = CalendarUtils.toSolar(y, lunar[1], lunar[2], lunar[3]);
				if(solar != null && solar[0] == year && solar[1] == month) return solar;
			}
			return null;
		}
		final int[] date = item.getSolarParts();
		// A solar yearly D-Day keeps its day and takes the shown year.
		return (date[1] == month) ? new int[]{ year, month, date[2] } : null;
	}

	@Override
	public void onClick(final View view){
		if(view.getId() == ViewIds.imgTitBarLeft) finish();
	}

	/** Called with the new year, month and day when the month changes or a day is picked. */
	@Override
	public void onDayCellClick(final int year, final int month, final int day){
		// Picking another day in the same month doesn't refill.
		if(this.year != year || this.month != month){
			this.year = year;
			this.month = month;
			fillTitles();
		}
	}

	/** A picked day opens its first D-Day. */
	@Override
	public void onDayCellLongClick(final int year, final int month, final int day){
		final AmznDDayCalendarView calendar = (AmznDDayCalendarView) calendarController.getCurrentCalendar();
		// Same cell formula as fillTitles; out-of-range cells and empty days do nothing.
		final int cell = calendar.getCurrentOffset() + day - 1;
		if(cell >= 0 && cell < 42 && cellItems[cell][0] != null) AmznDDayItemActivity.start(this, cellItems[cell][0]);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		// Results from the detail screen are ignored; any other code goes to the base class.
		if(requestCode == REQ_DETAIL) return;
		super.onActivityResult(requestCode, resultCode, data);
	}
}
