/*
 * Paged list of memos from the woman_memo table, twenty per page, newest first. loadMemos builds
 * the SQL from the date mode (all, one year or one month) and a direction (0 reload, 1 back toward
 * newer memos, 2 forward to older ones), using the first and last dates of the shown page as
 * bounds. Menu and year dialogs reach onClick through DialogState, the date picker reaches
 * onDateSet, and each resets paging and reloads. rootLayout must exist before buildListView, which
 * fills the list on its first build.
 */
package com.valdarex.controller.misc.woman;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdarex.model.common.DialogState;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.woman.WomanMemo;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.database.cursor.woman.MemoCursor;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.Drawables;

public final class AmznWomanMemoListActivity extends Activity
implements DatePickerDialog.OnDateSetListener, DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

	protected final int modeAll = 0;
	protected final int modeYear = 1;
	protected final int modeRange = 2;
	
	/**
	 * Rows shown per page; non-backward queries ask for one extra row to learn whether another
	 * page exists.
	 */
	protected final int pageSize = 20;
	
	protected int dateMode;
	protected int rangeStart, rangeEnd;
	protected int pickedYear, pickedMonth;
	protected int selectedPosition;

	protected int year, yearStart, yearEnd;
	protected int pageOffset;
	
	/**
	 * Dates of the first and last shown memo, used as page bounds; paging moves only when they are
	 * above 0.
	 */
	protected long firstDate, lastDate;
	protected boolean hasPrevPage, hasNextPage;
	
	protected LinearLayout rootLayout;
	protected ListView listView;
	protected MemoListAdapter memoAdapter;
	
	protected Resources resources;
	protected DatabaseHelper database;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		database = DatabaseHelper.getInstance(this);
		
		MemoItemView.initResources(this);
		resources = getResources();
		
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundDrawable(BitmapCanvasFactory.createTileBackground(resources,
				Drawables.bg_tile_pattern01));
		
		loadData();
		setupLayout();
		buildListView();
		
		setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		memoAdapter.clearItems();
		memoAdapter = null;
		
		MemoItemView.releaseResources();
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
		
		listView.setBackgroundDrawable(BitmapCanvasFactory.createTileBackground(resources,
				Drawables.bg_tile_pattern01));
		listView.setOnItemClickListener(this);
		
		// listView must already exist, since loadMemos sets its adapter.
		loadMemos(0);
		rootLayout.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.headerHeight));
	}
	
	protected void loadMemos(int direction) {
		// The adapter is created once and only emptied on later loads.
		if (memoAdapter == null) {
			memoAdapter = new MemoListAdapter();
		} else {
			memoAdapter.clearItems();
		}
		
		StringBuilder query = new StringBuilder();
		query.append("SELECT * FROM ").append("woman_memo");
		
		String order = " DESC LIMIT ";
		
		switch (dateMode) {
			case modeYear:
				query.append(" WHERE ").append("date").append(" >= ").append(yearStart);
				query.append(" AND ").append("date").append(" <= ").append(yearEnd);
				
				if (direction == 1) {
					// Moving back needs a page past the first and a known firstDate; otherwise the
					// query falls back to the first page of the range.
					if (pageOffset > 0 && firstDate > 0) {
						pageOffset--;
						query.append(" AND ").append("date").append(" > ").append(firstDate);
					}
					
				} else if (direction == 2) {
					if (lastDate > 0) {
						pageOffset++;
						query.append(" AND ").append("date").append(" < ").append(lastDate);
					}
				}
				
				break;
				
			case modeRange:
				query.append(" WHERE ").append("date").append(" >= ").append(rangeStart);
				query.append(" AND ").append("date").append(" <= ").append(rangeEnd);
				
				if (direction == 1) {
					if (pageOffset > 0 && firstDate > 0) {
						pageOffset--;
						query.append(" AND ").append("date").append(" > ").append(firstDate);
					}
					
				} else if (direction == 2) {
					if (lastDate > 0) {
						pageOffset++;
						query.append(" AND ").append("date").append(" < ").append(lastDate);
					}
				}
				
				break;
		
			case modeAll:
				if (direction == 1) {
					if (pageOffset > 0 && firstDate > 0) {
						pageOffset--;
						query.append(" WHERE ").append("date").append(" > ").append(firstDate);
						// Only modeAll switches to ascending when moving back, so LIMIT takes the
						// memos just newer than firstDate; the list is reversed after loading to
						// show newest first again.
						order = " ASC LIMIT ";
					}
					
				} else if (direction == 2) {
					if (lastDate > 0) {
						pageOffset++;
						query.append(" WHERE ").append("date").append(" < ").append(lastDate);
					}
				}
				break;
				
			default:
				break;
			
		}
		
		query.append(" ORDER BY ").append("date").append(order);
		
		// A backward page is capped at pageSize and keeps hasNextPage true for the page just left;
		// other loads fetch pageSize+1 rows and set hasNextPage only if the extra row arrives,
		// e.g. 21 rows give 20 items and hasNextPage true.
		if (direction == 1) {
			query.append(pageSize);
			hasNextPage = true;
			
		} else {
			query.append(pageSize+1);
			hasNextPage = false;
		}
		
		MemoCursor memoCursor = database.queryMemos(query.toString());

		if (memoCursor != null) {
			int index = 0;
			
			do {
				if (index < pageSize) {
					memoAdapter.addItem(new MemoItemView(new WomanMemo(memoCursor)));
					
				} else {
					hasNextPage = true;
				}
				
				index++;
				
			} while (memoCursor.moveToNext());
			
			DateUtils.closeCursor(memoCursor);
		}
		
		if (!memoAdapter.isEmpty()) {
			if (direction == 1) {
				memoAdapter.reverseItems();
			}
			
			// Both bounds come from the page just loaded; an empty result leaves the previous
			// bounds in place.
			firstDate = memoAdapter.getRecordAt(0).date;
			lastDate = memoAdapter.getRecordAt(memoAdapter.getCount() - 1).date;
		}
		
		listView.setAdapter(memoAdapter);
		listView.requestLayout();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// selectedPosition is -1 when the tapped row has no record.
		if (memoAdapter.getRecordAt(position) == null) {
			selectedPosition = -1;
		} else {
			selectedPosition = position;
		}
	}
	
	/**
	 * Labels the ten years from year+5 down to year-4, newest first, each with a suffix; index k
	 * maps back to year+5-k, the rule state 818 applies in onClick.
	 */
	protected void buildYearList() {
		String[] years = new String[10];
		
		int start = year - 5;
		int end = year + 5;
		int index = 0;
		
		for (; end > start; end--) {
			years[index] = end + "년";
			index++;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (DialogState.current) {
			case 817:
				if (which >= 0) {
					switch (which) {
						case 0:	// 전체 보기
							dateMode = modeAll;
							pageOffset = 0;
							hasNextPage = false;
							hasPrevPage = false;
							loadMemos(0);
							break;
							
						case 1:	// 년간 보기
							year = ProStatus.todayYear;
							buildYearList();
							// return skips the reset below, so DialogState.current keeps its
							// value.
							return;
							
						case 2:	// 월간 보기
							// DatePickerDialog takes a zero-based month, hence todayMonth-1; day 1
							// is fixed because onDateSet uses only year and month.
							new DatePickerDialog(this, this, ProStatus.todayYear,
									ProStatus.todayMonth-1, 1).show();
							break;
					}
				}
				break;
				
			case 818:
				if (which >= 0) {
					// Index 0 becomes year+5 and index 9 year-4; the day numbers of that year's
					// first and last day then bound the year filter.
					year = year + 5 - which;
					
					yearStart = DateUtils.toDayNumber(year, 1, 1);
					yearEnd = DateUtils.toDayNumber(year, 12, 31);
					
					dateMode = modeYear;
					pageOffset = 0;
					hasNextPage = false;
					hasPrevPage = false;
					
					loadMemos(0);
				}
				break;
				
		}
		
		DialogState.current = 0;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		dateMode = modeRange;
		pageOffset = 0;
		hasNextPage = false;
		hasPrevPage = false;
		
		this.pickedYear = year;
		// The picker's month is zero-based, so pickedMonth is 1-based.
		this.pickedMonth = monthOfYear + 1;
		
		// Bounds are year*10000 + month*100 plus 1 and 31, so month M of year Y gives Y*10000 +
		// M*100 + 1 through +31, covering day parts 1 to 31 in that encoding.
		int baseDate = (pickedYear * 10000) + (pickedMonth * 100);
		rangeStart = baseDate + 1;
		rangeEnd = baseDate + 31;
		
		loadMemos(0);
	}

}
