/*
 * Shows one month in one of seven calendar layouts, chosen by calendarType, with a list of the
 * selected day's entries below it. onCreate runs initState, initTitleBar, initCalendarView and
 * initList in that order, because each step reads fields the earlier ones set. updateDayInfos runs
 * the loader for the current type, which fills the calendar view's per-cell arrays and sets
 * scheduleItems and itemCount; buildListItems then picks the entries for the selected day from
 * scheduleItems. In the all-items layout, loadAllItems merges memos, device-calendar events
 * (recurrence rules expanded in loadMemoRows), D-days, to-dos and lunar dates before placing them
 * in cells. A month change from the calendar view goes through setYearMonth, which must update
 * year, month, baseYyyymmdd and daysInMonth before any loader reads them.
 */
package com.valdarex.controller.calendar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.ResultHandler;
import com.valdarex.controller.list.MemoListAdapter;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.controller.misc.dday.AmznDDayItemActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar.CalendarSync;
import com.valdarex.model.calendar.CellDayInfo;
import com.valdarex.model.calendar.LunarData;
import com.valdarex.model.calendar.TodoInfo;
import com.valdarex.model.common.CurrencyFormat;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.submemo.PairSubmemo;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.calendar.DayCellComparator;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.BitmapCanvasFactory;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.JsonValueParser;
import com.valdarex.model.processor.RRuleParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds2;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.ViewIds;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.calendar.AmznDatePageControlView;
import com.valdarex.view.calendar.CalendarFilterDialog;
import com.valdarex.view.calendar.CalendarManager;
import com.valdarex.view.calendar.FilterChangeListener;
import com.valdarex.view.calendar.kind.AmznMemoCalendarAllView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarCashView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarDiaryView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarIconView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarPictureView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;
import com.valdarex.view.calendar.kind.DayCellListener;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.list.line.AmznListContentLineView;
import com.valdarex.view.list.line.LineListener;
import com.valdarex.view.note.ui.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Display the calendar.<br>
 */
