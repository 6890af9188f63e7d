/*
 * Calendar screen for the cycle tracker: onCreate gathers the database, user settings, today's day
 * of year, the memo count and five icon tiles, then builds a vertical root layout holding the icon
 * bar. One shared Calendar is used by dayOfYear and generateCycles, so each call moves its state.
 * When the edit screen returns with a different saved record, cycles are regenerated at once if no
 * memos exist, otherwise a confirmation is shown first. The period list screen reaches this
 * activity through a static field set here and cleared on destroy.
 */
package com.valdarex.controller.misc.woman;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.common.DialogState;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.woman.WomanItem;
import com.valdarex.model.woman.WomanUser;
import com.valdarex.model.woman.WomanMemo;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapLoader;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.resources.Drawables;
import com.valdarex.view.calendar.CalendarManager;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.view.misc.calendar.WomanIconBarView;
import com.valdarex.view.misc.calendar.WomanInfoView;

import java.util.Calendar;

public final class AmznWomanCalendarActivity extends AmznBaseActivity
implements DialogInterface.OnClickListener {

	/**
	 * Request code matched in onActivityResult; a RESULT_OK return with it re-reads the user
	 * settings.
	 */
	public static final int ACTIVITY_EDIT = 150;
	
	protected CalendarManager monthView;
	
	protected LinearLayout rootLayout;
	protected WomanUser settings;
	protected WomanIconBarView headerView;
	protected WomanInfoView footerView;
	
	protected boolean introShown;

	/**
	 * memoCount caches database.getMemoCount(); savedCount is compared with the returned settings'
	 * dbId, and a match skips regeneration.
	 */
	protected int memoCount, savedCount;
	protected int todayOfYear;
	
	protected final int daySunday = 0;
	protected final int dayMonday = 1;
	protected final int dayTuesday = 2;
	protected final int dayWednesday = 3;
	protected final int dayThursday = 4;
	protected final int dayFriday = 5;
	protected final int daySaturday = 6;
	
	protected Calendar calendar;
	protected Resources resources;
	
	protected DatabaseHelper database;
	protected WomanMemo cycleInfo;
	protected WomanItem selectedCycle;
	
	/**
	 * Bitmaps for the five icon drawables in tileIds order; getTiles hands the same array to the
	 * views.
	 */
	protected Bitmap[] tiles;
	
	public int getMemoCount() {
		return memoCount;
	}
	
	public Bitmap[] getTiles() {
		return tiles;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		database = DatabaseHelper.getInstance(this);
		settings = WomanUser.getInstance(this);
		
		calendar = Calendar.getInstance();
		
		// Must come after Calendar.getInstance(), because dayOfYear writes into calendar.
		todayOfYear = dayOfYear(ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay);
		memoCount = database.getMemoCount();
		
		resources = getResources();
		
		// The icon bar draws five tiles, in its label order: period, fertile, ovulation, sex day, contraception.
		int[] tileIds = new int[] { com.valdarex.R.drawable.woman_icon_mense, com.valdarex.R.drawable.woman_icon_fertile, com.valdarex.R.drawable.woman_icon_ovulation, com.valdarex.R.drawable.woman_icon_sexday, com.valdarex.R.drawable.woman_icon_contraception };
		this.tiles = BitmapLoader.loadBitmaps(resources, tileIds.length, tileIds);
		
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundDrawable(BitmapCanvasFactory.createTileBackground(getResources(),
				Drawables.bg_tile_pattern01));
		
		headerView = new WomanIconBarView(this);
		headerView.setDrawingCacheEnabled(true);
		headerView.buildDrawingCache();
		rootLayout.addView(headerView);
		
		// the footer view is prepared but not added to the layout
		footerView = new WomanInfoView(this);
		footerView.setDrawingCacheEnabled(true);
		footerView.buildDrawingCache();
		
		setContentView(rootLayout);
		// the period list reports a tapped row to this screen
		AmznWomanMenseListActivity.calendarActivity = this;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// introShown keeps the settings prompt to the first attach, even if the window is attached
		// again.
		if (!introShown) {
			introShown = true;
			
			if (settings == null) {
				showMessage("사용자 정보를 입력하시면 중요한 날을 알려드립니다",
						new CalendarRunnable(this));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		rootLayout.removeAllViews();
		
		// monthView is never assigned in onCreate, so it is released only when set.
		if (monthView != null) monthView.release();
		monthView = null;
		
		calendar = null;
		tiles = null;
		
		settings = null;
		selectedCycle = null;
		cycleInfo = null;
		
		database = null;
		// Clears the shared static only while it still points here, so a newer calendar screen
		// that registered itself is not dropped.
		if (AmznWomanMenseListActivity.calendarActivity == this) AmznWomanMenseListActivity.calendarActivity = null;
		
		WomanUser.clearInstance();
		settings = null;
		
		super.onDestroy();
	}
	
	public void onDateSelected(int year, int month) {
	}
	
	/**
	 * Calendar months are zero-based, so the 1-based month is shifted; e.g. month 1, day 31 sets
	 * index 0 and returns 31, and month 2, day 1 returns 32.
	 */
	protected int dayOfYear(int year, int month, int day) {
		calendar.set(year, month - 1, day);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	protected void reloadCycle() {
		// recentDateParts is passed by reference, and generateCycles advances that array in place,
		// so after this call the settings hold the last computed next start.
		generateCycles(settings.recentDateParts);
	}
	
	/**
	 * Steps forward one cycle per pass from startDate ([year, month, day], month 1-based), writing
	 * each to the database. Each pass stores the period start and end, moves to the next start,
	 * puts ovulation ovulationPeriod days before that start, and sets a fertile window from 3 days
	 * before to 4 days after ovulation.
	 */
	protected void generateCycles(int[] startDate) {
		WomanItem cycle = new WomanItem();
		
		// Day number one year after today; generation stops once a cycle start reaches it.
		int endDay = DateUtils.toDayNumber(ProStatus.todayYear + 1, ProStatus.todayMonth, ProStatus.todayDay);
		
		while (cycle.mense < endDay) {
			calendar.set(startDate[0], startDate[1]-1, startDate[2]);
			cycle.mense = DateUtils.toDayNumber(startDate[0], startDate[1], startDate[2]);
			
			// 생리 시작일과 종료일을 계산합니다
			if (settings.menseDays == 1) {
				// calendar stays on the start day, so the next add of mensePeriod - 0 lands on the
				// next start.
				cycle.endMense = cycle.mense;
					
			} else {
				// Moves to the last period day; the following add of mensePeriod - (menseDays-1)
				// then reaches the next start mensePeriod days after this one, e.g. menseDays 5
				// and mensePeriod 28 give +4 then +24.
				calendar.add(Calendar.DATE, settings.menseDays-1);
				cycle.endMense = DateUtils.toDayNumber(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));
			}
			
			// 생리 시작일로부터 다음 생리시작일을 계산합니다
			calendar.add(Calendar.DATE, settings.mensePeriod - (settings.menseDays-1));
			
			// 생리 시작일을 임시로 보관합니다
			startDate[0] = calendar.get(Calendar.YEAR);
			startDate[1] = calendar.get(Calendar.MONTH) + 1;
			startDate[2] = calendar.get(Calendar.DATE);
			
			// 다음 생리 시작일에서 배란 기간을 계산합니다
			// 배란 기간: (다음 생리 시작일 - 배란예정일 보정 값)
			calendar.add(Calendar.DATE, settings.ovulationPeriod * -1);
			cycle.ovulation = DateUtils.toDayNumber(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));
			
			calendar.add(Calendar.DATE, -3);
			cycle.fertile = DateUtils.toDayNumber(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));
			
			// Fertile start plus 7 puts endFertile 4 days after ovulation.
			calendar.add(Calendar.DATE, 7);
			cycle.endFertile = DateUtils.toDayNumber(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));

			// The loop test sees the start set in this pass only on the next check, so the last
			// cycle written is the first whose start reaches endDay.
			database.addCycle(cycle);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ACTIVITY_EDIT:
				if (resultCode == RESULT_OK) {
					settings = WomanUser.getInstance(this);
					
					// Acts only on a saved record (dbId > 0) whose id differs from savedCount;
					// with no memos the cycles are rebuilt and memoCount refreshed, otherwise
					// CalendarDialogListener receives the user's answer.
					if (settings != null && settings.dbId > 0 &&
							savedCount != settings.dbId) {
						
						if (memoCount == 0) {
							reloadCycle();
							memoCount = database.getMemoCount();
							
						} else {
							DialogHelper.showConfirm(this, "기존 데이타를 삭제하시겠습니까?",
									new CalendarDialogListener(this));
						}
					}
				}
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DialogState.current tells which dialog this click answers; only state 816 is handled,
		// where the positive button zeroes memoCount and deletes all data. The state is reset to 0
		// after any click.
		switch (DialogState.current) {
			case 816:
				if (which == DialogInterface.BUTTON_POSITIVE) {
					memoCount = 0;
					database.deleteAllWomanData();
				}
				break;
		}
		
		DialogState.current = 0;
	}

}
