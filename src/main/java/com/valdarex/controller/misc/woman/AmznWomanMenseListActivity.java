/*
 * Lists period cycles from the woman_item table in two orders, cycles starting after today
 * ascending and cycles up to today descending, both loaded once in buildListView. setSortMode
 * fills the adapter from one of them and recomputes the average cycle gap and average period
 * length for the summary line. A tapped row passes that cycle's first two date parts to the
 * calendar screen through the static calendarActivity, then the screen closes.
 */
package com.valdarex.controller.misc.woman;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdarex.model.common.ProStatus;
import com.valdarex.model.woman.WomanItem;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.database.cursor.woman.CycleCursor;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;

import java.util.ArrayList;

public final class AmznWomanMenseListActivity extends Activity
implements AdapterView.OnItemClickListener {

	protected int sortMode;
	
	protected int averageCycle;
	protected int averageLength;
	
	protected final int headerHeight = 40;
	protected TextView summaryView;
	
	protected LinearLayout rootLayout;
	protected MenseListAdapter cycleAdapter;
	protected ListView listView;
	
	protected ArrayList descCycles = new ArrayList();
	protected ArrayList ascCycles = new ArrayList();
	
	protected Resources resources;
	protected DatabaseHelper database;
	
	/**
	 * Set by the calendar screen in its onCreate and cleared in its onDestroy; onItemClick calls
	 * through it.
	 */
	protected static AmznWomanCalendarActivity calendarActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		database = DatabaseHelper.getInstance(this);
		
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundDrawable(BitmapCanvasFactory.createTileBackground(resources,
				Drawables.bg_tile_pattern01));
		
		loadData();
		setupLayout();
		buildListView();
		// Runs after buildListView, so the first setSortMode finds summaryView null and this
		// builds the summary text from the averages already computed.
		buildSummaryView();
		
		setContentView(rootLayout);
	}
	
	@Override
	protected void onDestroy() {
		cycleAdapter.clearItems();
		cycleAdapter = null;
		
		descCycles.clear();
		descCycles = null;
		
		ascCycles.clear();
		ascCycles = null;
		
		summaryView = null;

		MenseItemView.releaseResources();
		database = null;
		
		super.onDestroy();
	}
	
	protected void loadData() {
	}
	
	protected void setupLayout() {
	}
	
	protected void buildListView() {
		listView = new ListView(this);
		ToastUtil.styleList(listView);
		
		listView.setBackgroundDrawable(BitmapCanvasFactory
				.createTileBackground(resources, Drawables.bg_tile_pattern01));
		listView.setOnItemClickListener(this);
		// Item view resources are set up before any MenseItemView is created; onDestroy releases
		// them.
		MenseItemView.initResources(this);
		
		cycleAdapter = new MenseListAdapter();
		
		// 날짜 목록
		int today = ProStatus.todayDate;
		
		StringBuilder query = new StringBuilder();
		
		// Upcoming cycles: start day after today, oldest first.
		query.append("SELECT ").append("mense_startdate")
			.append(" , ").append("mense_enddate")
			.append(" FROM ").append("woman_item")
			.append(" WHERE ").append("mense_startdate").append(" > ").append(today)
			.append(" ORDER BY ").append("mense_startdate").append(" ASC");
		
		CycleCursor cycleCursor = database.queryCycles(query.toString());
		
		if (cycleCursor != null) {
			do {
				WomanItem cycle = new WomanItem();
				cycle.setMense(cycleCursor.getDate());
				cycle.endMense = cycleCursor.getDay();
				ascCycles.add(cycle);
				
			} while (cycleCursor.moveToNext());
			
			DateUtils.closeCursor(cycleCursor);
		}
		
		// 일자 차순으로 목록 조회
		query.delete(0, query.length());
		
		// Current and past cycles: start on or before today, newest first.
		query.append("SELECT ").append("mense_startdate")
			.append(" , ").append("mense_enddate")
			.append(" FROM ").append("woman_item")
			.append(" WHERE ").append("mense_startdate").append(" <= ").append(today)
			.append(" ORDER BY ").append("mense_startdate").append(" DESC");
		
		cycleCursor = database.queryCycles(query.toString());
		
		if (cycleCursor != null) {
			do {
				WomanItem cycle = new WomanItem();
				cycle.setMense(cycleCursor.getDate());
				cycle.endMense = cycleCursor.getDay();
				descCycles.add(cycle);
				
			} while (cycleCursor.moveToNext());
			
			DateUtils.closeCursor(cycleCursor);
		}
		
		// sortMode starts at 0, so asking for 1 always passes the change check and fills the list
		// from descCycles.
		setSortMode(1);
		
		rootLayout.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}
	
	protected void setSortMode(int mode) {
		// An unchanged mode returns at once and keeps the current list and averages.
		if (sortMode != mode) {
			sortMode = mode;
			
			ArrayList cycles = (sortMode == 1) ? descCycles : ascCycles;
			
			cycleAdapter.clearItems();
			
			int count = cycles.size();
			WomanItem prevCycle = null;
			averageLength = averageCycle = 0;
			
			for (int k = 0; k < count; k++) {
				WomanItem cycle = (WomanItem) cycles.get(k);

				MenseItemView cycleView = new MenseItemView(sortMode, cycle);
				cycleAdapter.addItem(cycleView);
				
				// Sums each gap between neighbouring starts minus one; the arguments swap by mode
				// so the later cycle is always passed first.
				if (prevCycle != null) {
					if (sortMode == 1) {
						averageCycle += DateUtils.daysBetween(prevCycle.mensePeriodDates,
								cycle.mensePeriodDates) - 1;
						
					} else {
						averageCycle += DateUtils.daysBetween(cycle.mensePeriodDates,
								prevCycle.mensePeriodDates) - 1;
					}
				}
				
				averageLength += cycleView.getDayCount();
				prevCycle = cycle;
			}

			listView.setAdapter(cycleAdapter);
			listView.requestLayout();
			
			if (count > 0) {
				// The gap sum is split over count-1 gaps and the day-count sum over count; one
				// cycle leaves the gap average 0, none leaves both 0. Integer division drops
				// remainders, e.g. lengths 5, 6, 6 give 17 / 3 = 5.
				if (count > 1) averageCycle /= (count-1);
				averageLength /= count;
			}
			
			if (summaryView != null) {
				summaryView.setText(String.format("평균주기: %d일  평균일수: %d일", averageCycle, averageLength));
			}
		}
	}
	
	protected void buildSummaryView() {
		summaryView = new TextView(this);
		summaryView.setTextSize(20.0F);
		summaryView.setGravity(Gravity.CENTER);
		summaryView.setTextColor(0xFFFFFFFF);
		summaryView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		summaryView.setShadowLayer(0.5f, 1, 1, 0xFF000000);
		summaryView.setText(String.format("평균주기: %d일  평균일수: %d일", averageCycle, averageLength));
		rootLayout.addView(summaryView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes the same list the adapter was filled from, since both follow sortMode.
		WomanItem cycle = (WomanItem) ((sortMode == 1) ?
				descCycles.get(position) : ascCycles.get(position));
		
		// calendarActivity is set by the calendar screen while it is open.
		calendarActivity.onDateSelected(cycle.mensePeriodDates[0], cycle.mensePeriodDates[1]);
		
		// The result is RESULT_CANCELED with the starting intent; the chosen cycle reaches the
		// calendar only through calendarActivity.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}
	
}