public class AmznMemoCalendarActivity extends AmznBaseActivity
implements View.OnClickListener, AdapterView.OnItemClickListener,
FilterChangeListener, DayCellListener,
LineListener {
	
	/**
	 * Request code that onActivityResult answers by reloading the month when the result is
	 * RESULT_OK.
	 */
	private static final int REQCD_UPDATED					= 20;
	/**
	 * Request code whose result carries the folder chosen for the exported calendar image; the PNG
	 * at exportPath is moved there.
	 */
	private static final int REQCD_USER_CAL_OUT				= 500;
	
	/**
	 * Action sheet entries use view ids, so their clicks come back through onClick like any other
	 * view.
	 */
	private static final int OPT_CALENDAR_SELECT			= ViewIds.btnCalendarOptionSelectCalendar;
	private static final int OPT_CALENDAR_EXPORT			= ViewIds.btnCalendarOptionExportCalendar;
	
	/**
	 * Extra set to true in the result sent back from widget mode, together with the shown year and
	 * month.
	 */
	private static final String KEY_CAL_UPDATED				= "45522982551";
	
	/**
	 * Static, so the value is shared by every instance: the day-cell width minus 7dp, computed in
	 * initState and used as the ellipsize width for cell titles.
	 */
	private static int cellTextWidth;
	/**
	 * Read in initState; lunarItems is created and lunar items are loaded only when this is true.
	 */
	private static boolean lunarEnabled;
	private static int timeZoneOffset;
	/**
	 * Static once-per-process flag for the calendar-selection dialog in showNotice.
	 */
	private static boolean noticeShown;
	/**
	 * Time of the last device-calendar notice toast, loaded from preferences and used to allow at
	 * most one toast per seven days.
	 */
	private static long lastNotiSetTime;
	
	// Member
	LinearLayout rootLayout;
	private DatabaseHelper dbHelper;
	
	/**
	 * Builds the header and calendar views; updateDayInfos, buildListItems and the loaders read
	 * the current calendar view from it, so it must exist before initList runs.
	 */
	CalendarManager calendarController;
	AmznDatePageControlView headerView;
	private ListView listView;
	private TextView infoText;
	MemoListAdapter listAdapter;
	
	/**
	 * Supplies the month's own items for every layout; it is set in initList before the first
	 * updateDayInfos call, which needs it.
	 */
	private CategoryManager scheduleLoader;
	/**
	 * Default group, set only for the all-items layout; addTodoItem reads it, and to-dos are
	 * loaded only in that layout.
	 */
	private Group group;
	
	/**
	 * Calendar view class picked by prepareViewType and handed to CalendarManager.setup.
	 */
	Class viewClass;
	
	/**
	 * One Calendar shared by loadMemos and loadMemoRows. Each step sets it before reading it, and
	 * several later steps take the time of day from whatever it holds.
	 */
	private Calendar calendar;
	
	/**
	 * The month's items from scheduleLoader. In the all-items layout the other sources are
	 * appended and the whole list is sorted; buildListItems reads it.
	 */
	private ArrayList scheduleItems;
	/**
	 * Device-calendar events for the month. This list and the next three exist only in the
	 * all-items layout; lunarItems exists only when lunarEnabled.
	 */
	private ArrayList memoItems;
	private ArrayList lunarItems;
	private ArrayList ddayItems;
	private ArrayList todoItems;
	
	/**
	 * The adapter's own item list, taken from getItems, so lines added here are what the ListView
	 * shows.
	 */
	ArrayList listItems;
	/**
	 * List of {@link DDayItem}.<br>
	 * 월이 바뀔 때마다 이 목록에서 해당 월의 D-day 항목을 다시 골라낸다.
	 */
	private ArrayList ddayList;
	
	// 음력 반복 D-day의 이번 달 위치(년, 월, 일)
	private SparseArray ddayPositions;
	
	/**
	 * Layout names indexed by calendarType; the title bar shows the current one.
	 */
	private String[] filterNames;
	
	/**
	 * Month is 1-based; every Calendar call passes month - 1.
	 */
	int year, month;
	
	/**
	 * Selected day of the month; buildListItems adds it to baseYyyymmdd to get the packed date it
	 * matches.
	 */
	int day;
	
	/**
	 * year * 10000 + month * 100, so adding a day number gives a packed yyyymmdd. For March 2024
	 * this is 20240300, and day 15 gives 20240315.
	 */
	private int baseYyyymmdd;
	/**
	 * First and last day of the month as packed dates, plus the Calendar weekday of the 1st.
	 * loadMemos sets them before loadMemoRows reads them.
	 */
	private int firstDayNum;
	private int lastDayNum;
	private int firstWeekday;
	/**
	 * Size of scheduleItems after the last load; buildListItems adds nothing when it is zero.
	 */
	private int itemCount;
	
	private int daysInMonth;
	/**
	 * Indexed by solar day - 1, with up to 31 entries; each entry is {lunar month, lunar day,
	 * extra} from computeLunarDays.
	 */
	private int[][] lunarDays;
	/**
	 * Month for which lunarDays is valid; both start at 0, so the first computeLunarDays call
	 * always fills the table.
	 */
	private int cachedYear;
	private int cachedMonth;
	
	/**
	 * Layout selector: 0 all items, 1 diary, 2 picture, 3 location, 4 and 6 icon, 5 cash. Other
	 * values fall back to the all-items view and loader.
	 */
	int calendarType;
	
	/**
	 * Built on the first loadCashItems call and reused for later months.
	 */
	private String expenseLabel;
	private String incomeLabel;
	private String resultFormatRed;
	private String resultFormatBlue;
	
	/**
	 * Path of the last exported PNG. It is kept until the folder-selection result arrives and is
	 * cleared once that result is handled.
	 */
	String exportPath;
	
	/**
	 * From bit 8 of option 1; when set, titles of locked items are drawn as asterisks in the
	 * all-items layout.
	 */
	private boolean maskContent;
	
	// 필수 구현(static start) --------------------------------------------------------
	/**
	 * Launches {@link AmznMemoCalendarActivity}.<br>
	 * @param activity
	 */
	public static void start( Activity activity ) {
		// Type 0 opens the all-items layout.
		start( activity, 0 );
	}
	public static void start( Activity activity, int calendarType ) {
		start( activity, calendarType, null );
	}
	public static void start( Activity activity, Intent data ) {
		start( activity, 0, data );
	}
	/**
	 * Widget year and month are copied only when the caller's intent is given; initState uses them
	 * only when both are nonzero. The activity is started for a result with request code 30.
	 */
	public static void start( Activity activity, int calendarType, Intent data ) {
		
		Intent intent = new Intent( activity, AmznMemoCalendarActivity.class );
		intent.putExtra( "20516721", calendarType );
		if (data != null) {
			
			intent.putExtra( "year_calendar_widget", data.getIntExtra( "year_calendar_widget", 0 ) );
			intent.putExtra( "month_calendar_widget", data.getIntExtra( "month_calendar_widget", 0 ) );
		}
		ActivityLauncher.startForResult( activity, intent, 30 );
	}
	// public method ------------------------------------------------------------------
	public void refresh() {
		
		// Reloads the month's cells, rebuilds the selected day's lines, then tells the adapter the
		// data changed.
		updateDayInfos();
		buildListItems();
		listAdapter.notifyDataSetChanged();
	}
	// public interface implements ----------------------------------------------------
	@Override
	public void onClick(View v) {
		
		// The title and subtitle both open the layout picker. Ids not matched here go to
		// onViewClicked, which handles the toolbar icons.
		int vId = v.getId();
		if (vId == ViewIds.txtTitBarTitle || vId == ViewIds.txtSubTitBarTitle) {
			
			showCalendarPicker();
		}
		else if (vId == ViewIds.btnShowMenu) {
			
			showOptionMenu();
		}
		else if (vId == OPT_CALENDAR_SELECT) {
			
			showCalendarPicker();
		}
		else if (vId == OPT_CALENDAR_EXPORT) {
			
			exportImage();
		}
		else {
			onViewClicked( vId );
		}
	}
	/**
	 * Opens the tapped entry in the screen that matches its kind: a memo, a device-calendar event,
	 * a to-do's owning memo, or a D-day.
	 */
	@Override
	public void onItemClick(AdapterView av, View v, int pos, long id) {
		
		ListItem listItem = (ListItem)listItems.get( pos );
		if (listItem == null || listItem.enabled) {
			return;
		}
		
		final DayCellData item = ((MemoLine)listItem).item;
		switch (item.kind) {
		
		case 0: // Memo
			AmznMemoActivity.open( this, item );
			break;
			
		case 1: // Calendar memo
			
			// The event is opened through the calendar content URI by its row id. For an expanded
			// repeat, the begin and end times are that occurrence's, as computed in loadMemoRows.
			Intent intent = new Intent( Intent.ACTION_VIEW );
			Uri uri = Uri.parse( "content://com.android.calendar/events/" + item.id );
			intent.setData( uri );
			intent.setFlags( 1946681344 );
			
			if (item.title != null) {
				
				intent.putExtra( "title", item.title );
			}
			
			CellDayInfo cellInfo = (CellDayInfo)item.extra;
			if (cellInfo != null) {
				
				// A zero time means the value is unknown, so no extra is added for it.
				if (cellInfo.beginMillis != 0L) {
					intent.putExtra( "beginTime", cellInfo.beginMillis );
				}
				if (cellInfo.endMillis != 0L) {
					intent.putExtra( "endTime", cellInfo.endMillis );
				}
				if (cellInfo.description != null) { // Memo
					intent.putExtra( "description", cellInfo.description );
				}
				if (cellInfo.rrule != null) {
					intent.putExtra( "rrule", cellInfo.rrule );
				}
			}
			startActivity( intent );
			break;
			
		case 2: // To-do
			
			// instanceof is false for null, so a null extra also skips the open.
			if (item.extra != null && item.extra instanceof TodoInfo) {
				
				AmznMemoActivity.openById( this, ((TodoInfo)item.extra).memoId );
			}
			break;
		case 3: // D-day
			
			if (item.extra != null && item.extra instanceof DDayItem) {
				AmznDDayItemActivity.open( this, (DDayItem)item.extra );
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Handles results for the two request codes declared at the top; other codes are ignored.
	 */
	@Override
	protected void onActivityResult( int reqCode, int resCode, Intent data ) {
		
		switch (reqCode) {
		
		case REQCD_UPDATED:
			if (resCode == RESULT_OK) {
				refresh();
			}
			if (data != null) {
				ResultHandler.handle( this, data );
			}
			break;
			
		case REQCD_USER_CAL_OUT:
			
			if (resCode == RESULT_OK) {
				
				// The chosen folder gets a trailing slash if it lacks one and then the export file
				// name, so "/sdcard/Pictures" becomes "/sdcard/Pictures/20240315.png". The move
				// runs only when that folder exists.
				String fullPath = data.getStringExtra( "4001634164" );
				if (FileUtils.exists( fullPath, true )) {
					
					// 내보낸 이미지를 선택된 위치로 옮긴다.
					if (fullPath.charAt( fullPath.length() - 1 ) != '/') {
						
						fullPath = fullPath + '/';
					}
					fullPath = fullPath + FileUtils.getFileName( exportPath );
					
					FileUtils.move( exportPath, fullPath );
				}
			}
			// Cleared after every result, cancel included; on cancel the PNG stays in the export
			// directory.
			exportPath = null;
			break;
		default:
			break;
		}
	}
	@Override
	protected void onViewClicked( int viewId ) {
		
		// Memo kind passed to AmznMemoActivity.create. Layout 1 keeps 2, 2 uses 3, 5 uses 8, 6
		// uses 9, and all others use 0. Layouts 3 and 4 first ask for location or recording
		// permission and create from their runnables instead.
		int addKind = 2;
		
		if (viewId == ViewIds.imgTitBarLeft) {
			finish();
		}
		else if (viewId == ViewIds.imgTitBarLeftIn) { // Widget
			
			// Returns the shown year and month to the caller instead of only closing.
			Intent data = new Intent();
			data.putExtra( KEY_CAL_UPDATED, true );
			data.putExtra( "year_calendar_widget", year );
			data.putExtra( "month_calendar_widget", month );
			finishWithResult( data );
		}
		else if (viewId == ViewIds.imgTitBarRightIn) { // Filter
			
			CalendarFilterDialog dlg = new CalendarFilterDialog( this, this );
			dlg.show();
		}
		else if (viewId == ViewIds.imgTitBarRight) { // Add memo
			
			AmznMemoCalendarView calendarView = calendarController.getCalendarView();
			if (calendarView != null) {
				
				// Date taken from the calendar view's current selection; the fourth slot stays 0.
				final int[] yymmddw = new int[] { 
					calendarView.getCurrentYear(),
					calendarView.getCurrentMonth(),
					calendarView.getCurrentDay(),
					0
				};
				
				switch (calendarType) {
				
				case 1:
					break;
				case 2:
					addKind = 3;
					break;
				case 3: // LOCATION
					checkPermissions(
						ProStatus.locationPermissions,
						ResourceHelper.getString( ResourceIds3.reqAccessPermissionLocation2 ),
						new MemoIdsRunnable( this, yymmddw ),
						new NoopRunnable( this )
					);
					return;
					
				case 4: // 음성 일기
					checkPermissions(
						ProStatus.recordPermissions,
						ResourceHelper.getString( ResourceIds3.reqAccessPermissionRecord2 ),
						new MemoIdsAltRunnable( this, yymmddw ),
						new NoopTaskRunnable( this )
					);
					return;
					
				case 5:
					addKind = 8;
					break;
				case 6:
					addKind = 9;
					break;
				default:
					addKind = 0;
					break;
				}
				
				AmznMemoActivity.create( this, yymmddw, addKind );
			}
		}
	}
	/**
	 * Reloads the month only when year or month changes, and sets this.day after setYearMonth so
	 * the list is built for the new day.
	 */
	@Override
	public void onDateSelected( int year, int month, int day ) {
		
		if (month != this.month || year != this.year) {
			setYearMonth( year, month, day );
		}
		this.day = day;
		buildListItems();
		listView.requestLayout();
	}
	/**
	 * Does the same work as onDateSelected.
	 */
	@Override
	public void onDateChanged( int year, int month, int day ) {
		
		if (month != this.month || year != this.year) {
			setYearMonth( year, month, day );
		}
		this.day = day;
		buildListItems();
		listView.requestLayout();
	}
	/**
	 * A cell tap is handled as a date selection.
	 */
	@Override
	public void onDayCellClick( int year, int month, int day ) {
		onDateSelected( year, month, day );
	}
	/**
	 * A long press on a cell is handled as a date change.
	 */
	@Override
	public void onDayCellLongClick( int year, int month, int day ) {
		onDateChanged( year, month, day );
	}
	/**
	 * Reloads only when the filter dialog reports a change.
	 */
	@Override
	public void onFilterChanged( boolean changed ) {
		
		if (changed) {
			refresh();
		}
	}
	/**
	 * Line taps are left to the list's onItemClick.
	 */
	@Override
	public void onLineClick( AmznListContentLineView view, DayCellData item, int pos ) {}
	
	@Override
	public void onLineLongClick( AmznListContentLineView view, DayCellData item, int pos ) {}
	
	// private ------------------------------------------------------------------------
	private void setYearMonth( int year, int month, int day ) {
		
		// The day argument is not stored here; both callers assign this.day afterward.
		// updateDayInfos needs the new baseYyyymmdd and daysInMonth set first.
		this.year	= year;
		this.month	= month;
		baseYyyymmdd = (this.year * 10000) + (this.month * 100);
		daysInMonth = CalendarUtils.getDaysInMonth( this.year, this.month );
		
		updateDayInfos();
	}
	/*package*/final void prepareViewType() {
		
		// Sets static state on the view classes and picks viewClass. The all-items view is
		// initialized for every type, icon layouts 4 and 6 share one view with different icons,
		// and only the default branch allocates the item lists, the group and the D-day copies.
		AmznMemoCalendarAllView.initilize();
		
		switch (calendarType) {
		
		case 1:
			AmznMemoCalendarDiaryView.initilize( this );
			viewClass = AmznMemoCalendarDiaryView.class;
			break;
		case 2:
		case 3:
			AmznMemoCalendarPictureView.initilize();
			viewClass = AmznMemoCalendarPictureView.class;
			break;
		case 4: {
			AmznMemoCalendarIconView.initilize();
			
			Bitmap icon = ResourceHelper.loadBitmap( Drawables.icons8_microphone, ResourceHelper.getDimension( ResourceIds2.calendarDiaryIconWH ) );
			AmznMemoCalendarIconView.setIconBitmaps( icon, true );
			viewClass = AmznMemoCalendarIconView.class;
			break; }
		case 5:
			AmznMemoCalendarCashView.initilize();
			viewClass = AmznMemoCalendarCashView.class;
			break;
		case 6: {
			AmznMemoCalendarIconView.initilize();
			
			Bitmap icon = ResourceHelper.loadBitmap( Drawables.ic_shopping_cart_black_48dp, ResourceHelper.getDimension( ResourceIds2.calendarDiaryIconWH ) );
			AmznMemoCalendarIconView.setIconBitmaps( icon, true );
			viewClass = AmznMemoCalendarIconView.class;
			break; }
		default:
			viewClass = AmznMemoCalendarAllView.class;
			group			= GroupRepository.getInstance( this ).getDefaultGroup();
			memoItems		= new ArrayList();
			todoItems		= new ArrayList();
			ddayItems		= new ArrayList();
			
			if (lunarEnabled) {
				lunarItems	= new ArrayList();
			}
			
			DDayManager dmgr = DDayManager.getInstance( this );
			dmgr.loadItems();
			dmgr.sortItems();
			ArrayList items = dmgr.getItems();
			// When there are no D-days, ddayList and ddayPositions stay null and loadDdayItems
			// returns 0.
			if (items != null && items.isEmpty() == false) {
				
				ddayList = new ArrayList();
				ddayList.addAll( items );
				// The manager's list is emptied after the copy, so ddayList alone holds the items
				// and releaseDday frees them.
				items.clear();
				
				ddayPositions = new SparseArray();
			}
			
			CalendarSync.prepare();
			break;
		}
		
		// Cash
		if (calendarType == 5) {
			
			// Only the cash layout shows the income/expense summary, and it uses a smaller font on
			// screens 480 px wide or narrower. Other layouts hide the view and null the field, so
			// loadCashItems skips writing the summary.
			if (infoText == null) {
				
				infoText = (TextView)this.findViewById( ViewIds.txtInfo );
				if (DisplayUtils.screenWidth <= 480) {
					
					infoText.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14.0f );
				}
			}
		}
		else if (infoText != null) {
			
			infoText.setVisibility( View.GONE );
			infoText = null;
		}
	}
	/*package*/final void releaseViewType() {
		
		// Undoes prepareViewType for the same calendarType; the default branch also destroys the
		// D-day singletons and frees the item lists.
		AmznMemoCalendarAllView.release();
		
		switch (calendarType) {
		
		case 1:
			AmznMemoCalendarDiaryView.release();
			break;
		case 2:
		case 3:
			AmznMemoCalendarPictureView.release();
			break;
		case 4:
		case 6:
			AmznMemoCalendarIconView.release();
			break;
		case 5:
			AmznMemoCalendarCashView.release();
			break;
		default:
			
			DDayManager.destroyInstance();
			DDayDbHelper.clearInstance();
			
			if (lunarItems != null) {
				clearItems( lunarItems );
			}
			lunarDays = null;
			
			clearItems( memoItems );
			memoItems = null;
			
			clearItems( todoItems );
			todoItems = null;
			
			releaseDday();
			break;
		}
	}
	/**
	 * prepareViewType runs first so viewClass is set before CalendarManager.setup builds the view,
	 * which is then inserted at child index 2 of the root layout.
	 */
	protected void initCalendarView() {
		
		prepareViewType();
		
		// Header view
		headerView = (AmznDatePageControlView)this.findViewById( ViewIds.viwCalendarHeader );
		
		calendarController = new CalendarManager( this );
		calendarController.setup( headerView, viewClass, this, year, month, day );
		
		LinearLayout.LayoutParams params;
		params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		
		rootLayout.addView( calendarController.getView(), 2, params );
	}
	/**
	 * scheduleLoader is set before updateDayInfos, because the loaders use it. updateDayInfos runs
	 * before buildListItems, because the list reads scheduleItems and itemCount.
	 */
	protected void initList() {
		
		AmznListContentLineView.init( this ); // 필수 초기화
		AmznListContentLineView.setListener( this ); // 필수 초기화
		AmznListContentLineView.setSelectable( true );
		
		scheduleLoader = CategoryManager.getInstance( this );
		
		updateDayInfos();
		
		AmznListContentLineView.setTitleMode( 2, 1 );
		AmznListContentLineView.setDisplayMode( 1 );
		AmznListContentLineView.setAreaVisible( 3, true );
		
		listAdapter = new MemoListAdapter( this );
		listItems = listAdapter.getItems();
		
		buildListItems();
		
		listView = (ListView)this.findViewById( ViewIds.lstSchedule );
		listView.setOnItemClickListener( this );
		listView.setAdapter( listAdapter );
	}
	private void initAd() {
		
		// When a banner loads, the menu button is raised above it by the banner height plus 15
		// density-scaled pixels.
		if (AdHelper.loadBanner( this, ViewIds.adBanner )) {
			
			ImageView ib = (ImageView)this.findViewById( ViewIds.btnShowMenu );
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ib.getLayoutParams();
			params.bottomMargin = ResourceHelper.getDimension( ResourceIds2.ad_banner_height ) + DisplayUtils.densityScale * 15;
		}
	}
	/**
	 * When the selected day has no lines but the month has items, selects the day of the last item
	 * in scheduleItems. It then shows either the device-calendar notice toast or, once per
	 * process, a dialog that explains how to choose a calendar.
	 */
	private void showNotice() {
		
		if (listItems.isEmpty() && scheduleItems.isEmpty() == false) {
			
			final DayCellData lastItem = (DayCellData)scheduleItems.get( scheduleItems.size() - 1 );
			if (lastItem != null) {
				
				final AmznMemoCalendarView calendarView = calendarController.getCalendarView();
				// startDate is a packed yyyymmdd, so % 100 is the day; 20240315 gives 15.
				calendarView.selectDay( lastItem.startDate % 100 );
			}
		}
		
		final StringBuilder buf = new StringBuilder();
		boolean showDlg = false;
		String info = null;
		
		if (CalendarSync.hasUserCalendars()) {
			
			final long curTime = System.currentTimeMillis();
			// 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, so the toast appears at most once a week.
			// The time is also saved to preferences, so the limit holds across restarts.
			if (curTime - lastNotiSetTime > 1000L * 60 * 60 * 24 * 7) {
				
				lastNotiSetTime = curTime;
				Preferences.putLong( "calendar_noti_set_cal_time", curTime );
				
				info = CalendarSync.getNoticeMessage();
			}
		}
		else if (AmznMemoCalendarActivity.noticeShown == false) {
			
			showDlg	= true;
			
			// Static, so the dialog is not repeated for later instances while the process lives.
			AmznMemoCalendarActivity.noticeShown = true;
			
			String config	= ResourceHelper.getString( ResourceIds3.word_config );
			
			buf.append( ResourceHelper.getString( ResourceIds3.msg_select_user_calendar ) );
			buf.append( "\n \n'" );
			buf.append( config );
			buf.append( " -> " );
			buf.append( ResourceHelper.getString( ResourceIds3.config_default_calendar ) );
			buf.append( " -> " );
			buf.append( ResourceHelper.getString( ResourceIds3.config_default_calendar_use ) ).append( "'" );
		}
		
		if (info != null) {
			
			ToastUtil.show( this, info, Gravity.CENTER );
		}
		else if (showDlg) {
			
			new MaterialDialog.Builder( this )
				.title( ResourceIds3.word_notice )
				.content( buf.toString() )
				.positiveText( ResourceIds3.word_ok )
				.onPositive( new InfoDialogClickListener( this ) )
				.show();
		}
	}
	/**
	 * Clears the cell data, runs the loader for the current layout, then asks the view to redraw
	 * off screen. The icon layouts pass item kinds 64 and 512 through to scheduleLoader.
	 */
	protected void updateDayInfos() {
		
		AmznMemoCalendarView calendarView = calendarController.getCalendarView();
		calendarView.resetDaysInfos();
		
		switch (calendarType) {
		
		case 0: loadAllItems( calendarView ); break;
		case 1: loadDiaryItems( calendarView ); break;
		case 2: loadPictureItems( calendarView ); break;
		case 3: loadLocationItems( calendarView ); break;
		case 4: loadIconItems( calendarView, 64 ); break;
		case 5: loadCashItems( calendarView ); break;
		case 6: loadIconItems( calendarView, 512 ); break;
		default: loadAllItems( calendarView ); break;
		}
		
		calendarView.updateOffScreen( true );
	}
	/**
	 * Rebuilds the selected day's lines. Device-calendar events come first, then memos, to-dos and
	 * D-days; lunar kinds 5 and up are left out. Nothing is added when the month has no items.
	 */
	protected void buildListItems() {
		
		if (listAdapter != null) {
			
			listAdapter.reset( true );
		}
		if (listView != null) {
			
			listView.removeAllViewsInLayout();
		}
		
		final AmznMemoCalendarView calendarView = calendarController.getCalendarView();
		final String dayOfWeek = ResourceHelper.dayOfWeekNames[calendarView.getCurrentDayOfWeek()];
		
		if (itemCount > 0) {
			final int cyyyymmdd = baseYyyymmdd + day;
			
			CellDayInfo cellInfo;
			for (DayCellData item : (ArrayList<DayCellData>)scheduleItems) {
				if (item.kind == 1 && item.title != null) {
					
					cellInfo = (CellDayInfo)item.extra;
					if (cellInfo != null) {
						boolean added = false;
						// Repeat occurrences are matched by day of month only, because
						// loadMemoRows gives each occurrence a start date in this month but keeps
						// the original start year.
						if (cellInfo.rrule != null) { // 반복 일정
							
							// Yearly, monthly, weekly and daily repeats show on their computed
							// occurrence day.
							if ((cellInfo.rrule.startsWith( "FREQ=YEARLY" ) ||
								cellInfo.rrule.startsWith( "FREQ=MONTHLY" ) ||
								cellInfo.rrule.startsWith( "FREQ=DAILY" ) ||
								cellInfo.rrule.startsWith( "FREQ=WEEKLY" )) &&
								cellInfo.startDate > 0 && cellInfo.startDate % 100 == day) {
								
								added = true;
							}
						}
						else if ((cellInfo.startDate == cyyyymmdd) ||
								(cellInfo.startDate < cyyyymmdd && cyyyymmdd <= cellInfo.endDate)) {
							
							added = true;
						}
						if (added == true) {
							
							MemoLine memoLine = new MemoLine( item );
							
							memoLine.groupName = cellInfo.calendarName;
							memoLine.setDate( month, day, dayOfWeek );
							listItems.add( memoLine );
						}
					}
				}
			}
			for (DayCellData item : (ArrayList<DayCellData>)scheduleItems) {
				if (item.kind != 1 &&
					item.kind < 5 && item.startDate % 100 == day) {
					
					MemoLine memoLine = new MemoLine( item );
					if (item.kind == 3) {
						
						memoLine.groupName = "D-day";
					}
					else if (item.kind == 2) {
						
						memoLine.groupName = "To-do";
					}
					
					memoLine.setDate( month, day, dayOfWeek );
					listItems.add( memoLine );
				}
			}
		}
	}
	
	/**
	 * Preselects the current layout; ViewSwitchSelectionListener handles the chosen entry.
	 */
	protected void showCalendarPicker() {
		
		new MaterialDialog.Builder( this )
			.title( ResourceIds3.config_default_calendar_select )
			.items( ResourceIds.calendarFilters )
			.itemsCallbackSingleChoice( calendarType, new ViewSwitchSelectionListener( this ) )
			.positiveText( ResourceIds3.word_ok )
			.negativeText( ResourceIds3.word_cancel )
			.show();
	}
	private void showOptionMenu() {
		
		// The action sheet uses this activity as its listener, so both entries come back through
		// onClick.
		ActionSheetDialog dsDlg = new ActionSheetDialog( this, this );
		
		dsDlg.addItem( OPT_CALENDAR_SELECT, ResourceIds3.config_default_calendar_select, Drawables.ic_filter_list_black_48dp );
		dsDlg.addItem( OPT_CALENDAR_EXPORT, ResourceIds3.word_export_image, Drawables.ic_crop_original_black_48dp );
		dsDlg.show();
	}
	/**
	 * @param items
	 */
	private void clearItems( ArrayList items ) {
		
		// Releases every item and empties the list but keeps the list object, so fields still
		// point to a usable list. A null or empty list is left alone.
		if (items != null && items.isEmpty() == false) {
			
			for (DayCellData item : (ArrayList<DayCellData>)items) {
				
				item.release();
			}
			items.clear();
		}
	}
	/**
	 * 연동된 캘린더의 이번 달 일정을 memoItems에 채운다.<br>
	 */
	protected ArrayList loadMemos() {
		
		// Refills memoItems with this month's events from each synced calendar and returns that
		// same list. With no calendars it returns the emptied list before the month bounds are
		// recomputed.
		clearItems( memoItems );
		
		// Calendar list
		SparseArray calendars = CalendarSync.getCalendars();
		if (calendars == null ||
			calendars.size() == 0) { // 캘린더 조회 불가 또는 조회된 항목 없음
			
			return memoItems;
		}
		
		// Month boundaries are computed with the shared calendar set to local midnight on the 1st.
		calendar.set( year, month - 1, 1, 0, 0, 0 );
		// Calendar.set does not reset milliseconds, so fromMillis can carry leftover milliseconds
		// that are trimmed below.
		long fromMillis	= calendar.getTimeInMillis();
		
		// Calendar weekday of the 1st (1 = Sunday to 7 = Saturday); weekly expansion uses it when
		// a rule starts before this month.
		firstWeekday	= calendar.get( Calendar.DAY_OF_WEEK );
		firstDayNum		= DateUtils.pack( year, month, 1 );
		lastDayNum		= DateUtils.pack( year, month, daysInMonth );
		
		calendar.add( Calendar.MONTH, 1 );
		// One month ahead minus one second gives the last second of the month. For March 2024 the
		// window runs from 2024-03-01 00:00:00 to 2024-03-31 23:59:59 local time.
		calendar.add( Calendar.SECOND, -1 );
		long toMillis	= calendar.getTimeInMillis();
		
		// Drops the leftover milliseconds so both bounds fall on whole seconds.
		long rem		= fromMillis % 1000;
		if (rem > 0) fromMillis -= rem;
		
		rem = toMillis % 1000;
		if (rem > 0) toMillis -= rem;
		
		int calId;
		String calNm;
		
		for (int idx = 0, iSize = calendars.size() ; idx < iSize ; idx++) {
			
			calId	= calendars.keyAt( idx );
			calNm	= (String)calendars.valueAt( idx );
			
			// Each calendar is queried separately with the same window and appends to memoItems.
			loadMemoRows( calId, calNm, fromMillis, toMillis, String.valueOf( fromMillis ), String.valueOf( toMillis ), CalendarSync.useCalendarColor() );
		}
		return memoItems;
	}
	/**
	 * Turns one calendar's event rows into DayCellData. Columns read: 0 id, 1 title, 2
	 * description, 3 begin, 4 end, 5 rrule, 6 all-day, 7 marked, 8 color. Non-repeating rows and
	 * kept YEARLY or MONTHLY rows go through the shared tail at the bottom; WEEKLY and DAILY rows
	 * add their own occurrences and skip the tail.
	 */
	private void loadMemoRows(
		int calId, String calNm, long fromMillis, long toMillis, String from, String to, boolean useColor
	) {
		final Cursor c = CalendarSync.queryEvents( calId, from, to );
		if (c == null) return;
		
		if (c.moveToFirst()) {
			
			// noTitle replaces the title only for rows that reach the shared tail; expanded
			// occurrences keep a null title.
			final String mark = "\u24d6";
			final String noTitle = mark + ResourceHelper.getString( ResourceIds3.word_title_none );
			
			// FREQ=WEEKLY의 BYDAY 요일 집합
			HashSet byDays = null;
			
			CellDayInfo cellInfo;
			
			do {
				
				cellInfo = new CellDayInfo( calId, calNm );
				
				cellInfo.beginMillis = c.getLong( 3 );
				cellInfo.endMillis = c.getLong( 4 );
				cellInfo.rrule = c.getString( 5 );
				cellInfo.allDay = (1 == c.getInt( 6 ));
				
				// The start fields are read from the shared calendar. The tail also reads its time
				// of day, so any branch that moves the calendar must leave the begin time of day
				// in it.
				calendar.setTimeInMillis( cellInfo.beginMillis );
				
				int startYear	= calendar.get( Calendar.YEAR );
				int startDay	= calendar.get( Calendar.DATE );
				int startMonth	= calendar.get( Calendar.MONTH ) + 1;
				
				final String rrule = cellInfo.rrule;
				boolean keep;
				
				if (rrule != null) {
					
					keep = true;
					
					// 0 means the rule has no UNTIL. An UNTIL before the 1st of this month drops
					// the row; an unparseable one returns -1, which also drops it.
					int until = parseUntil( rrule );
					if (until != 0 && firstDayNum > until) { // 이번 달 이전에 끝난 반복
						
						keep = false;
					}
					else if (rrule.startsWith( "FREQ=YEARLY" )) {
						
						if (startMonth == month) {
							
							// COUNT 값이 0이 아닌 경우만.
							int count = RRuleParser.getInt( rrule, "COUNT", 0 );
							// COUNT years counted from the start year. With a start in 2020 and
							// COUNT=3, years from 2023 on are dropped.
							if (count > 0 && count + startYear <= year) {
								
								keep = false;
							}
						}
						else { keep = false; }
						
						if (keep == true) { // INTERVAL
							
							int interval = RRuleParser.getInt( rrule, "INTERVAL", 0 );
							if (interval > 1) {
								
								// 최초 일자가 interval과 맞지 않는 경우는 skip.
								keep = false;
								for (int ii = startYear ; ii <= year ; ii += interval) {
									if (ii == year) {
										keep = true; break;
									}
								}
							}
						}
					}
					else if (rrule.startsWith( "FREQ=MONTHLY" )) {
						
						// COUNT
						int count = RRuleParser.getInt( rrule, "COUNT", 0 );
						// Example: a start on 2024-01-15 with COUNT=2 ends on 2024-02-15, which is
						// before 20240301, so March drops it.
						if (count > 0) {
							
							// This moves the shared calendar forward by COUNT - 1 months. It is reset
							// to the begin time only when the rule is kept, because later steps
							// read the time of day from it.
							calendar.add( Calendar.MONTH, count - 1 );
							int endDay = DateUtils.pack( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ) + 1, startDay );
							if (endDay < firstDayNum) {
								
								keep = false;
							}
							else {
								
								calendar.setTimeInMillis( cellInfo.beginMillis );
								keep = true;
							}
						}
						else {
							keep = true;
						}
						// BYDAY : 숫자로 시작하는 경우(n번째 요일)만 대상 일자로 변경.
						if (keep == true) {
							
							// Only a BYDAY that starts with a digit, such as "2TU", moves
							// startDay. A value like "-1SU" starts with '-', so the original start
							// day is kept.
							String byDayStr = RRuleParser.getString( rrule, "BYDAY", null );
							
							if (DateUtils.isEmpty( byDayStr ) == false) {
								
								char ch = byDayStr.charAt( 0 );
								if (Character.isDigit( ch ) == true) {
									
									int byDayIdx = 0;
									// Index matches Calendar.DAY_OF_WEEK, so SU is 1 and SA is 7.
									String[] weekdays = { null, "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
									for (int jj = 1 ; jj < 8 ; jj++) {
										
										if (byDayStr.endsWith( weekdays[jj] )) {
											
											byDayIdx = jj;
											break;
										}
									}
									if (byDayIdx != 0) {
										
										// March 2024 starts on a Friday (6). For "2TU" the walk
										// goes 6, 7, 1, 2, 3, so startDay reaches 5; weekIndex 1
										// adds 7, giving the 12th. Setting only the date keeps the
										// begin time of day for the tail.
										int weekIndex = ch - '0' - 1;
										
										// day set
										calendar.set( year, month - 1, 1 );
										startDay = 1;

										int dayOfWeek = calendar.get( Calendar.DAY_OF_WEEK );
										while (dayOfWeek != byDayIdx) {
											
											dayOfWeek = (dayOfWeek >= 7) ? 1 : (dayOfWeek + 1);
											startDay++;
										}
										// weekIndex
										for (int jj = 0 ; jj < weekIndex ; jj++) {
											
											startDay += 7;
										}
									}
								}
							}
						}
						if (keep == true) { // INTERVAL
							
							int interval = RRuleParser.getInt( rrule, "INTERVAL", 0 );
							if (interval > 1) {
								
								// 최초 일자가 interval과 맞지 않는 경우는 skip.
								keep = false;
								
								// Steps the start month by the interval, wrapping into the next
								// year, until it lands on this month or passes it. A January 2024
								// start with interval 2 visits 1, 3, 5…, so March is kept and
								// April is not. 11 + 2 = 13 wraps to month 1 of the next year.
								for (int ii = startYear ; ii <= year ;) {
									if (ii == year) {
										if (startMonth == month) {
											keep = true; break;
										}
										if (startMonth > month) {
											keep = false; break;
										}
									}
									startMonth += interval;
									
									if (startMonth > 12) {
										
										ii++;
										startMonth = startMonth % 12;
									}
								}
							}
							// Kept monthly rows are placed in this month; the tail packs
							// startYear, startMonth and startDay into startDate.
							startMonth = month;
						}
					}
					else if (rrule.startsWith( "FREQ=WEEKLY" )) {
						
						// Weekly rules are expanded day by day into memoItems here; keep is set to
						// false afterward so the row is not added again by the tail.
						if (byDays == null) {
							byDays = new HashSet( 7 );
						}
						
						if (RRuleParser.parseByDay( rrule, byDays )) {
							
							int interval = RRuleParser.getInt( rrule, "INTERVAL", 0 );
							int recurCnt = RRuleParser.getInt( rrule, "COUNT", 0 );
							final int itemId = c.getInt( 0 );
							
							// The shared calendar still holds the begin time, so this is the
							// event's start time of day.
							final int timeInt = DateUtils.pack( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) );
							final long term = cellInfo.endMillis - cellInfo.beginMillis; // each occurrence's length
							final String desc = c.getString( 2 );
							final boolean marked = (c.getInt( 7 ) == 1);
							
							int color = c.getInt( 8 );
							if (useColor) {
								if (color == 0) {
									cellInfo.color = -3355444;
								}
							}
							else {
								color = 0;
							}
							
							String title = c.getString( 1 );
							if (title != null) {
								title = mark + title;
							}
							
							// curDay starts at the event's first day and is later moved to
							// firstDayNum when the rule began earlier.
							int curDay = DateUtils.pack( startYear, startMonth, startDay );
							int weekNo = 0;
							int curCount = 0;
							int startWeekday;
							
							// The date is set with the begin time of day kept. A Wednesday start
							// (4) gives (4 + 5) % 7 = 2 days after Monday.
							calendar.set( startYear, startMonth - 1, startDay );
							final int weekOffset = (calendar.get( Calendar.DAY_OF_WEEK ) + 5) % 7; // days from Monday (WKST) to the start
							
							// 이번 달 이전에 시작한 경우, 이번 달 시작 전까지의 반복 횟수를 센다.
							if (firstDayNum > curDay) {
								
								// Steps one week at a time from the start until the 1st of this
								// month is reached, counting weeks (every interval-th week when
								// INTERVAL is set) toward COUNT. A start on 2024-02-14 with no
								// INTERVAL counts Feb 14, 21 and 28, so curCount is 3; with
								// INTERVAL=2 only Feb 14 and 28 count, giving 2.
								startWeekday = firstWeekday;
								if (interval > 0 || recurCnt > 0) {
									
									int ii = 0;
									while (true) {
										
										if (interval > 0) {
											
											weekNo = ii + 1;
											if (ii % interval == 0) {
												
												curCount++;
											}
										}
										else {
											curCount++;
											weekNo = ii;
										}
										calendar.add( Calendar.DATE, 7 );
										if (firstDayNum <= DateUtils.pack( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ) + 1, calendar.get( Calendar.DATE ) )) {
											
											break;
										}
										ii = weekNo;
									}
								}
								curDay = firstDayNum;
							}
							else {
								startWeekday = calendar.get( Calendar.DAY_OF_WEEK );
							}
							
							// for문 최대 수를 정의한다.
							if (until <= 0 || until >= lastDayNum) {
								until = lastDayNum;
							}
							// When earlier weeks already exceed COUNT, curDay is pushed past the
							// end so the loop adds nothing.
							if (recurCnt > 0 && curCount > recurCnt) {
								
								// 이미 개수 초과함.
								curDay = until + 1;
							}
							
							CellDayInfo firstInfo = null;
							CellDayInfo cellInfo2;
							DayCellData memoItem;
							
							// startWeekday is the Calendar weekday of curDay and advances before
							// any continue, so it stays in step. byDays is checked with those same
							// 1 to 7 numbers.
							for ( ; curDay <= until ; curDay++) {
								
								boolean contains = byDays.contains( startWeekday );
								
								if (startWeekday == 7) startWeekday = 1;
								else startWeekday++;
								
								if (contains == false) {
									continue;
								}
								
								boolean skip = false;
								if (interval > 0) {
									
									// Keeps every interval-th week (Monday to Sunday) counted from
									// the start's week, so 0, 2, 4 are kept with INTERVAL=2.
									skip = ((DateUtils.daysBetweenPacked( curDay, DateUtils.pack( startYear, startMonth, startDay ) ) + weekOffset) / 7 % interval != 0);
								}
								if (skip || (recurCnt > 0 && curCount >= recurCnt)) {
									continue;
								}
								
								// 처음 것은 원래 객체를, 이후는 복사본을 사용한다.
								if (firstInfo == null) {
									
									// The first occurrence reuses the row's CellDayInfo; later
									// ones get new objects that copy only rrule and allDay.
									cellInfo2 = cellInfo;
									firstInfo = cellInfo;
								}
								else {
									
									cellInfo2 = new CellDayInfo( calId, calNm );
									cellInfo2.rrule = firstInfo.rrule;
									cellInfo2.allDay = firstInfo.allDay;
								}
								cellInfo2.startDate	= curDay;
								// The occurrence's start and end in milliseconds, for the
								// calendar-app intent in onItemClick.
								calendar.set( curDay / 10000, curDay / 100 % 100 - 1, curDay % 100 );
								cellInfo2.beginMillis	= calendar.getTimeInMillis();
								// A zero or negative length stores 0, which onItemClick treats as
								// no end time.
								cellInfo2.endMillis	= (term > 0) ? cellInfo2.beginMillis + term : 0L;
								cellInfo2.startTime	= timeInt;
								
								memoItem = new DayCellData();
								memoItem.extra = cellInfo2;
								
								// Each occurrence is a single-day item whose start and end are
								// that occurrence's date and time.
								memoItem.startDate = memoItem.endDate = cellInfo2.startDate;
								memoItem.startTime = memoItem.endTime = cellInfo2.startTime;
								
								cellInfo2.endDate	= cellInfo2.startDate;
								cellInfo2.endTime	= cellInfo2.startTime;
								
								memoItem.subId = calId;
								memoItem.kind = 1;
								memoItem.id = itemId;
								memoItem.title = title;
								
								cellInfo2.description = desc;
								cellInfo2.marked = marked;
								cellInfo2.color = color;
								
								memoItems.add( memoItem );
								
								// Counts occurrences added this month, so COUNT also limits
								// occurrences inside the month.
								curCount++;
							}
						}
						keep	= false;
					}
					else if (rrule.startsWith( "FREQ=DAILY" )) {
						
						// Daily rules are expanded here, so the row itself is not added by the
						// tail.
						keep	= false;
						
						int recurCnt = RRuleParser.getInt( rrule, "COUNT", 0 );
						
						// Without an INTERVAL the step defaults to 1.
						int interval = RRuleParser.getInt( rrule, "INTERVAL", 1 );
						// Walks from the event's first day by the interval and adds occurrences
						// only once they reach the 1st. A start on 2024-02-27 with INTERVAL=2
						// visits Feb 27, Feb 29, Mar 2, Mar 4 and so on; with COUNT=3 only Mar 2
						// is added, since COUNT counts the February dates too.
						int curDay = DateUtils.pack( startYear, startMonth, startDay );
						
						int lastDay = (until > 0 && until < lastDayNum) ? until : lastDayNum;
						
						final int timeInt = DateUtils.pack( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) );
						final long term = cellInfo.endMillis - cellInfo.beginMillis; // each occurrence's length
						
						// The color column is read only when the cursor has at least nine columns.
						final int len = c.getColumnCount();
						final int itemId = c.getInt( 0 );
						final String desc = c.getString( 2 );
						final boolean marked = (c.getInt( 7 ) == 1);
						int color = (len >= 9) ? c.getInt( 8 ) : 0;
						
						if (useColor) {
							if (color == 0) {
								cellInfo.color = -3355444;
							}
						}
						else {
							color = 0;
						}
						
						String title = c.getString( 1 );
						if (title != null) {
							title = mark + title;
						}
						
						CellDayInfo firstInfo = null;
						CellDayInfo cellInfo2;
						DayCellData memoItem;
						
						for (int curCount = 0 ; (recurCnt == 0 || curCount < recurCnt) && curDay <= lastDay ; curCount++) {
							
							if (firstDayNum <= curDay) {
								
								// 처음 것은 원래 객체를, 이후는 복사본을 사용한다.
								if (firstInfo == null) {
									
									cellInfo2 = cellInfo;
									firstInfo = cellInfo;
								}
								else {
									
									cellInfo2 = new CellDayInfo( calId, calNm );
									cellInfo2.rrule = firstInfo.rrule;
									cellInfo2.allDay = firstInfo.allDay;
								}
								cellInfo2.startDate	= curDay;
								// The shared calendar is on this occurrence's date with the begin
								// time of day, so its millis are the occurrence's begin time.
								cellInfo2.beginMillis	= calendar.getTimeInMillis();
								cellInfo2.endMillis	= (term > 0) ? cellInfo2.beginMillis + term : 0L;
								cellInfo2.startTime	= timeInt;
								
								memoItem = new DayCellData();
								memoItem.extra = cellInfo2;
								
								memoItem.startDate = memoItem.endDate = cellInfo2.startDate;
								memoItem.startTime = memoItem.endTime = cellInfo2.startTime;
								
								cellInfo2.endDate	= cellInfo2.startDate;
								cellInfo2.endTime	= cellInfo2.startTime;
								
								memoItem.subId = calId;
								memoItem.kind = 1;
								memoItem.id = itemId;
								memoItem.title = title;
								
								cellInfo2.description = desc;
								cellInfo2.marked = marked;
								cellInfo2.color = color;
								
								memoItems.add( memoItem );
							}
							
							// Adding days through the calendar handles month and year rollover
							// before curDay is repacked.
							calendar.add( Calendar.DATE, interval );
							curDay = DateUtils.pack( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ) + 1, calendar.get( Calendar.DATE ) );
						}
					}
					else {
						// Rules with any other FREQ are dropped.
						keep = false;
					}
				}
				else {
					keep = true;
				}
				if (keep == true) {
					
					// 시작 일시
					cellInfo.startDate	= DateUtils.pack( startYear, startMonth, startDay );
					cellInfo.startTime	= DateUtils.pack( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) );
					
					DayCellData memoItem = new DayCellData();
					memoItem.extra = cellInfo;
					
					memoItem.startDate = memoItem.endDate = cellInfo.startDate;
					memoItem.startTime = memoItem.endTime = cellInfo.startTime;
					
					// An end before the begin is treated as a single point at the start.
					if (cellInfo.endMillis >= cellInfo.beginMillis) {
						
						if (cellInfo.allDay) { // 종일
							
							long scheduleTerm = cellInfo.endMillis - cellInfo.beginMillis;
							if (scheduleTerm > 0 && scheduleTerm != 86400000L) { // 하루짜리 아닌 것
								
								// An all-day event's end falls at midnight after its last day, so
								// one day is taken off. An event whose begin is Mar 10 00:00 and
								// end Mar 13 00:00 lasts three days and gets endDate 20240312.
								calendar.setTimeInMillis( cellInfo.endMillis );
								
								// 종일의 종료 시각은 다음 날 0시이므로 하루 전으로 계산한다.
								if (scheduleTerm > 86400000L) {
									
									calendar.add( Calendar.DATE, -1 );
								}
								
								cellInfo.endDate	= DateUtils.pack( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ) + 1, calendar.get( Calendar.DATE )  );
								cellInfo.endTime	= memoItem.endTime
									= DateUtils.pack( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) );
							}
							else { // 하루짜리 일정
								
								// A one-day all-day event that begins before the 1st's local
								// midnight is skipped. continue in this do-while jumps to
								// moveToNext, so the row is simply not added.
								if (cellInfo.beginMillis < fromMillis) {
									
									// 이번 달 이전 값이므로 추가 skip
									continue;
								}
								cellInfo.endDate = cellInfo.startDate;
								cellInfo.endTime = cellInfo.startTime;
							}
						}
						else {
							
							// Timed events keep their real end date, so a multi-day event spans
							// startDate to endDate in buildListItems and loadAllItems.
							calendar.setTimeInMillis( cellInfo.endMillis );
							cellInfo.endDate	= DateUtils.pack( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ) + 1, calendar.get( Calendar.DATE )  );
							cellInfo.endTime	= memoItem.endTime
								= DateUtils.pack( calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), calendar.get( Calendar.SECOND ) );
						}
					}
					else {
						
						cellInfo.endDate = cellInfo.startDate;
						cellInfo.endTime = cellInfo.startTime;
					}
					
					memoItem.subId = calId;
					memoItem.kind = 1;
					memoItem.id = c.getInt( 0 );
					final String title0 = c.getString( 1 );
					memoItem.title = (title0 != null) ? (mark + title0) : noTitle;
					
					cellInfo.description = c.getString( 2 );
					cellInfo.marked = (c.getInt( 7 ) == 1);
					
					// With calendar colors on, a zero color is replaced by a fixed default; with
					// them off the color is 0.
					if (useColor) {
						if (c.getColumnCount() >= 9 && (cellInfo.color = c.getInt( 8 )) == 0) {
							cellInfo.color = -3355444;
						}
					}
					else {
						cellInfo.color = 0;
					}
					
					memoItems.add( memoItem );
				}
			} while (c.moveToNext());
		}
		// The cursor is closed after all rows, including when the query returned no rows.
		DateUtils.close( c );
	}
	/**
	 * RRULE의 UNTIL 일자(yyyymmdd)를 반환한다.<br>
	 * UNTIL이 없으면 0을 반환한다.<br>
	 * @param rrule RRULE 값
	 * @return
	 */
	private int parseUntil( String rrule ) {
		
		// Only the first eight characters are parsed, so "20240331T235959Z" gives 20240331; a
		// value that does not parse gives -1.
		String until = RRuleParser.getString( rrule, "UNTIL", null );
		if (until != null) {
			
			if (until.length() > 8) {
				
				until = until.substring( 0, 8 );
			}
			return DateUtils.parseInt( until, -1 );
		}
		return 0;
	}
	/**
	 * Builds kind 5–8 items from LunarData for the cells of this month. Each record is a title and
	 * a byte array of {month, day, info}. Bit 1 of info marks the date as lunar, so it is found in
	 * the view's lunar-day table; otherwise month and day are solar. Only called when lunarItems
	 * exists.
	 */
	protected int loadLunarItems() {
		
		if (lunarItems.isEmpty() == false) {
			clearItems( lunarItems );
		}
		
		AmznMemoCalendarView view = calendarController.getCalendarView();
		
		int[] days = view.getDays();
		int[][] lunarDays = view.getLunarDays();
		int sOffset = view.getCurrentOffset();
		int eOffset = view.getCurrentEndOffset() - 1;
		
		ArrayList lunarRecords = LunarData.query(
			year, month, lunarDays, sOffset, eOffset
		);
		if (lunarRecords == null || lunarRecords.isEmpty()) {
			return lunarItems.size();
		}
		
		int baseYyyymmdd = year * 10000;
		
		for (Object lunaRecord : lunarRecords) {
			
			Pair record = (Pair)lunaRecord;
			DayCellData lunarItem = new DayCellData();
			
			byte[] lunar = (byte[])record.second;
			// The kind depends on info in this order: bit 2 gives 5; any value below 2 gives 6;
			// bit 4 gives 7; bit 8 gives 8. Any other value leaves the DayCellData default kind.
			byte info = lunar[2];
			
			if ((info & 2) != 0) {
				
				lunarItem.kind = 5;
			}
			else if (info < 2) {
				
				lunarItem.kind = 6;
			}
			else if ((info & 4) != 0) {
				
				lunarItem.kind = 7;
			}
			else if ((info & 8) != 0) {
				
				lunarItem.kind = 8;
			}
			lunarItem.extra = lunar;
			lunarItem.title = (String)record.first;
			
			if ((info & 1) != 0) { // 음력
				
				for (int idx = sOffset ; idx <= eOffset ; idx++) {
					
					// lunarDays from the view holds the lunar month at [0] and the lunar day at
					// [1] for each cell; days holds the solar day number.
					if (lunarDays[idx][1] == lunar[1] && lunarDays[idx][0] == lunar[0]) {
						
						lunarItem.startDate = lunarItem.endDate = (month * 100) + baseYyyymmdd + days[idx];
						lunarItems.add( lunarItem );
						
						// A lunarCal from getInstance carries the current time, but only its date
						// fields are read. A match on the 10th adds an extra entry on the 9th; a
						// match on the 1st falls in the previous month and adds nothing.
						if (lunar[1] == 1 && lunar[0] == 1) { // 설날 전날(같은 달인 경우만)
							
							Calendar lunarCal = Calendar.getInstance();
							lunarCal.set( year, month - 1, days[idx] );
							lunarCal.add( Calendar.DATE, -1 );
							
							int holidayMonth = lunarCal.get( Calendar.MONTH ) + 1;
							if (holidayMonth == month) {
								
								lunarItem = new DayCellData();
								lunarItem.kind = 5;
								lunarItem.extra = record.second;
								lunarItem.title = "\uc124\ub0a0";
								
								lunarItem.startDate = lunarItem.endDate = DateUtils.pack( lunarCal.get( Calendar.YEAR ), holidayMonth, lunarCal.get( Calendar.DATE ) );
								lunarItems.add( lunarItem );
							}
						}
					}
				}
			}
			else {
				lunarItem.startDate = lunarItem.endDate = (lunar[0] * 100) + baseYyyymmdd + lunar[1];
				lunarItems.add( lunarItem );
			}
		}
		return lunarItems.size();
	}
	
	/**
	 * Clears the D-day cells and the lunar positions from the previous month.
	 */
	protected void clearDdayItems() {
		
		clearItems( ddayItems );
		
		if (ddayPositions != null &&
			ddayPositions.size() > 0) {
			
			ddayPositions.clear();
		}
	}
	/**
	 * Frees every D-day's resources and drops the list, so loadDdayItems returns 0 from then on.
	 */
	protected void releaseDday() {
		
		clearDdayItems();
		ddayPositions = null;
		
		if (ddayList != null) {
			
			if (ddayList.isEmpty() == false) {
				
				for (DDayItem ddayItem : (ArrayList<DDayItem>)ddayList) {
					ddayItem.releaseResources();
				}
				ddayList.clear();
			}
			ddayList = null;
		}
	}
	/**
	 * 이번 달 각 일자의 음력 날짜 목록을 계산한다.<br>
	 * 계산 대상 년, 월이 바뀐 경우에만 다시 계산한다.
	 */
	private void computeLunarDays() {
		
		// toLunar gives the lunar month at [1], the lunar day at [2] and an extra value at [3] for
		// the given solar day. The table is filled backward from the last day: a 31-day month
		// ending on lunar day 20 fills indexes 30 down to 11 with days 20 to 1. Solar day 31 - 20
		// = 11, index 10, then supplies the previous lunar month for the rest.
		if (lunarDays == null) {
			lunarDays = new int[31][];
		}
		if (month != cachedMonth || year != cachedYear) {
			
			cachedYear	= year;
			cachedMonth	= month;
			
			int[] temp = CalendarUtils.toLunar( year, month, daysInMonth );
			
			int idx = daysInMonth - 1;
			int lunarMonth = temp[1];
			int lunarExtra = temp[3];
			
			// 말일부터 거꾸로 채운다.
			for (int lunarDay = temp[2] ; lunarDay > 0 ; lunarDay--) {
				
				lunarDays[idx] = new int[] { lunarMonth, lunarDay, lunarExtra };
				if (--idx < 0) {
					break;
				}
			}
			
			// 남은 앞쪽 일자는 이전 음력 달로 채운다.
			if (idx >= 0) {
				
				int[] prev = CalendarUtils.toLunar( year, month, daysInMonth - temp[2] );
				
				lunarMonth = prev[1];
				lunarExtra = prev[3];
				
				for (int lunarDay = prev[2] ; lunarDay > 0 ; lunarDay--) {
					
					lunarDays[idx] = new int[] { lunarMonth, lunarDay, lunarExtra };
					if (--idx < 0) {
						return;
					}
				}
			}
		}
	}
	/**
	 * D-day 항목을 달력용 DayCellData로 만들어 ddayItems에 추가한다.<br>
	 */
	private void addDdayItem( DDayItem ddayItem ) {
		
		// Title is the D-day title plus the count: 5 gives " (D+5)", -3 gives " (D-3)" and 0 gives
		// " (D0)". id stays 0 and subId is the D-day's database id.
		DayCellData ddayCellItem = new DayCellData();
		ddayCellItem.subId = ddayItem.dbId;
		ddayCellItem.kind = 3;
		
		ddayCellItem.extra = ddayItem;
		ddayCellItem.id = 0;
		
		int ddayNum = ddayItem.getDDay();
		String title = new StringBuilder().append( ddayItem.getTitle() ).append( " (D" )
			.append( (ddayNum > 0) ? ("+" + ddayNum) : ddayNum ).append( ")" ).toString();
		
		title = (title != null) ? ("\u24d3" + title) : "\u24d3-----";
		ddayCellItem.title = title;
		
		ddayItems.add( ddayCellItem );
	}

	/**
	 * 이번 달에 해당하는 D-day 항목을 ddayItems에 채운다.<br>
	 */
	protected int loadDdayItems() {
		
		// Chooses which D-days fall in this month. A repeating lunar D-day matches the solar day
		// whose lunar month, day and extra equal its own; a repeating solar D-day matches on month
		// only; a one-time D-day needs year and month. A second pass sets each cell's date.
		clearDdayItems();
		if (ddayList == null ||
			CalendarSync.isDDayEnabled() == false) {
			return 0;
		}
		
		// 이번 달에 추가된 D-day 원본(ddayItems와 같은 순서)
		ArrayList queryDdayItems = new ArrayList();
		
		int startDay;
		int[] ymd;
		
		boolean doneLunar = false;
		
		for (DDayItem ddayItem : (ArrayList<DDayItem>)ddayList) {
			ymd = ddayItem.getDate();
			
			if (ddayItem.isRepeat()) { // REPEAT
				
				if (ddayItem.isLunar()) { // LUNAR
					
					int[] lunarYmd = ddayItem.getLunarDate();
					// The lunar table is computed at most once per call, and only when a repeating
					// lunar D-day is present.
					if (doneLunar == false) {
						
						computeLunarDays();
						doneLunar = true;
					}
					
					startDay = -1;
					
					for (int iDay = 0 ; iDay < daysInMonth ; iDay++) {
						
						if (lunarDays[iDay] != null &&
							lunarDays[iDay][0] == lunarYmd[1] &&
							lunarDays[iDay][1] == lunarYmd[2] &&
							lunarDays[iDay][2] == lunarYmd[3]) {
							
							startDay = iDay + 1;
							break;
						}
					}
					if (startDay >= 0) {
						
						addDdayItem( ddayItem );
						queryDdayItems.add( ddayItem );
						
						// ddayPositions is created together with ddayList in prepareViewType, so
						// it is not null here.
						ddayPositions.put( ddayItem.dbId, new int[] { year, month, startDay } );
					}
				}
				else if (ymd[1] == month) {
					
					addDdayItem( ddayItem );
					queryDdayItems.add( ddayItem );
				}
			}
			else if (ymd[1] == month && ymd[0] == year) {
				
				addDdayItem( ddayItem );
				queryDdayItems.add( ddayItem );
			}
		}
		if (ddayItems.isEmpty() == false) {
			
			boolean posMoved = ddayPositions.size() > 0;
			
			int ymd0;
			DDayItem ddayItem;
			DayCellData ddayCellItem;
			
			for (int idx = 0, sz = ddayItems.size() ; idx < sz ; idx++) {
				
				ddayCellItem = (DayCellData)ddayItems.get( idx );
				// queryDdayItems was filled in step with ddayItems, so the same index pairs a cell
				// with its D-day.
				ddayItem = (DDayItem)queryDdayItems.get( idx );
				
				// 음력 반복으로 위치가 옮겨진 경우는 옮겨진 일자를 사용한다.
				if (posMoved == true && ddayItem.isLunar()) {
					
					int[] moved = (int[])ddayPositions.get( ddayItem.dbId );
					if (moved != null) {
						
						ymd0 = DateUtils.pack( moved[0], moved[1], moved[2] );
					}
					else {
						
						// Non-lunar repeats keep their original date, so the cell is placed by day
						// of month, since loadAllItems uses startDate % 100.
						ymd0 = ddayItem.getDateInt();
					}
				}
				else {
					
					ymd0 = ddayItem.getDateInt();
				}
				
				ddayCellItem.endDate = ddayCellItem.startDate = ymd0;
				ddayCellItem.endTime = ddayCellItem.startTime = 0;
			}
			return ddayItems.size();
		}
		return 0;
	}
	/**
	 * Reads every to-do row and keeps those with digit 2 of the state set to 1 and a date range
	 * that overlaps this month. Each kept to-do gets a cell item for each matching day: every day
	 * in range, the days its repeat mode picks, or the days computeRepeatDays leaves open.
	 */
	protected int loadTodoItems() {
		
		clearItems( todoItems );
		if (CalendarSync.isTodoEnabled() == false) {
			return 0;
		}
		
		// 현재 달에 대해서 가져와야 하므로 조회를 통해서만 값을 처리.
		final Cursor c = dbHelper.query(
			"SELECT _id, memo_dbid, content, state_conds, repeat_conds, startdatetime, enddatetime, notify_conds FROM submm_todo"
		);
		if (c == null) {
			return 0;
		}
		
		String[] states	= ResourceHelper.getStringArray( ResourceIds.todosubmemo_states );
		
		// For March 2024 the month runs from 20240301 to 20240331.
		int minYyyymmdd = baseYyyymmdd + 1;
		int maxYyyymmdd = baseYyyymmdd + daysInMonth;
		
		Calendar c0		= null;
		RepeatRule repeatRule = null;
		
		do {
			String stateCond = c.getString( 3 );
			if (1 != DateUtils.digitAt( stateCond, 2, 0 )) {
				// continue inside do-while goes to moveToNext, so the row is skipped.
				continue;
			}
			
			// Characters 1 to 8 of the datetime column hold the yyyymmdd date.
			int startT = DateUtils.parseInt( c.getString( 5 ).substring( 1, 9 ), 0 );
			if (startT > maxYyyymmdd) {
				continue;
			}
			int endT = DateUtils.parseInt( c.getString( 6 ).substring( 1, 9 ), 0 );
			if (endT < minYyyymmdd) {
				continue;
			}
			
			TodoInfo todoItem = new TodoInfo();
			todoItem.id = c.getInt( 0 );
			todoItem.memoId = c.getInt( 1 );
			
			todoItem.content = c.getString( 2 );
			todoItem.repeatConds = c.getString( 4 );

			todoItem.startDate = startT;
			todoItem.endDate = endT;
			
			String text = (todoItem.content != null) ? ("\u24e3" + todoItem.content) : "\u24e3To-do";
			
			// The range is clamped to this month. A to-do from 20240225 to 20240305 gives 20240301
			// to 20240305 and the period text "03.01~03.05".
			int minT	= Math.max( startT, minYyyymmdd );
			int maxT	= Math.min( endT, maxYyyymmdd );
			
			int[] from	= DateUtils.unpack( minT );
			
			todoItem.periodText = String.format( "%02d.%02d~%02d.%02d",
				from[1], from[2], maxT % 10000 / 100, maxT % 100
			);
			todoItem.stateText = states[DateUtils.digitAt( stateCond, 0, 0 )];
			
			final String notifyCond = c.getString( 7 );
			// Notification counts as on when the first character of the notify column is not '0'.
			todoItem.notify = (notifyCond != null && notifyCond.charAt( 0 ) != '0');
			
			if (todoItem.repeatConds != null) {
				
				// The rule object and its Calendar are created for the first repeating row and
				// reused for the rest.
				if (repeatRule == null) {
					
					repeatRule = new RepeatRule();
					c0 = Calendar.getInstance();
				}
				
				repeatRule.parse( todoItem.repeatConds );
				if (repeatRule.getMode() == 1) {
				
					int repeatType = repeatRule.getRepeatType();
					
					int weekIndex		= -1;
					long parentMillis	= 0L;
					long startMillis	= 0L;
					long curMillis		= 0L;
					boolean skip		= false;
					
					// c0가 이미 시작일로 맞춰진 경우 그 일자
					int markDay			= 0;
					
					switch (repeatType) {
					
					// Both dates are set on c0 with the same time of day, so their millisecond gap
					// is a whole number of days. A start on 2024-02-26 with a 3-day interval is 4
					// days from Mar 1, so Mar 3 (gap 6) is the first March match.
					case 1: // 매일(간격)
						if (minT != startT) {
							
							int[] start = DateUtils.unpack( startT );
							c0.set( start[0], start[1] - 1, start[2] );
							parentMillis = c0.getTimeInMillis();
						}
						c0.set( from[0], from[1] - 1, from[2] );
						curMillis = c0.getTimeInMillis();
						startMillis = (minT == startT) ? curMillis : parentMillis;
						markDay = minT;
						break;
					// The week of year of the start is kept for isRepeatFire. The walk starts at
					// the to-do's start when it falls after the 1st and within this month,
					// otherwise at the 1st.
					case 2: // 매주
						if (minYyyymmdd <= endT && maxYyyymmdd >= startT) {
							
							int[] start = DateUtils.unpack( startT );
							c0.set( start[0], start[1] - 1, start[2] );
							
							weekIndex = c0.get( Calendar.WEEK_OF_YEAR );
							
							int weekStart = startT;
							if (weekStart <= minYyyymmdd || weekStart > maxYyyymmdd) {
								weekStart = minYyyymmdd;
							}
							
							from	= DateUtils.unpack( weekStart );
							c0.set( from[0], from[1] - 1, from[2] );
							minT	= weekStart;
							markDay	= weekStart;
						}
						else {
							skip = true;
						}
						break;
					case 3:
					case 4:
					case 5: { // 매달
						
						int monthInterval = repeatRule.getMonthInterval();
						if (monthInterval > 1) {
							
							// Months from the start month to this month, years included.
							// Only a gap that is an exact multiple of the interval repeats, so
							// with interval 3, a start in January matches April but not March.
							int gap = (year - startT / 10000) * 12 + (month - startT % 10000 / 100);
							if (gap != 0 && gap % monthInterval != 0) {
								skip = true;
							}
						}
						break; }
					case 6:
					// Yearly rules apply only in their rule month; the year gap from the start
					// must be a multiple of the interval.
					case 7: // 매년
						
						if (month == repeatRule.getMonth()) {
							
							int yearInterval = repeatRule.getYearInterval();
							if (yearInterval > 1) {
								
								int gap = Math.abs( year - startT / 10000 );
								if (gap != 0 && gap % yearInterval != 0) {
									skip = true;
								}
							}
						}
						else {
							skip = true;
						}
						break;
					default:
						break;
					}
					if (skip == false) {
						
						// c0 is put on the first day of the range unless the repeat type already
						// placed it there, because the per-day checks read and advance c0.
						if (markDay != minT) {
							
							c0.set( from[0], from[1] - 1, from[2] );
						}
						for ( ; minT <= maxT ; minT++) {
							
							boolean isMatch;
							
							switch (repeatType) {
							
							case 1: {
								int dayInterval = repeatRule.getDayInterval();
								if (dayInterval > 0) {
									
									if (dayInterval == 1) { // 매일
										
										isMatch = true;
										break;
									}
									// Days on or before the start always match. Otherwise the
									// whole-day gap from the start must be a multiple of the
									// interval, and curMillis moves one day per loop.
									isMatch = ((curMillis - startMillis) <= 0L) ? true :
										((curMillis - startMillis) / 86400000L) % dayInterval == 0L;
									curMillis += 86400000L;
									break;
								}
								isMatch = false;
								break; }
							case 2:
								isMatch = isRepeatFire( repeatRule, weekIndex, c0 );
								c0.add( Calendar.DATE, 1 );
								break;
							case 3:
							case 6:
								// For March with day of month 15, only 20240315 matches.
								isMatch = repeatRule.getDayOfMonth() == (minT % 100);
								break;
							case 4:
								// Matches the day that is getDayOffset() days before the month's
								// last day.
								isMatch = (maxYyyymmdd - repeatRule.getDayOffset()) == minT;
								break;
							case 5:
							case 7:
								// WEEK_OF_MONTH follows c0's first-day-of-week and minimal-days
								// settings; c0 moves one day per loop so it stays in step with
								// minT.
								isMatch = repeatRule.getWeekOfMonth() == c0.get( Calendar.WEEK_OF_MONTH )
									&& repeatRule.getDayOfWeek() == c0.get( Calendar.DAY_OF_WEEK );
								c0.add( Calendar.DATE, 1 );
								break;
							default:
								isMatch = false;
								break;
							}
							if (isMatch) {
								
								addTodoItem( todoItem, text, minT );
							}
						}
					}
				}
				else { // YMDW
					
					// null means this month is not among the rule's months, so no items are added.
					boolean[] skipDays = computeRepeatDays( repeatRule, minT, maxT, c0 );
					if (skipDays != null) {
						
						for (int idx = 0 ; idx < daysInMonth ; idx++) {
							
							if (skipDays[idx] == false) {
								
								// minYyyymmdd + idx is the packed date of day idx + 1.
								addTodoItem( todoItem, text, minYyyymmdd + idx );
							}
						}
					}
				}
			}
			else {
				// A to-do without repeat gets one item for each day of its clamped range.
				for ( ; minT <= maxT ; minT++) {
					
					addTodoItem( todoItem, text, minT );
				}
			}
		} while (c.moveToNext());
		
		DateUtils.close( c );
		
		return todoItems.size();
	}
	/**
	 * id is the owning memo's id and subId is the to-do row id. group must be set, which
	 * prepareViewType does in the all-items layout, the only one that loads to-dos.
	 */
	protected void addTodoItem( TodoInfo todoItem, String text, int day ) {
		
		DayCellData todoCellItem = new DayCellData();
		todoCellItem.id = todoItem.memoId;
		todoCellItem.subId = todoItem.id;
		todoCellItem.kind = 2;
		
		todoCellItem.extra = todoItem;
		todoCellItem.group = group;
		todoCellItem.groupId = group.getId();
		
		todoCellItem.title = text;
		todoCellItem.endDate = day;
		todoCellItem.startDate = day;
		
		todoItems.add( todoCellItem );
	}
	/**
	 * 월/일/요일/주 반복 조건으로 이번 달에서 제외할 일자를 구한다.<br>
	 * @param repeatRule 해당 할일의 반복 rule
	 * @return 일자별 제외 여부(true면 제외). 이번 달이 대상 월이 아니면 null.
	 */
	private boolean[] computeRepeatDays( RepeatRule repeatRule, int minT, int maxT, Calendar c0 ) {
		
		// 월 설정 처리.
		boolean[] months = repeatRule.getMonths();
		// Returns one skip flag per day of the month; a day stays false only when it passes every
		// active filter. With no month flagged, every month applies. Days outside minT to maxT are
		// skipped, then the day-of-month, weekday and week-of-month filters apply, each only when
		// at least one of its flags is set.
		boolean hasMonth = false;
		boolean monthMatched = false;
		
		int monthNo = 1;
		for (int ii = 0 ; ii < 12 ; ii++, monthNo++) {
			
			if (months[ii]) {
				
				hasMonth = true;
				if (monthNo == month) {
					
					monthMatched = true;
					break;
				}
			}
		}
		if (hasMonth && monthMatched == false) {
			
			return null;
		}
		
		// 날 설정 처리.
		boolean[] skipDays = new boolean[daysInMonth];
		
		// 시작 전, 종료 후 체크
		int startIdx = minT % 100 - 1;
		for (int ii = 0 ; ii < startIdx ; ii++) {
			
			skipDays[ii] = true;
		}
		int endIdx = maxT % 100 - 1;
		for (int ii = endIdx + 1 ; ii < daysInMonth ; ii++) {
			
			skipDays[ii] = true;
		}
		
		// 일 처리.
		boolean[] days = repeatRule.getDays();
		boolean isMatch = false;
		
		for (int ii = 0 ; ii < daysInMonth ; ii++) {
			
			if (days[ii]) {
				
				isMatch = true;
				break;
			}
		}
		if (isMatch) {
			for (int ii = startIdx ; ii <= endIdx ; ii++) {
				if (!days[ii]) {
					
					skipDays[ii] = true;
				}
			}
		}
		
		// 요일(일~토) 처리.
		boolean[] weekdays = repeatRule.getWeekdays();
		isMatch = false;
		
		for (boolean isWeekday : weekdays) {
			
			if (isWeekday) {
				
				isMatch = true;
				break;
			}
		}
		if (isMatch == true) {
			
			c0.set( year, month - 1, startIdx + 1 );
			
			// Weekday flags are indexed from Sunday = 0. For March 2024 starting at the 1st (a
			// Friday) the index starts at 5, and with only Monday set, every day whose index is
			// not 1 is skipped.
			int weekday = c0.get( Calendar.DAY_OF_WEEK ) - 1; // index로 변환
			for (int ii = startIdx ; ii <= endIdx ; ii++) {
				if (weekdays[weekday] == false) {
					
					skipDays[ii] = true;
				}
				if (weekday == 6) {
					weekday = 0;
				}
				else {
					weekday++;
				}
			}
		}
		
		// 월의 주(1~6주) 처리
		boolean[] weeks = repeatRule.getWeeksOfMonth();
		isMatch = false;
		
		for (int ii = 0 ; ii < 6 ; ii++) {
			
			if (weeks[ii]) {
				
				isMatch = true;
				break;
			}
		}
		if (isMatch == true) {
			
			// Minimal days in the first week is set to 1, so the week holding the 1st is week 1.
			// The caller's setting is put back afterward.
			int minDays = c0.getMinimalDaysInFirstWeek();
			c0.setMinimalDaysInFirstWeek( 1 );
			c0.set( year, month - 1, 1 ); // 1로 set
			
			for (int ii = 0 ; ii < daysInMonth ; ii++) {
				if (weeks[c0.get( Calendar.WEEK_OF_MONTH ) - 1] == false) {
					
					skipDays[ii] = true;
				}
				c0.add( Calendar.DATE, 1 );
			}
			c0.setMinimalDaysInFirstWeek( minDays );
		}
		return skipDays;
	}
	/**
	 * Fires on the rule's weekday when the week-of-year gap from the start is a multiple of the
	 * week interval. With interval 2 and a start in week 10, weeks 12 and 14 fire and week 11 does
	 * not.
	 */
	private boolean isRepeatFire( RepeatRule repeatRule, int startWeekOfYear, Calendar c0 ) {
		
		boolean isMatch = false;
		if (repeatRule.getDayOfWeek() == c0.get( Calendar.DAY_OF_WEEK )) {
			
			int repeatWeek	= repeatRule.getWeekInterval();
			int weekOfYear	= c0.get( Calendar.WEEK_OF_YEAR );
			int minus		= weekOfYear - startWeekOfYear;
			
			Log.w( "CKY", "fire:" + weekOfYear + ", start:" + startWeekOfYear + ", gap:" + minus + ", repeat:" + repeatWeek + " " + new Date( c0.getTimeInMillis() ).toLocaleString() );
			
			if (minus == 0 || minus % repeatWeek == 0) {
				isMatch = true;
			}
		}
		return isMatch;
	}
	/**
	 * loadMemos runs first because it sets firstDayNum, lastDayNum and firstWeekday for the event
	 * expansion. With no events or extra items, scheduleLoader's plain month load is used.
	 * Otherwise the merged list is sorted with DayCellComparator. Cells are then filled in three
	 * passes: kind 5, device events, then all other kinds. Earlier passes take the limited text
	 * lines first.
	 */
	protected void loadAllItems( AmznMemoCalendarView calendarView ) {
		
		ArrayList memos = loadMemos();
		
		int count = 0;
		
		count += loadDdayItems();
		count += loadTodoItems();
		if (lunarEnabled) {
			count += loadLunarItems();
		}
		
		// 추가 항목이 없으면 일정만 검색한다.
		if (count <= 0 && memos.isEmpty()) {
			
			scheduleLoader.load( year, month );
			scheduleItems = scheduleLoader.getItems();
		}
		else {
			
			scheduleLoader.load(
				"cyyyymmdd",
				year, month, "DESC",
				0, CalendarSync.getAccountFilter()
			);
			scheduleItems = scheduleLoader.getItems();
			
			if (memos.isEmpty() == false) {
				scheduleItems.addAll( memos );
			}
			if (lunarItems != null &&
				lunarItems.isEmpty() == false) {
				
				scheduleItems.addAll( lunarItems );
			}
			if (ddayItems.isEmpty() == false) {
				scheduleItems.addAll( ddayItems );
			}
			if (todoItems.isEmpty() == false) {
				scheduleItems.addAll( todoItems );
			}
			Collections.sort( scheduleItems, new DayCellComparator() );
		}
		
		AmznMemoCalendarAllView calendarView2	= (AmznMemoCalendarAllView)calendarView;
		int[] dayOptions		= calendarView2.getDayOptions();
		
		if ((itemCount = scheduleItems.size()) > 0) {
			
			String[][] dayCellTitles = calendarView2.getNewDayCellTitles();
			if (dayCellTitles != null) {
				
				DayCellData[][] dayCellDatas = calendarView2.getNewDayCellDatas();
				
				// offset is the cell index of the 1st, so a day's cell is day + offset - 1. With
				// offset 5, day 10 is cell 14.
				int offset	= calendarView.getCurrentOffset();
				TextPaint textPaint	= calendarView2.getCellTextPaint();
				
				int minYyyymmdd = baseYyyymmdd + 1;
				int maxYyyymmdd = baseYyyymmdd + calendarView2.getCurrentDaysOfMonth();
				
				int posn = 0;
				int i_value;
				int lastDay;
				
				int[] cellItemCnt = calendarView2.getDayCellDataCounts();
				int cellLines = calendarView2.getCellTextLines();
				
				if (LunarData.enabled) { // 명절 / 공휴일
					
					lastDay = 0;
					
					for (DayCellData cellData : (ArrayList<DayCellData>)scheduleItems) {
						
						if (cellData.kind == 5 && cellData.title != null) {
							
							if (lastDay != cellData.startDate) {
								lastDay = cellData.startDate;
								posn = (lastDay % 100) + offset - 1;
							}
							i_value = cellItemCnt[posn];
							if (i_value < cellLines) {
								
								dayCellDatas[posn][i_value] = cellData;
								dayCellTitles[posn][i_value] = DateUtils.ellipsize(
									cellData.title, textPaint, cellTextWidth, ".."
								);
							}
							// The count goes up even when the cell has no free line, so it holds
							// the day's full item total.
							cellItemCnt[posn]++;
						}
					}
				}
				
				// 달력연동 일정
				for (DayCellData cellData : (ArrayList<DayCellData>)scheduleItems) {
					
					if (cellData.kind == 1 && cellData.title != null) {
						
						CellDayInfo cellInfo = (CellDayInfo)cellData.extra;
						if (cellInfo == null) continue;
						
						// The short title is stored on the CellDayInfo, so each info is ellipsized
						// only once.
						if (cellInfo.shortTitle == null) {
							cellInfo.shortTitle = DateUtils.ellipsize( cellData.title, textPaint, cellTextWidth, ".." );
						}
						
						if (cellInfo.rrule != null) { // 반복 일정
							
							// A repeat occurrence takes a single cell, found from the day part of
							// its startDate.
							posn = (cellInfo.startDate % 100) + offset - 1;
							i_value = cellItemCnt[posn];
							if (i_value < cellLines) {
								
								dayCellDatas[posn][i_value] = cellData;
								dayCellTitles[posn][i_value] = cellInfo.shortTitle;
							}
							cellItemCnt[posn]++;
						}
						else {
							
							// A single event fills every day of its range within this month. A
							// 20240228–20240302 event in March fills Mar 1 and Mar 2.
							int start	= Math.max( minYyyymmdd, cellInfo.startDate );
							int last	= Math.min( cellInfo.endDate, maxYyyymmdd );
							
							for (int ii = start ; ii <= last ; ii++) {
								
								posn = (ii % 100) + offset - 1;
								i_value = cellItemCnt[posn];
								if (i_value < cellLines) {
									
									dayCellDatas[posn][i_value] = cellData;
									dayCellTitles[posn][i_value] = cellInfo.shortTitle;
								}
								cellItemCnt[posn]++;
							}
						}
					}
				}
				
				// 메모 / 할일 / D-day / 음력
				lastDay = 0;
				for (DayCellData cellData : (ArrayList<DayCellData>)scheduleItems) {
					
					if (cellData.kind != 1
						&& cellData.kind != 5
						&& cellData.title != null) {
						
						if (lastDay != cellData.startDate) {
							lastDay = cellData.startDate;
							posn = (lastDay % 100) + offset - 1;
						}
						
						i_value = cellItemCnt[posn];
						// In a full cell, the new item takes the last line only when the cell is
						// exactly full and that line holds a kind 6 or higher item. Otherwise the
						// item is skipped and the count is left unchanged.
						if (i_value >= cellLines) {
							
							// 칸이 찼을 때 마지막 칸이 음력/기념일 항목이면 그 자리를 대신한다.
							if (i_value != cellLines ||
								dayCellDatas[posn][i_value - 1].kind < 6) {
								
								continue;
							}
							cellItemCnt[posn]--;
							i_value--;
						}
						
						dayCellDatas[posn][i_value] = cellData;
						if (cellData.locked) {
							
							// Bit 1 of the day option marks a locked item in that cell.
							dayOptions[posn] |= 1;
							
							if (maskContent) {
								dayCellTitles[posn][i_value] = "******";
							}
							else {
								dayCellTitles[posn][i_value] = DateUtils.ellipsize(
									cellData.title, textPaint, cellTextWidth, ".."
								);
							}
						}
						else {
							dayCellTitles[posn][i_value] = DateUtils.ellipsize(
								cellData.title, textPaint, cellTextWidth, ".."
							);
						}
						
						cellItemCnt[posn]++;
					}
				}
			}
		}
	}
	/**
	 * Loads diary memos (kind 4) and, for each, the weather and emotion values from its diary row.
	 * When a day has several memos, the one processed last sets that cell's values.
	 */
	protected void loadDiaryItems( AmznMemoCalendarView calendarView ) {
		
		scheduleLoader.load( year, month, 4 );
		scheduleItems = this.scheduleLoader.getItems();

		AmznMemoCalendarDiaryView calendarView2 = (AmznMemoCalendarDiaryView)calendarView;
		int[] dayOptions		= calendarView2.getDayOptions();
		
		if ((itemCount = scheduleItems.size()) > 0) {
			
			int offset = calendarView2.getCurrentOffset();
			
			Cursor c;
			int pos;
			
			int[][] diaryInfos	= calendarView2.getDiaryInfos();
			final String where	= "SELECT weather, emotion FROM submm_diary WHERE memo_dbid = ";
			
			for (DayCellData item : (ArrayList<DayCellData>)scheduleItems) {
				
				c = dbHelper.query( where + item.id );
				if (c != null) {
					
					pos = (item.startDate % 100) + offset - 1;
					if (item.locked) {
						
						dayOptions[pos] |= 1;
					}
					diaryInfos[pos] = new int[] {
						c.getInt( 0 ),
						c.getInt( 1 )
					};
					
					DateUtils.close( c );
				}
			}
		}
	}
	/**
	 * Loads picture memos (kind 10) and decodes one half-size thumbnail per day. The list is
	 * walked from the end so an item can be removed by index during the loop. Only the first item
	 * met for each day looks for a picture, and only when the day is unlocked and has no picture
	 * yet.
	 */
	protected void loadPictureItems( AmznMemoCalendarView calendarView ) {
		
		scheduleLoader.load( year, month, 10 );
		scheduleItems = this.scheduleLoader.getItems();
		
		final AmznMemoCalendarPictureView calendarView2 = (AmznMemoCalendarPictureView)calendarView;
		
		if ((itemCount = scheduleItems.size()) > 0) {
			
			DayCellData itemData;
			
			int offset = calendarView2.getCurrentOffset();
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			
			Bitmap[] pictures = calendarView2.getPictureBitmaps();
			int[] calViewOption = calendarView2.getDayOptions();
			StringTokenizer strToken;
			String token;
			int conns;
			
			int posn;
			String extInfo;
			int extId;
			Cursor c;
			
			int[] newCount = calendarView2.getDayCellDataCounts();
			int lastDay		= 0;
			
			int itemDay;
			for (int ii = itemCount - 1 ; ii >= 0 ; ii--) {
				
				itemData = (DayCellData)scheduleItems.get( ii );
				itemDay = itemData.startDate;
				
				posn = (itemDay % 100) + offset - 1;
				newCount[posn]++;
				
				if (lastDay != itemDay) {
					if (itemData.locked) {
						
						calViewOption[posn] |= 1;
					}
					else if (pictures[posn] == null) {
						
						strToken = new StringTokenizer( itemData.connections, ";" );
						while (pictures[posn] == null && strToken.hasMoreTokens()) {
							
							token	= strToken.nextToken();
							// Each connection token is two digits for the link type followed by
							// the id, so "031234" gives type 3 and id 1234; '0' is 48.
							conns	= ((token.charAt( 0 ) - 48) * 10) + (token.charAt( 1 ) - 48);
							extId	= DateUtils.parseInt( token.substring( 2 ), 0 );
							
							if (extId > 0) {
								
								if (conns == 3) {
									
									extInfo = "SELECT thumb FROM ctnt_extimg WHERE submemo_dbid = "+extId+" LIMIT 1";
								}
								else if (conns == 1) {
									
									// For type 1, an item with flag bit 8 clear whose linked
									// submemo reports type 3 is removed from the month and
									// released instead of being shown.
									if ((itemData.flags & 8) == 0 && (3 == PairSubmemo.queryType( extId ))) {
										
										scheduleItems.remove( ii );
										itemData.release();
										extInfo = null;
										break;
									}
									else {
										
										extInfo = "SELECT thumb FROM ctnt_img WHERE submemo_dbid = "+extId+" LIMIT 1";
									}
								}
								else {
									extInfo = null;
								}
								
								if (extInfo != null) {
									
									c = dbHelper.query( extInfo );
									if (c != null) {
										
										byte[] blob = c.getBlob( 0 );
										if (blob != null) {
											
											pictures[posn] = BitmapFactory.decodeByteArray(
												blob,
												0,
												blob.length,
												opt );
										}
										DateUtils.close( c );
									}
								}
							}
						}
					}
					lastDay = itemDay;
				}
			}
		}
	}
	/**
	 * Loads location memos (kind 128). For the first unlocked item of each day without a picture,
	 * type 7 links lead to the location row's image id and then to that image's thumbnail.
	 */
	protected void loadLocationItems( AmznMemoCalendarView calendarView ) {
		
		scheduleLoader.load( year, month, 128 );
		scheduleItems = this.scheduleLoader.getItems();
		
		final AmznMemoCalendarPictureView calendarView2 = (AmznMemoCalendarPictureView)calendarView;
		
		if ((itemCount = scheduleItems.size()) > 0) {
			
			int offset = calendarView2.getCurrentOffset();
			int[] calViewOption = calendarView2.getDayOptions();
			
			Bitmap[] pictures = calendarView2.getPictureBitmaps();
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;
			
			int posn;
			int[] newCount = calendarView2.getDayCellDataCounts();
			
			StringTokenizer strToken;
			String token;
			int conns;
			int extId;
			Cursor c;
			
			int itemDay;
			
			int lastDay		= 0;
			
			for (DayCellData itemData : (ArrayList<DayCellData>)scheduleItems) {
				
				itemDay		= itemData.startDate;
				
				newCount[(itemDay % 100) + offset - 1]++;
				
				if (lastDay != itemDay) {
					
					posn = (itemDay % 100) + offset - 1;
					if (itemData.locked) {
						
						calViewOption[posn] |= 1;
						lastDay = itemDay;
						continue;
					}
					if (pictures[posn] != null) {
						
						lastDay = itemDay;
						continue;
					}
					
					strToken = new StringTokenizer( itemData.connections, ";" );
					while (pictures[posn] == null && strToken.hasMoreTokens()) {
						
						token	= strToken.nextToken();
						conns	= ((token.charAt( 0 ) - 48) * 10) + (token.charAt( 1 ) - 48);
						extId	= DateUtils.parseInt( token.substring( 2 ), 0 );
						
						if (extId > 0 &&
							conns == 7) {
							
							c = dbHelper.query( "SELECT contimg_dbid FROM submm_loc WHERE _id = "+extId );
							if (c != null) {
								
								int imgId = c.getInt( 0 );
								DateUtils.close( c );
								
								if (imgId > 0) {
									
									c = dbHelper.query( "SELECT thumb FROM ctnt_img WHERE _id = "+imgId );
									if (c != null) {
										
										byte[] blob = c.getBlob( 0 );
										if (blob != null) {
											
											pictures[posn] =
												BitmapFactory.decodeByteArray(
													blob,
													0,
													blob.length,
													opt );
										}
										DateUtils.close( c );
									}
								}
							}
						}
					}
					lastDay = itemDay;
				}
			}
		}
	}
	/**
	 * Loads memos of the given kind mask and marks each day that has any, counting items per cell
	 * and flagging locked ones.
	 */
	protected void loadIconItems( AmznMemoCalendarView calendarView, int kind ) {
		
		scheduleLoader.load( year, month, kind );
		scheduleItems = this.scheduleLoader.getItems();
		
		int posn;
		
		AmznMemoCalendarIconView calendarView2 = (AmznMemoCalendarIconView)calendarView;
		int[] options = calendarView2.getDayOptions();
		int[] cellItemCnt = calendarView2.getDayCellDataCounts();
		
		if ((itemCount = scheduleItems.size()) > 0) {
			
			int offset = calendarView2.getCurrentOffset();
			
			boolean[] visibles	= calendarView2.getIconVisibles();
			
			for (DayCellData itemData : (ArrayList<DayCellData>)scheduleItems) {
				
				posn = (itemData.startDate % 100) + offset - 1;
				
				cellItemCnt[posn]++;
				
				visibles[posn] = true;
				
				if (itemData.locked) {
					
					options[posn] |= 1;
				}
			}
		}
	}
	/**
	 * Loads cash memos (kind 256), adds each linked cash row into per-cell sums and counts, and
	 * writes the month's income, expense and result into infoText. The HTML format is built once:
	 * RESULTCOLOR becomes a red or blue font tag, and red is used when expense exceeds income.
	 */
	protected void loadCashItems( AmznMemoCalendarView calendarView ) {
		
		scheduleLoader.load( year, month, 256 );
		scheduleItems = this.scheduleLoader.getItems();

		AmznMemoCalendarCashView calendarView2 = (AmznMemoCalendarCashView)calendarView;
		
		int[] options = calendarView2.getDayOptions();
		int[] cellItemCnt = calendarView2.getDayCellDataCounts();
		
		double expense = 0;
		double income = 0;
		
		if (expenseLabel == null) {
			
			expenseLabel	= ResourceHelper.getString( ResourceIds3.word_expense );
			incomeLabel		= ResourceHelper.getString( ResourceIds3.word_income );
			
			String cur	= CurrencyFormat.symbol;
			String format = cur +
				"%s<FONT COLOR=\"#2BBCEF\">(" + incomeLabel + ")</FONT> - " +
				cur + "%s<FONT COLOR=\"#FF0000\">(" + expenseLabel + ")</FONT> = " +
				"<BR><B><U>RESULTCOLOR"+cur+"%s</FONT></U></B>";
			
			resultFormatRed		= format.replace( "RESULTCOLOR", "<FONT COLOR=\"#FF0000\">" );
			resultFormatBlue	= format.replace( "RESULTCOLOR", "<FONT COLOR=\"#2BBCEF\">" );
		}
		
		if ((itemCount = scheduleItems.size()) > 0) {
			
			String prefEx = expenseLabel + " ";
			String prefIn = incomeLabel + " ";
			
			StringTokenizer strToken;
			String token;
			int conns;
			int extId;
			Cursor c;
			
			int offset = calendarView.getCurrentOffset();
			String[][] cashInfos = calendarView2.getCashInfos();
			double[] cashSums = calendarView2.getCashSums();
			boolean[] cashVisibles = calendarView2.getCashVisibles();
			
			// 42 cells cover six weeks of seven days; slot 0 counts expense rows and slot 1 income
			// rows.
			int[][] evPos = new int[42][2]; // 지출 0 / 수입 1
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 4;
			
			int posn = 0;
			int lastDay = 0;
			
			for (DayCellData item : (ArrayList<DayCellData>)scheduleItems) {
				
				if (lastDay != item.startDate || lastDay == 0) {
					posn = (item.startDate % 100) + offset - 1;
					lastDay = item.startDate;
				}
				cellItemCnt[posn]++;
				
				if (item.locked) {
					
					options[posn] |= 1;
				}
				
				// CNS
				strToken = new StringTokenizer( item.connections, ";" );
				while (strToken.hasMoreTokens()) {
					
					token	= strToken.nextToken();
					conns	= ((token.charAt( 0 ) - 48) * 10) + (token.charAt( 1 ) - 48);
					extId	= DateUtils.parseInt( token.substring( 2 ), 0 );
					
					if (extId > 0 &&
						conns == 8) {
						
						c = dbHelper.query( "SELECT kind, count, price, option FROM submm_cashitem WHERE cash_dbid = "+extId );
						if (c != null) {
							cashVisibles[posn] = true;
							// cashInfos 생성
							do {
								
								double price = c.getInt( 2 );
								
								String option = c.getString( 3 );
								if (option != null) {
									// The JSON option's price replaces the column price when
									// present; amount is price times count, so 1500 × 3 adds 4500
									// to expense for a kind 1 row.
									price = JsonValueParser.getDouble( option, "price", price );
								}
								double amount = price * c.getInt( 1 );
								
								if (c.getInt( 0 ) == 1) { // 지출
									
									evPos[posn][0]++;
									
									cashSums[posn] -= amount;
									expense += amount;
								}
								else { // 수입
									
									evPos[posn][1]++;
									
									cashSums[posn] += amount;
									income += amount;
								}
							} while (c.moveToNext());
							
							DateUtils.close( c );
							
							// Labels read as the word followed by the row count, using the counts
							// for that cell so far.
							cashInfos[posn][0]	= prefEx + evPos[posn][0];
							cashInfos[posn][1]	= prefIn + evPos[posn][1];
						}
					}
				}
			}
		}
		
		if (infoText != null) {
			
			String resultFormat = (expense > income) ? resultFormatRed : resultFormatBlue;
			
			infoText.setText( Html.fromHtml( String.format( resultFormat,
				CurrencyFormat.format( income ), // 수입
				CurrencyFormat.format( expense ), // 지출
				CurrencyFormat.format( income - expense ) // 합계
			) ) );
		}
	}
	/**
	 * Draws the header, then the calendar view shifted down by the header's content height, onto
	 * one bitmap of the header's width and the combined height.
	 */
	private Bitmap captureCalendar() {
		
		int hh = headerView.getContentHeight();
		int totalHeight = AmznMemoCalendarView.sCalendarHeight + hh;
		
		Pair pair = BitmapCanvasFactory.create(
			headerView.getWidth(), totalHeight, Color.BLACK
		);
		Canvas canvas = (Canvas)pair.second;
		
		headerView.draw( canvas );
		
		canvas.save();
		canvas.translate( 0.0f, hh );
		calendarController.getView().draw( canvas );
		canvas.restore();
		
		return (Bitmap)pair.first;
	}
	/**
	 * 달력 이미지 추출.
	 */
	private void exportImage() {
		
		// 무료 버전은 하루 한 번만 허용
		if (!ProStatus.isPro() &&
			(ProStatus.todayDate == Preferences.getInt( "calendar_export_img_yyyymmdd", 0 ))) {
			
			// Outside the pro version, export is allowed once per day, tracked by the date stored
			// in preferences.
			showToast( ResourceHelper.getString( ResourceIds3.support_by_pro_version ) + "(" + ResourceHelper.getString( ResourceIds3.word_once_a_day ) + ")" );
			return;
		}
		
		// Saves the capture as a PNG named after the selected date, such as 20240315.png in the
		// export directory, recycles the bitmap, records today's date for the daily limit, then
		// shows the export dialog on the UI thread. Any exception clears exportPath and is logged.
		try {
			
			final Bitmap captured = captureCalendar();
			if (captured != null) {
				
				exportPath = StoragePaths.getExportDir() + String.valueOf( baseYyyymmdd + day ) + ".png";
				FileUtils.save(
					captured, Bitmap.CompressFormat.PNG, 100, exportPath
				);
				
				BitmapRecycler.recycle( captured );
				
				if (ProStatus.isPro() == false) {
					
					Preferences.putInt( "calendar_export_img_yyyymmdd", ProStatus.todayDate );
				}
				runOnUiThread( new ExportDialogRunnable( this ) );
			}
		}
		catch (Exception e) {
			
			exportPath = null;
			ErrorLogger.log( e );
		}
	}
	// Method override(start) ---------------------------------------------------------
	@Override
	protected void onCreate( Bundle savedState ) {
		// Later steps depend on earlier ones: the title bar needs filterNames and calendarType,
		// the calendar view needs calendarType, initList needs calendarController, and showNotice
		// needs both the list and scheduleItems.
		super.onCreate( savedState );
		
		this.setContentView( LayoutResources.calendar_activity );
		
		if (startupFailed) {
			return;
		}
		
		rootLayout = (LinearLayout)this.findViewById( ViewIds.lytMainRoot );
		
		initState();
		initTitleBar();
		initCalendarView();
		initList();
		initAd();
		
		showNotice();
	}
	/**
	 * Frees the adapter, then the layout-specific static data, then the shared calendar view, sync
	 * and list-line statics.
	 */
	@Override
	protected void onDestroy() {
		
		if (listAdapter != null) {
			listAdapter.release();
		}
		releaseViewType();
		
		AmznMemoCalendarView.release();
		CalendarSync.release();
		AmznListContentLineView.release();
		
		super.onDestroy();
	}
	/**
	 * Loads settings, calendar sync data and today's date, then replaces year and month with the
	 * widget's values when both are nonzero. baseYyyymmdd and daysInMonth are computed only after
	 * that.
	 */
	private void initState() {
		
		lunarEnabled	= ResourceHelper.isLunarEnabled();
		
		this.dbHelper	= DatabaseHelper.getInstance( this );
		
		filterNames = ResourceHelper.getStringArray( ResourceIds.calendarFilters );
		maskContent = (Preferences.getOption( 1, 0 ) & 8) != 0;
		lastNotiSetTime = Preferences.getLong( "calendar_noti_set_cal_time", 0L );
		
		CalendarSync.init( this );
		CalendarSync.loadCalendars();
		
		AmznMemoCalendarView.initilize();
		
		// sDayCellWidth is available only after AmznMemoCalendarView.initilize, which runs just
		// above.
		cellTextWidth = AmznMemoCalendarView.sDayCellWidth - DisplayUtils.dpToPx( 7.0f );
		timeZoneOffset = TimeZone.getDefault().getRawOffset();
		
		year = ProStatus.todayYear;
		month = ProStatus.todayMonth;
		day = ProStatus.todayDay;
		
		// 호출한 곳으로부터 type을 설정 받는다.
		Intent intent = this.getIntent();
		
		calendarType = intent.getIntExtra( "20516721", 0 );
		
		int month_in_widget = intent.getIntExtra( "month_calendar_widget", 0 );
		if (month_in_widget != 0) {
			
			int year_in_widget = intent.getIntExtra( "year_calendar_widget", 0 );
			if (year_in_widget != 0) {
				
				year	= year_in_widget;
				month	= month_in_widget;
			}
		}
		baseYyyymmdd = (year * 10000) + (month * 100);
		daysInMonth = CalendarUtils.getDaysInMonth( year, month );
		
		// The shared Calendar used by loadMemos and loadMemoRows is created here, before the first
		// load.
		calendar = Calendar.getInstance();
	}
	private void initTitleBar() {
		
		// The title is the name of the current layout, so calendarType must be a valid index into
		// filterNames. Title and subtitle are made clickable to open the layout picker through
		// onClick.
		toolbarWrapper = ToolbarWrapper.create( this, this, this.rootLayout,
			filterNames[calendarType],
			Drawables.ic_arrow_back_black_48dp,
			Drawables.ic_event_note_black_48dp,
			Drawables.ic_filter_list_black_48dp,
			Drawables.ic_add_black_48dp
		);
		
		toolbarWrapper.setSubTitle(
			getString( ResourceIds3.titleBarSubTitMore )
		);
		
		TextView tv;
		
		tv = toolbarWrapper.getTitleView();
		tv.setClickable( true );
		tv.setOnClickListener( this );
		
		tv = toolbarWrapper.getSubTitleView();
		tv.setClickable( true );
		tv.setOnClickListener( this );
	}
}
