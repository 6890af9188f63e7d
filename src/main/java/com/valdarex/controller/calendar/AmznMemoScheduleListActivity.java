/*
 * Builds a one-month schedule list that merges four sources into one date-sorted ListView: events
 * read from device calendars through CalendarProvider, items returned by the CategoryManager
 * query, D-day records, and to-do rows read from the app database. Each rebuild runs through
 * reloadItems. It refills the per-source entry lists, appends them to the queried items, turns
 * every entry into one MemoLine per day it covers in the month, and sorts the adapter's list.
 * Month arrows, the today button, the date picker and the filter dialog all reach setYearMonth or
 * refresh, which recompute the month keys before reloading. Dates are yyyymmdd integers, so
 * yearMonthKey plus d is day d of the month. One Calendar field is shared by most loaders, so each
 * one sets it before reading it.
 */
package com.valdarex.controller.calendar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.list.MemoListAdapter;
import com.valdarex.controller.memo.AmznMemoActivity;
import com.valdarex.controller.misc.dday.AmznDDayItemActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.calendar.CellDayInfo;
import com.valdarex.model.calendar.CalendarProvider;
import com.valdarex.model.calendar.TodoInfo;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.calendar2.ListItem;
import com.valdarex.model.calendar2.MemoLine;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.RRuleParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.common.ProStatus;
import com.valdarex.resources.Drawables;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.calendar.AmznDatePageControlView;
import com.valdarex.view.calendar.CalendarFilterDialog;
import com.valdarex.view.calendar.CalendarNavigator;
import com.valdarex.view.calendar.FilterChangeListener;
import com.valdarex.view.calendar.kind.AmznMemoCalendarAllView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;
import com.valdarex.view.control.dialog.DatePickerListener;
import com.valdarex.view.control.dialog.DatePickerDialog2;
import com.valdarex.view.control.wrapper.ToolbarWrapper;
import com.valdarex.view.list.line.AmznListContentLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.TimeZone;

/**
 * Serves as its own button, row, filter, month-navigation and date-picker listener, so every UI
 * action comes back to a method of this activity.
 */
public class AmznMemoScheduleListActivity extends AmznBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FilterChangeListener, CalendarNavigator, DatePickerListener {

    /* 멤버 변수 */
    // 화면
    private int currentYear, currentMonth; // 스케줄 표시 대상년도/달

    private String filterText;
    /**
     * The list returned by listAdapter.getItems(); addDayCell appends rows to it, reloadItems
     * sorts it, and refresh then calls notifyDataSetChanged so the ListView redraws from it.
     */
    private ArrayList listItems; // 리스트뷰에 표시할 data 저장
    /**
     * Counts the source entries in allItems, not the rows built from them, because one multi-day
     * entry can add several rows.
     */
    private int itemCount;       // 메모 개수
    private LinearLayout rootLayout;
    private AmznDatePageControlView datePageControl;
    private ListView scheduleList;
    private MemoListAdapter listAdapter;

    /**
     * CategoryManager instance whose query fills the item list that reloadItems takes as allItems
     * and extends with the other sources.
     */
    private CategoryManager scheduleStore;

    /**
     * For month 4 of year 2001 the key is 20010400, so adding a day number gives that day's key,
     * for example 20010415 for day 15.
     */
    private int yearMonthKey; // <= (currentYear*10000 + currentMonth*100)
    private int daysInMonth;
    /**
     * Calendar.DAY_OF_WEEK of day 1 (1 is Sunday, 7 is Saturday). Set in loadMemoItems and used as
     * the starting weekday when a weekly event began before this month.
     */
    private int firstWeekday;
    /**
     * Key of day 1, for example 20010401. It is set only in loadMemoItems, before any calendar
     * rows are read, and is compared with UNTIL dates and monthly COUNT ends.
     */
    private int firstDayNumber; // 해당 month 첫날 date key
    /**
     * Scratch calendar shared by addDayCell, loadMemoItems and loadMemoRows. Each user sets the
     * fields it needs first, because earlier users leave other values behind.
     */
    private Calendar calendar;

    private DatabaseHelper databaseHelper;
    /**
     * Raw offset of the default time zone in milliseconds, without daylight saving. It is added to
     * the month bounds before they are sent to the event query, and is read once when the class
     * loads.
     */
    private static int rawOffset = TimeZone.getDefault().getRawOffset(); // ms
    private ArrayList allItems;

    /**
     * DayCellData entries built from device calendar rows for the current month, refilled by
     * loadMemoItems and released in onDestroy.
     */
    private ArrayList memoItems; // 캘린더 event 항목
    /**
     * One DayCellData per to-do per day it appears on, rebuilt by loadTodoItems.
     */
    private ArrayList todoEntries;
    /**
     * D-day list entries for this month. Entry i was built from element i of the checked record
     * list in loadDdayItems.
     */
    private ArrayList ddayEntries;
    /**
     * D-day records copied from DDayManager in onCreate. Stays null when the manager had none,
     * which turns D-day loading off for this screen.
     */
    private ArrayList ddayRecords;

    /**
     * Maps a D-day dbId to the {year, month, day} where its lunar date falls this month. Created
     * in onCreate only together with ddayRecords, so it exists whenever loadDdayItems uses it.
     */
    private SparseArray positionMap;
    /**
     * Indexed by day-of-month minus one; each slot holds {lunar month, lunar day, leap flag} for
     * that solar day.
     */
    private int[][] dayInfoTable;
    /**
     * Month and year that dayInfoTable was last built for. Both start at 0, so the first call to
     * updateDayTable always builds the table.
     */
    private int cachedMonth, cachedYear;

    /* 메소드 */

    // 위젯 intent의 년/월로 스케줄 목록 시작
    public static void launch(Activity activity, Intent intent) {
        // Copies the widget's year and month into the new intent. A missing extra becomes 0, which
        // onCreate reads as a request to show today's month.
        Intent newIntent = new Intent(activity, com.valdarex.controller.calendar.AmznMemoScheduleListActivity.class);
        if (intent != null) {
            newIntent.putExtra("year_calendar_widget", intent.getIntExtra("year_calendar_widget", 0));
            newIntent.putExtra("month_calendar_widget", intent.getIntExtra("month_calendar_widget", 0));
        }

        // Activity launch
        ActivityLauncher.startForResult(activity, newIntent, 36);
    }

    /**
     * Loads settings and static view resources, picks the month to show, takes a copy of the D-day
     * records, and builds the list. The first rows are built before the ListView gets its adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.schedule_activity);
        rootLayout = (LinearLayout) findViewById(ViewIds.lytMainRoot);

        // load configurations
        CalendarProvider.init(this);
        // Settings are loaded right after init and before any loader runs, because the loaders ask
        // CalendarProvider whether colors, D-days and to-dos are enabled.
        CalendarProvider.loadSettings();

        // load resources
        AmznMemoCalendarView.initilize();

        // 변수 초기화
        currentYear = ProStatus.todayYear;
        // Today's month is the default. The widget's month replaces it only when both month and
        // year extras are non-zero; a month without a year falls back to today.
        currentMonth = ProStatus.todayMonth;
        Intent intent = getIntent();
        int month = intent.getIntExtra("month_calendar_widget", 0);
        if (month != 0) {
            int year = intent.getIntExtra("year_calendar_widget", 0);
            if (year != 0) {
                currentYear = year;
                currentMonth = month;
            }
        }

        // The month key and the month length must be ready before setupViews, because reloadItems
        // and every loader read them.
        yearMonthKey = currentYear * 10000 + currentMonth * 100;
        daysInMonth = CalendarUtils.getDaysInMonth(currentYear, currentMonth);
        calendar = Calendar.getInstance();
        // Database helper used by loadTodoItems for the raw to-do query.
        databaseHelper = DatabaseHelper.getInstance(this);

        AmznMemoCalendarAllView.initilize();

        memoItems = new ArrayList();
        todoEntries = new ArrayList();
        ddayEntries = new ArrayList();

        // The manager reloads its items and updates their dates first, so the copy taken below
        // holds current day differences.
        DDayManager dayManager = DDayManager.getInstance(this);
        dayManager.loadItems();
        dayManager.updateDates();
        ArrayList records = dayManager.getItems();
        // The records are copied into this activity's own list and the manager's list is then
        // cleared. positionMap is created only in this branch.
        if ((records != null) && (!records.isEmpty())) {
            ddayRecords = new ArrayList();
            ddayRecords.addAll(records);
            records.clear();

            positionMap = new SparseArray();
        }

        // Paired with CalendarProvider.release in onDestroy.
        CalendarProvider.acquire();

        // 액션바 설정
        setupToolbar();

        // 일별 리스트 설정
        setupViews();

        // update advertise
        AdHelper.loadBanner(this, ViewIds.adBanner);
    }

    /**
     * Releases in roughly reverse order of setup: entry data first, then the adapter, then static
     * view and provider resources, and finally the base class.
     */
    @Override
    protected void onDestroy() {
        // 자원 해제
        releaseEntries(memoItems);
        releaseEntries(todoEntries);
        // Also drops positionMap and ddayRecords, so no later D-day load can use them.
        releaseDdayItems();

        if (listAdapter != null) {
            listAdapter.release();
        }

        AmznMemoCalendarView.release();

        CalendarProvider.release();

        AmznListContentLineView.release();
        super.onDestroy();
    }

    /**
     * 액션바 설정
     */
    private void setupToolbar() {
        // Four toolbar icons are passed here; their view ids are the ones handled in
        // onTitleBarClick.
        titleBar = ToolbarWrapper.create(this, this, rootLayout, ResourceIds3.word_allmemos, Drawables.ic_arrow_back_black_48dp, Drawables.ic_today_black_48dp, Drawables.ic_filter_list_black_48dp, Drawables.ic_add_black_48dp);
    }

    /**
     * 화면 view 설정
     */
    protected void setupViews() {
        // 달력 control 설정
        datePageControl = (AmznDatePageControlView) findViewById(ViewIds.viwCalendarHeader);
        // The header control calls back into nextMonth, prevMonth and changeYearMonth through the
        // CalendarNavigator interface.
        datePageControl.setListener(this);
        datePageControl.setYearMonth(currentYear, currentMonth);

        // 스케줄 리스트 설정
        AmznListContentLineView.init(this);
        AmznListContentLineView.setShowTime(true);
        scheduleStore = CategoryManager.getInstance(this);

        AmznListContentLineView.setLines(2, 1);
        AmznListContentLineView.setMode(1);
        AmznListContentLineView.setVisible(2, true);

        listAdapter = new MemoListAdapter(this);
        // reloadItems fills this list before the ListView exists. scheduleList is still null at
        // this point, which is why reloadItems checks it for null.
        listItems = listAdapter.getItems();
        reloadItems();

        // The adapter is attached after the first reload, so the first layout already has rows.
        scheduleList = (ListView) findViewById(ViewIds.lstSchedule);
        scheduleList.setOnItemClickListener(this);
        scheduleList.setAdapter(listAdapter);
    }

    // reset current year/month
    public void setYearMonth(int year, int month) {
        // All derived month values are recomputed here before refresh, because the loaders read
        // yearMonthKey and daysInMonth instead of the year and month themselves.
        currentYear = year;
        currentMonth = month;
        yearMonthKey = ((currentYear * 10000) + (currentMonth * 100));
        daysInMonth = CalendarUtils.getDaysInMonth(currentYear, currentMonth);

        // reload calendar & list
        refresh();
    }

    // refresh the UI
    public void refresh() {
        // Redraws the header first, then rebuilds the rows, tells the adapter its data changed,
        // and requests a new layout of the list.
        datePageControl.setYearMonth(currentYear, currentMonth);
        datePageControl.invalidate();
        reloadItems();
        listAdapter.notifyDataSetChanged();
        scheduleList.requestLayout(); // force re-draw
    }

    /**
     * 현재 선택된 달의 메모를 찾아 표시
     */
    protected void reloadItems() {

        // 메모/할일 목록 새로 구성
        ArrayList items = loadMemoItems();
        // Loads D-days before to-dos. Entries are appended in this order after the calendar
        // events: calendar events, D-days, then to-dos.
        loadDdayItems();
        loadTodoItems();

        // query memos of this month
        scheduleStore.query("cyyyymmdd", currentYear, currentMonth, "DESC", 0, filterText);
        // The queried items become allItems, and the three entry lists are added on top of them
        // before rows are built.
        allItems = scheduleStore.getItems();

        if (!items.isEmpty()) {
            allItems.addAll(items);
        }
        if (!ddayEntries.isEmpty()) {
            allItems.addAll(ddayEntries);
        }
        if (!todoEntries.isEmpty()) {
            allItems.addAll(todoEntries);
        }

        // 리스트 아이템 구성
        itemCount = allItems.size();
        // Asks the adapter to keep its cache while the old views are detached below and the rows
        // are rebuilt.
        if (listAdapter != null) {
            listAdapter.setKeepCache(true);
        }
        if (scheduleList != null) {
            // detaches all views from parents
            scheduleList.removeAllViewsInLayout();
        }

        // With no entries this step is skipped, but the sort below still runs.
        if (itemCount > 0) {
            String title;
            int j;
            // First and last day keys of the month. For a 30-day month with key 20010400 they are
            // 20010401 and 20010430.
            int cmk = yearMonthKey + 1, emk = yearMonthKey + daysInMonth;
            // Weekday names cached by day number 1 to 31, so each name is looked up once per
            // rebuild. Slot 0 is left unused.
            String[] wday = new String[32];

            for (Object regItem : allItems) {
                DayCellData data = (DayCellData) regItem;
                // The kind decides the group header: 1 uses the event's calendar name, 3 is
                // "D-day", 2 is "To-do", kinds 5 and above are left out of the list, and any other
                // kind gets no header.
                if (data.kind == 1) {
                    title = ((CellDayInfo) data.extra).calendarName;
                } else if (data.kind == 3) {
                    title = "D-day";
                } else if (data.kind == 2) {
                    title = "To-do";
                } else if (data.kind >= 5) {
                    continue;
                } else {
                    title = null;
                }

                j = data.startDate; // date key (yyyymmdd)
                if (data.kind == 1) {
                    CellDayInfo info = (CellDayInfo) data.extra;
                    // A repeating event already has its occurrence date moved into this month by
                    // loadMemoRows, so it gets one row on that day.
                    if (info.rrule != null) {
                        addDayCell(data, title, j % 100, wday);
                    } else {
                        // A single event is clipped to this month and gets one row per day. From
                        // 20010328 to 20010405, viewed in April, the loop runs from 20010401 to
                        // 20010405 and adds rows for days 1 to 5.
                        int startKey = Math.max(cmk, info.startDate);
                        int endKey = Math.min(info.endDate, emk);
                        for (; startKey <= endKey; startKey++) {
                            addDayCell(data, title, startKey % 100, wday);
                        }
                    }
                } else {
                    // Other kinds are listed only if their key is above yearMonthKey, which every
                    // key from day 1 of this month onward passes. The row is placed on day j %
                    // 100.
                    if (yearMonthKey < j) {
                        addDayCell(data, title, j % 100, wday);
                    }
                }
            }
        }

        // sort by date
        Collections.sort(listItems, new ScheduleItemComparator(this));
    }

    /**
     * Adds one MemoLine on the given day. Calendar months start at 0, hence currentMonth - 1. The
     * weekday name is indexed by DAY_OF_WEEK and stored in wday, so later rows for the same day
     * reuse it.
     */
    private void addDayCell(DayCellData data, String header, int day, String[] wday) {
        if (wday[day] == null) {
            calendar.set(currentYear, currentMonth - 1, day);
            wday[day] = ResourceHelper.WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK)];
        }

        MemoLine cell = new MemoLine(data);
        cell.groupName = header;
        cell.setDate(currentMonth, day, wday[day]);
        listItems.add(cell);
    }

    /**
     * 버튼 클릭 리스너
     */
    @Override
    public void onClick(View view) {
        // Every click registered with this listener goes to onTitleBarClick, which tells the
        // toolbar buttons apart by view id.
        onTitleBarClick(view.getId());
    }

    /**
     * 타이틀 바 버튼 클릭 핸들러
     *
     * @param viewId
     */
    @Override
    protected void onTitleBarClick(int viewId) {

        // Back cancels. The inner left button returns the shown month to the caller. The inner
        // right button opens the filter dialog, whose result comes back in onFilterChanged. The
        // right button opens a date picker set to day 1 of the shown month, whose result comes
        // back in onDateSet.
        if (viewId == ViewIds.imgTitBarLeft) {
            // back button
            cancelActivity();
        } else if (viewId == ViewIds.imgTitBarLeftIn) {
            // go to memo month
            Intent intent = new Intent();
            // A boolean flag is sent back under this key together with the shown year and month,
            // through the base class's finishWithResult.
            intent.putExtra("45522982550", true);
            intent.putExtra("year_calendar_widget", currentYear);
            intent.putExtra("month_calendar_widget", currentMonth);
            finishWithResult(intent);
        } else if (viewId == ViewIds.imgTitBarRightIn) {
            // filter
            new CalendarFilterDialog(this, this).show();
        } else if (viewId == ViewIds.imgTitBarRight) {
            // create new memo
            DatePickerDialog2.show2(this, this, new int[]{currentYear, currentMonth, 1}, false, false);
        }
    }

    /* android.widget.AdapterView.OnItemClickListener */
    @Override
    public void onItemClick(AdapterView listView, View view, int position, long id) {
        // The position indexes listItems directly, the same list the adapter shows.
        ListItem item = (ListItem) listItems.get(position);

        // Only rows whose enabled flag is false are opened. The row is cast to MemoLine to reach
        // the DayCellData it was built from.
        if ((item != null) && (!item.enabled)) {
            MemoLine scdItem = (MemoLine) item;
            DayCellData data = scdItem.item;

            // kind 0 opens the memo editor with the data, 1 opens the event in the system calendar
            // app, 2 opens the memo that owns the to-do, and 3 opens the D-day screen. Any other
            // kind does nothing.
            switch (data.kind) {
                case 0: // personal memo
                    AmznMemoActivity.startWithItem(this, data);
                    break;
                case 1: // calendar event
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The view URI uses the calendar provider's events path with the event row id,
                    // which loadMemoRows stored in data.id.
                    intent.setData(Uri.parse("content://com.android.calendar/events/" + data.id));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                    // Each extra is added only when it has a value. Zero milliseconds and null
                    // strings count as missing.
                    if (data.title != null) {
                        intent.putExtra(CalendarContract.Events.TITLE, data.title);
                    }

                    // event details
                    CellDayInfo event = (CellDayInfo) data.extra;
                    if (event != null) {
                        if (event.beginMillis != 0L) {
                            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.beginMillis);
                        }
                        if (event.endMillis != 0L) {
                            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endMillis);
                        }
                        if (event.description != null) {
                            intent.putExtra(CalendarContract.Events.DESCRIPTION, event.description);
                        }
                        if (event.rrule != null) {
                            intent.putExtra(CalendarContract.Events.RRULE, event.rrule);
                        }
                    }
                    this.startActivity(intent);
                    break;
                case 2: // todo
                    // The extra is type-checked before the cast, so a to-do or D-day row without
                    // the expected payload is ignored.
                    if ((data.extra != null) && (data.extra instanceof TodoInfo)) {
                        TodoInfo todoItem = (TodoInfo) data.extra;
                        AmznMemoActivity.startWithMemoId(this, todoItem.memoId);
                    }
                    break;
                case 3: // d-day
                    if ((data.extra != null) && (data.extra instanceof DDayItem)) {
                        DDayItem ddayItem = (DDayItem) data.extra;
                        AmznDDayItemActivity.start(this, ddayItem);
                    }
                    break;
            }
        }
    }

    /**
     * Activity result 핸들러
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 20 is handled here. Its returned intent goes to handleExitIntent in
        // the base class; a null intent is ignored.
        switch (requestCode) {
            case 20:
                if (intent != null) {
                    handleExitIntent(intent);
                }
                break;
        }
    }

    // 리스트에 등록된 item들 삭제
    private void releaseEntries(ArrayList entries) {
        // Calls release on each entry and then empties the list. Null or empty input is left as it
        // is, so this is safe to call repeatedly.
        if ((entries != null) && (!entries.isEmpty())) {
            for (Object regItem : entries) {
                DayCellData data = (DayCellData) regItem;
                data.release();
            }
            entries.clear();
        }
    }

    // load memos of this month
    protected ArrayList loadMemoItems() {

        // 리스트 항목 삭제 (clear memoItems)
        releaseEntries(memoItems);

        // load memo calendars
        SparseArray memoCalendars = CalendarProvider.getCalendars();
        // With no memo calendars the memo list stays empty, and firstWeekday and firstDayNumber
        // keep their earlier values.
        if (memoCalendars != null) {
            int cnt = memoCalendars.size();
            if (cnt != 0) {
                // get calendar info (first date & first weekday)
                calendar.set(currentYear, currentMonth - 1, 1, 0, 0, 0);
                // Local midnight of day 1, shifted by rawOffset, is the start bound passed to the
                // event query as a string.
                long smk = calendar.getTimeInMillis() + rawOffset;
                // Taken here while the calendar still points at day 1; loadMemoRows uses it as the
                // starting weekday for weekly repeats.
                firstWeekday = calendar.get(Calendar.DAY_OF_WEEK); // SU(1), MO, ..., FR, SA(7)
                firstDayNumber = DateUtils.toKey(currentYear, currentMonth, 1);

                // Adding one month and then subtracting one second gives 23:59:59 on the last day
                // of this month.
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.SECOND, -1); // 1 sec before after add
                long emk = calendar.getTimeInMillis() + rawOffset; // 이번 달 마지막 날 23:59:59

                // The set call above does not reset milliseconds, so leftover milliseconds from
                // earlier use are trimmed. If the value ended in 437 ms, 437 is subtracted and the
                // bound falls on a whole second.
                long r = smk % 1000L;
                if (r > 0) {
                    smk -= r;
                }
                r = emk % 1000L;
                if (r > 0) {
                    emk -= r;
                }

                // show memo color?
                boolean isPlannerColorOn = CalendarProvider.isColorEnabled();

                // Each calendar is queried on its own, using its key as the id and its value as
                // the path stored in each CellDayInfo.
                for (int i = 0; i < cnt; i++) {
                    loadMemoRows(memoCalendars.keyAt(i), (String) memoCalendars.valueAt(i), smk, emk, String.valueOf(smk), String.valueOf(emk), isPlannerColorOn);
                }
            }
        }

        // Returns the field itself, so reloadItems appends the same objects that onDestroy later
        // releases.
        return memoItems;
    }

    // load memos from memo calendar
    private void loadMemoRows(int id, String path, long smk, long emk, String from, String to, boolean isPlannerColorOn) {

        // Column use below: 0 event id, 1 title, 2 description, 3 begin millis, 4 end millis, 5
        // rrule, 6 all-day flag, 7 alarm flag, 8 color.
        Cursor cursor = CalendarProvider.queryEvents(id, from, to);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Placeholder title for events without a title, carrying the same leading marker
                // character that named titles get.
                String titleNone = "\u24d6" + ResourceHelper.getString(ResourceIds3.word_title_none);
                // Created on the first weekly event and reused for later rows, so non-weekly
                // calendars never allocate it.
                HashSet hashSet = null;
                do {
                    CellDayInfo item = new CellDayInfo(id, path);
                    item.beginMillis = cursor.getLong(3);
                    item.endMillis = cursor.getLong(4);
                    item.rrule = cursor.getString(5);
                    item.allDay = (1 == cursor.getInt(6));

                    // The calendar is set to the event's start in the default zone. Its year,
                    // month, day and time are read from it, and later branches depend on it still
                    // holding this instant.
                    calendar.setTimeInMillis(item.beginMillis);
                    int itemYear = calendar.get(Calendar.YEAR);
                    int itemDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int itemMonth = calendar.get(Calendar.MONTH) + 1;

                    // 스케줄 표시 기간과 비교
                    boolean show;

                    // repeat 고려 (weekly repeat인 경우, 복사본을 여기서 생성)
                    String repeat = item.rrule;
                    if (repeat != null) {
                        show = true;
                        // Gives 0 when the rule has no UNTIL. If UNTIL is before day 1 of this
                        // month, the event is hidden. Example: UNTIL 20010215 while viewing March
                        // 2001, firstDayNumber 20010301.
                        int endSum = parseUntil(repeat);
                        if ((endSum != 0) && (firstDayNumber > endSum)) {
                            show = false;
                        } else if (repeat.startsWith("FREQ=YEARLY")) {
                            if (itemMonth == currentMonth) {
                                // 지금이 시작달인 경우, COUNT 해당 여부 판단
                                int count = RRuleParser.getInt(repeat, "COUNT", 0);
                                if ((count > 0) && ((itemYear + count) <= currentYear)) {
                                    // 반복 횟수가 이미 끝난 경우
                                    show = false;
                                }
                            } else {
                                show = false;
                            }
                            if (show == true) {
                                // 1년 이상 간격이 있는 경우에만 판단
                                int interval = RRuleParser.getInt(repeat, "INTERVAL", 0);
                                if (interval > 1) {
                                    show = false;
                                    for (int tempYear = itemYear; tempYear <= currentYear; tempYear += interval) {
                                        if (tempYear == currentYear) {
                                            show = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else if (repeat.startsWith("FREQ=MONTHLY")) {
                            int count = RRuleParser.getInt(repeat, "COUNT", 0);
                            if (count > 0) {
                                // calendar still holds beginMillis here. Adding COUNT months gives
                                // the month after the last occurrence, and the event is hidden if
                                // that is this month or earlier.
                                calendar.add(Calendar.MONTH, count);
                                // Example: begins in January with COUNT 3, so the calendar moves
                                // to April and the key is the April key with day 01. That is at or
                                // before firstDayNumber when viewing April or later, so the event
                                // is hidden.
                                if (DateUtils.toKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1) <= firstDayNumber) {
                                    show = false;
                                } else {
                                    // Restoring the start instant matters because the time of the
                                    // occurrence is read from the calendar after this branch.
                                    calendar.setTimeInMillis(item.beginMillis);
                                }
                            }
                            if (show == true) {
                                // 1달 이상 간격이 있는 경우에만 판단
                                int interval = RRuleParser.getInt(repeat, "INTERVAL", 0);
                                if (interval > 1) {
                                    // Walks from the start month in interval steps and carries
                                    // into the next year. Start month 11 with interval 2 gives 13,
                                    // which becomes month 1 of the next year, then 3, 5, and so
                                    // on. The walk stops once it passes the current month.
                                    int tempYear = itemYear;
                                    int tempMonth = itemMonth;
                                    show = false;
                                    while (tempYear <= currentYear) {
                                        if (tempYear == currentYear) {
                                            if (tempMonth == currentMonth) {
                                                show = true;
                                                break;
                                            } else if (tempMonth > currentMonth) {
                                                break;
                                            }
                                        }
                                        tempMonth += interval;
                                        if (tempMonth > 12) {
                                            tempYear++;
                                            tempMonth %= 12;
                                        }
                                    }
                                }
                            }
                            // The occurrence is moved into the shown month while keeping its start
                            // day, so the row lands on the same day number.
                            itemMonth = currentMonth;
                        } // end of else if (repeat.startsWith("FREQ=MONTHLY"))
                        else if (repeat.startsWith("FREQ=WEEKLY")) {
                            if (hashSet == null) {
                                hashSet = new HashSet(7);
                            }

                            // 반복 요일이 있는 경우에만 시작
                            boolean flag = RRuleParser.parseWeekdays(repeat, hashSet);
                            // Copies are made only when the rule lists weekdays. Without them the
                            // weekly event is hidden.
                            if (flag) {
                                int interval = RRuleParser.getInt(repeat, "INTERVAL", 0);
                                int count = RRuleParser.getInt(repeat, "COUNT", 0);

                                // makes copies
                                int eventId = cursor.getInt(0);
                                int startDateTime = DateUtils.toKey(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                                String note = cursor.getString(2);
                                boolean hasAlarm = (cursor.getInt(7) == 1);
                                int color = cursor.getInt(8);
                                // With colors on, an event without a color gets light gray. With
                                // colors off the color is 0 for every copy.
                                if (isPlannerColorOn == true) {
                                    if (color == 0) {
                                        color = Color.LTGRAY; // 지정 색 없음
                                    }
                                } else {
                                    color = 0;
                                }

                                String title = cursor.getString(1);
                                title = (title != null) ? ("\u24d6" + title) : titleNone;

                                // Key of day 1. Compared with the start key to see whether the
                                // series began before this month.
                                int tempYearMonthKey = yearMonthKey + 1; // 이번 달 1일
                                int tempMonthKey = DateUtils.toKey(itemYear, itemMonth, itemDay); // 시작일
                                int countedIndex = 0;
                                int index = 0;

                                // 시작날 찾기 및 지나간 반복 개수 카운트
                                calendar.set(itemYear, itemMonth - 1, itemDay);
                                int endTime, day;
                                // When the series began earlier, it is stepped a week at a time up
                                // to day 1 or later, counting past weeks into index. From 20010310
                                // with no interval, viewed in April, the steps reach March 17, 24,
                                // 31 and April 7, so index is 4. With an interval, only every
                                // interval-th step counts.
                                if (tempYearMonthKey > tempMonthKey) {
                                    day = firstWeekday; // SU(1), ..., FR, SA(7)
                                    if ((interval > 0) || (count > 0)) {
                                        do {
                                            if (interval > 0) {
                                                if ((countedIndex++ % interval) == 0) {
                                                    index++;
                                                }
                                            } else {
                                                // interval 없을 때는 count가 기준
                                                index++;
                                            }

                                            calendar.add(Calendar.DATE, 7);
                                        } while (tempYearMonthKey > DateUtils.toKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
                                    }
                                    // endTime is used from here on as the running date key. It
                                    // starts at day 1, or at the start date when the series begins
                                    // this month.
                                    endTime = tempYearMonthKey;
                                } else {
                                    day = calendar.get(Calendar.DAY_OF_WEEK);
                                    endTime = tempMonthKey;
                                }

                                tempMonthKey = yearMonthKey + daysInMonth; // 이번 달 마지막 날
                                // The scan ends at the month's last day key, or at UNTIL when that
                                // comes earlier and is positive.
                                endSum = ((endSum > 0) && (endSum < tempMonthKey)) ? endSum : tempMonthKey;
                                // Once more occurrences have passed than COUNT allows, endTime is
                                // set beyond endSum so the loop below makes no copies.
                                if ((count > 0) && (index > count)) {
                                    // 기간 이내여도 count가 작으면 만들지는 말것
                                    endTime = endSum + 1;
                                }

                                boolean dayFound;
                                CellDayInfo aditem = null;
                                // One pass per day key. day tracks that key's weekday and wraps
                                // from 7 (Saturday) back to 1. The key stays valid because endSum
                                // is never past the month's last day.
                                while (endTime <= endSum) {
                                    dayFound = hashSet.contains(day);
                                    if (day == 7) {
                                        day = 1; // 일주일이 끝나면 일요일로
                                    } else {
                                        day++;
                                    }

                                    if (dayFound) {
                                        if (interval > 0) {
                                            // countedIndex also counts matching weekdays and
                                            // continues from the pre-month walk. With interval 2
                                            // only every second match is kept; the others just
                                            // advance the day.
                                            if ((countedIndex++ % interval) != 0) {
                                                endTime++;
                                                continue;
                                            }
                                        }

                                        if ((count <= 0) || (index < count)) {
                                            // copies this item
                                            aditem = (aditem == null) ? item : new CellDayInfo(id, path);
                                            aditem.rrule = item.rrule;
                                            aditem.allDay = item.allDay;

                                            aditem.startDate = endTime;
                                            // Unpacks the date key and time key into the calendar.
                                            // Key 20010405 with time 93000 gives 2001, month index
                                            // 3, day 5, 09:30:00.
                                            calendar.set(endTime / 10000, endTime % 10000 / 100 - 1, endTime % 100, startDateTime / 10000, startDateTime % 10000 / 100, startDateTime % 100);
                                            // Each copy is a single instant, so its begin and end
                                            // are the same and it stays on one day in reloadItems.
                                            aditem.endMillis = aditem.beginMillis = calendar.getTimeInMillis();
                                            aditem.startTime = startDateTime;

                                            // create personal memo item
                                            DayCellData pma = new DayCellData();
                                            pma.extra = aditem;
                                            pma.startDate = pma.endDate = aditem.startDate;
                                            pma.startTime = pma.endTime = aditem.startTime;

                                            aditem.endDate = aditem.startDate;
                                            aditem.endTime = aditem.startTime;

                                            // move data
                                            pma.groupId = id;
                                            pma.kind = 1;
                                            pma.id = eventId;
                                            pma.title = title;
                                            aditem.description = note;
                                            aditem.marked = hasAlarm;
                                            aditem.color = color;

                                            // Copies are added here as they are made; the row's
                                            // own item is not added again below, because show is
                                            // set to false afterwards.
                                            memoItems.add(pma);

                                            index++;
                                        }
                                    }
                                    endTime++;
                                }
                            }
                            // A weekly event is represented only by the copies above, so the
                            // normal single-entry path is turned off.
                            show = false;
                        } // end of else if (repeat.startsWith("FREQ=WEEKLY"))
                        else {
                            // Repeat frequencies other than yearly, monthly and weekly are not
                            // shown.
                            show = false;
                        }
                    } // end of if (repeat != null)
                    else {
                        // A non-repeating event returned by the time-bounded query is always
                        // considered; an all-day case below can still drop it.
                        show = true;
                    }

                    if (show == true) {

                        // copies this item
                        item.startDate = DateUtils.toKey(itemYear, itemMonth, itemDay);
                        // Reads the time from the calendar, which must still hold beginMillis
                        // here; that is why the monthly branch restores it.
                        item.startTime = DateUtils.toKey(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

                        // create personal memo item
                        DayCellData pma = new DayCellData();
                        pma.extra = item;
                        pma.startDate = pma.endDate = item.startDate;
                        pma.startTime = pma.endTime = item.startTime;

                        if (item.endMillis >= item.beginMillis) {
                            if (item.allDay == true) {
                                // whole day event
                                long diff = (item.endMillis - item.beginMillis);
                                // An all-day event of exactly one day, or of zero length, ends on
                                // its start day. A longer one ends at midnight after its last day,
                                // so one day is subtracted. Start on the 1st and end on the 4th
                                // gives endDate on the 3rd.
                                if ((diff > 0) && (diff != 86400000)) {
                                    // 여러 날에 걸친 종일 event: 끝나는 날은 하루 전
                                    calendar.setTimeInMillis(item.endMillis);
                                    if (diff > 86400000) {
                                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                                    }

                                    item.endDate = DateUtils.toKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                    item.endTime = pma.endTime = DateUtils.toKey(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                                } else {
                                    // A single-day all-day event that began before this month's
                                    // start bound is skipped. In a do-while, continue still runs
                                    // the moveToNext condition.
                                    if (item.beginMillis < smk) {
                                        // 이 달의 1일 이전에 시작 및 끝나는 경우는 제외
                                        continue;
                                    }
                                    item.endDate = item.startDate;
                                    item.endTime = item.startTime;
                                }
                            } else {
                                // 기간
                                calendar.setTimeInMillis(item.endMillis);
                                item.endDate = DateUtils.toKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                item.endTime = pma.endTime = DateUtils.toKey(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            }
                        } else {
                            // totime < fromtime인 경우는 시작일로 처리
                            item.endDate = item.startDate;
                            item.endTime = item.startTime;
                        }

                        // move data
                        pma.groupId = id;
                        pma.kind = 1;
                        pma.id = cursor.getInt(0);
                        String title = cursor.getString(1);
                        pma.title = (title != null) ? ("\u24d6" + title) : titleNone;
                        item.description = cursor.getString(2);
                        item.marked = (cursor.getInt(7) == 1);

                        // Same color rule as the weekly copies: with colors on, 0 becomes light
                        // gray; with colors off, the color is 0.
                        if (isPlannerColorOn == true) {
                            item.color = cursor.getInt(8);
                            if (item.color == 0) {
                                item.color = Color.LTGRAY; // 지정 색 없음
                            }
                        } else {
                            item.color = 0;
                        }

                        memoItems.add(pma);
                    }
                } while (cursor.moveToNext());
            }

            // The cursor is closed after every row is read, including when it had no rows.
            DateUtils.close(cursor);
        }
    }

    /**
     * Returns the UNTIL date as a yyyymmdd integer, taking only the first eight characters, so a
     * value such as one followed by a time part still parses as a date. It returns 0 when the rule
     * has no UNTIL, and passes -1 as parseInt's fallback.
     */
    private int parseUntil(String repeat) {
        int endSum = 0;
        String endText = RRuleParser.getValue(repeat, "UNTIL", null);
        if (endText != null) {
            if (endText.length() > 8) {
                endText = endText.substring(0, 8);
            }

            // rrule date로 parse
            endSum = DateUtils.parseInt(endText, -1);
        }
        return endSum;
    }

    protected void clearDdayItems() {
        // Only empties the per-month entries and the lunar position map; the D-day records are
        // kept for the next month.
        releaseEntries(ddayEntries);
        if ((positionMap != null) && (positionMap.size() > 0)) {
            positionMap.clear();
        }
    }

    protected void releaseDdayItems() {
        // After this, positionMap and ddayRecords are null, and loadDdayItems does nothing for the
        // rest of the activity's life.
        clearDdayItems();

        // prevent further usage
        positionMap = null;

        if (ddayRecords != null) {
            if (!ddayRecords.isEmpty()) {
                for (Object ddayItem : ddayRecords) {
                    DDayItem dr = (DDayItem) ddayItem;
                    dr.release();
                }
                ddayRecords.clear();
            }

            // prevent further usage
            ddayRecords = null;
        }
    }

    // 이번 달 각 날짜의 음력 날짜 표 구성
    private void updateDayTable() {
        // Thirty-one slots cover the longest month; the table is allocated once and reused.
        if (dayInfoTable == null) {
            dayInfoTable = new int[31][];
        }

        // The table is rebuilt only when the month changes, so several lunar D-days in one month
        // share one build.
        if ((currentMonth != cachedMonth) || (currentYear != cachedYear)) {
            cachedYear = currentYear;
            cachedMonth = currentMonth;

            // The lunar date of the month's last day is read from its result: index 1 is the lunar
            // month, 2 the lunar day, 3 the leap flag.
            int[] result = CalendarUtils.toLunarDate(currentYear, currentMonth, daysInMonth);

            // Fills slots backward from the last solar day. If the last day is lunar day 12 in a
            // 30-day month, days 30 to 19 get lunar days 12 to 1, and index stops at day 18.
            int index = daysInMonth - 1, lunarMonth = result[1], leapFlag = result[3];
            for (int day = result[2]; day > 0; day--) {
                dayInfoTable[index] = new int[]{lunarMonth, day, leapFlag};
                if (--index < 0) {
                    break;
                }
            }

            if (index >= 0) {
                // The day just before lunar day 1 belongs to the previous lunar month; its lunar
                // date seeds the second backward fill. In the example that is day 30 - 12 = 18.
                result = CalendarUtils.toLunarDate(currentYear, currentMonth, daysInMonth - result[2]);

                lunarMonth = result[1];
                leapFlag = result[3];
                for (int day = result[2]; day > 0; day--) {
                    dayInfoTable[index] = new int[]{lunarMonth, day, leapFlag};
                    if (--index < 0) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds one D-day entry with no day set yet; loadDdayItems sets the day afterward using the
     * same index.
     */
    private void addDdayItem(DDayItem ddayItem) {
        DayCellData item = new DayCellData();
        item.groupId = ddayItem.dbId;
        item.kind = 3;
        item.extra = ddayItem;
        item.id = 0;

        int diff = ddayItem.getDayDiff();
        // A positive difference gets an explicit plus; a negative one keeps its minus. 5 gives
        // "(D+5)", -3 gives "(D-3)" and 0 gives "(D0)".
        String title = ddayItem.getTitle() + " (D" + ((diff > 0) ? ("+" + diff) : diff) + ")";
        item.title = (title != null) ? ("\u24d3" + title) : "\u24d3-----";

        ddayEntries.add(item);
    }

    /**
     * 이번 달의 d-day/기념일 항목 구성 (반복, 음력 고려)
     */
    protected int loadDdayItems() {

        // 리스트 항목 삭제
        clearDdayItems();

        // check condition
        if ((ddayRecords != null) && (CalendarProvider.isDDayEnabled())) {

            // Kept in step with ddayEntries, because addDdayItem and the add to this list always
            // happen together. The date loop below pairs them by index.
            ArrayList checkedDdayRecords = new ArrayList();

            // The lunar table is built at most once per call, and only if a lunar repeating record
            // exists.
            boolean tableReady = false;
            for (Object regRecord : ddayRecords) {
                DDayItem record = (DDayItem) regRecord;
                // The date array holds the year at index 0 and the month at index 1, as the checks
                // below compare them.
                int[] actDate = record.getDate();

                // pre-processing: check displaying
                if (record.isRepeated() == true) {
                    // A repeating lunar record is looked up in the solar days of this month by
                    // lunar month, day and leap flag. It is listed only if one of them matches.
                    if (record.isLunar() == true) {
                        // 음력 날짜 사용
                        int[] lunarDate = record.getLunarDate();
                        if (tableReady == false) {
                            tableReady = true;
                            updateDayTable();
                        }

                        // check existence
                        int tempDate = -1;
                        for (int index = 0; index < daysInMonth; index++) {
                            if ((dayInfoTable[index] != null) && (dayInfoTable[index][0] == lunarDate[1]) && (dayInfoTable[index][1] == lunarDate[2]) && (dayInfoTable[index][2] == lunarDate[3])) {
                                tempDate = index + 1;
                                break;
                            }
                        }

                        // check target day
                        if (tempDate >= 0) {
                            int[] dateKey = new int[]{currentYear, currentMonth, tempDate};

                            addDdayItem(record);
                            checkedDdayRecords.add(record);
                            positionMap.put(record.dbId, dateKey);
                        }
                        continue;
                    }
                    // A repeating solar record matches on month alone, so it shows every year in
                    // that month.
                    if (actDate[1] == currentMonth) {
                        // 양력 처리
                        addDdayItem(record);
                        checkedDdayRecords.add(record);
                    }
                } else if ((actDate[1] == currentMonth) && (actDate[0] == currentYear)) {
                    // 연도가 다르면 제외해야 함
                    addDdayItem(record);
                    checkedDdayRecords.add(record);
                }
            }

            // 각 항목의 날짜 설정
            if (!ddayEntries.isEmpty()) {
                // The map is used only for lunar records. If a record is not in the map, its own
                // stored date key is used instead.
                boolean hasMap = (positionMap.size() > 0);
                int count = ddayEntries.size(), day;
                DayCellData item;
                DDayItem ddayItem;
                int[] dateKey;
                for (int i = 0; i < count; i++) {
                    item = (DayCellData) ddayEntries.get(i);
                    // Same index as the entry, thanks to the paired adds above.
                    ddayItem = (DDayItem) checkedDdayRecords.get(i);

                    if ((hasMap == true) && (ddayItem.isLunar() == true)) {
                        dateKey = (int[]) positionMap.get(ddayItem.dbId);
                        if (dateKey != null) {
                            day = DateUtils.toKey(dateKey[0], dateKey[1], dateKey[2]); // yyyymmdd
                        } else {
                            day = ddayItem.getDateKey();
                        }
                    } else {
                        day = ddayItem.getDateKey();
                    }

                    item.endDate = day;
                    item.startDate = day;

                    // D-day entries have no time of day.
                    item.endTime = 0;
                    item.startTime = 0;
                }

                return ddayEntries.size();
            }
        }

        return 0;
    }

    /**
     * 현재 y/m에 해당하는 진행중인 할일을 일별로 구성
     */
    protected int loadTodoItems() {

        // Old to-do entries are released before every rebuild, even when to-dos are turned off.
        releaseEntries(todoEntries);

        // 할일을 사용하는 경우
        if ((CalendarProvider.isTodoEnabled() == true)) {
            int smk, emk;

            // query todo memos
            String sql = "SELECT " + "_id, " // 0
                    + "memo_dbid, " // 1
                    + "content, " // 2
                    + "state_conds, " // 3
                    + "repeat_conds, " // 4
                    + "startdatetime, " // 5
                    + "enddatetime FROM submm_todo"; // 6
            Cursor cursor = databaseHelper.query(sql);

            if (cursor != null) {
                // get predefined state strings
                String[] states = ResourceHelper.getStringArray(ResourceIds.todosubmemo_states);

                // Here smk and emk are the first and last day keys of the month, not milliseconds.
                smk = (yearMonthKey + 1);
                emk = (yearMonthKey + daysInMonth);

                Calendar repeatCalendar = null;
                RepeatRule repeatInfo = null;
                TodoInfo todoInfo;
                String state, header;
                int stdDateKey, stdDate[], endDateKey;
                do {
                    // 1. 진행 상태 확인
                    state = cursor.getString(3);
                    // Keeps only rows whose state string has 1 at digit position 2, as read by
                    // getDigit.
                    if (1 != DateUtils.getDigit(state, 2, 0)) {
                        continue;
                    }

                    // 2. 시작/종료일
                    stdDateKey = DateUtils.parseInt(cursor.getString(5).substring(1, 9), 0);
                    // Skips to-dos that start after this month's last day.
                    if (stdDateKey > emk) {
                        // 시작 부분이 아직 아닌 경우
                        continue;
                    }

                    // Eight characters after the first one are read as the yyyymmdd date. Rows
                    // that ended before day 1 are skipped.
                    endDateKey = DateUtils.parseInt(cursor.getString(6).substring(1, 9), 0);
                    if (endDateKey < smk) {
                        // 이미 완료 부분이 지난 경우
                        continue;
                    }

                    // 할일 - date
                    todoInfo = new TodoInfo();
                    todoInfo.id = cursor.getInt(0);
                    todoInfo.memoId = cursor.getInt(1);
                    todoInfo.content = cursor.getString(2);
                    todoInfo.repeatConds = cursor.getString(4);
                    todoInfo.startDate = stdDateKey;
                    todoInfo.endDate = endDateKey;

                    // 할일 - list
                    header = (todoInfo.content != null) ? ("\u24e3" + todoInfo.content) : "\u24e3To-do";

                    // After clipping, both keys lie inside this month, so stepping a key by 1
                    // stays a valid date.
                    stdDateKey = Math.max(stdDateKey, smk);
                    endDateKey = Math.min(endDateKey, emk);
                    stdDate = DateUtils.splitDateKey(stdDateKey);
                    // Shows the clipped range, for example "04.01~04.12".
                    todoInfo.periodText = String.format("%02d.%02d~%02d.%02d", stdDate[1], stdDate[2], endDateKey % 10000 / 100, endDateKey % 100);
                    // Digit 0 of the state string indexes the predefined state names.
                    todoInfo.stateText = states[DateUtils.getDigit(state, 0, 0)];

                    // 할일 - repeat
                    if (todoInfo.repeatConds != null) {
                        // The parser and its calendar are created on the first repeating to-do and
                        // reused for later rows.
                        if (repeatInfo == null) {
                            repeatInfo = new RepeatRule();
                            repeatCalendar = Calendar.getInstance();
                        }

                        repeatInfo.parse(todoInfo.repeatConds);
                        // Mode 1 uses a single repeat unit with an interval. Any other mode uses
                        // the month, day, weekday and week sets handled by computeSkipDays.
                        if (repeatInfo.getMode() == 1) {
                            int unit = repeatInfo.getUnit();
                            long baseMillis = 0L;
                            long dayMillis = 0L;
                            int baseWeek = -1;
                            int anchorKey = 0;
                            boolean skip = false;

                            switch (unit) {
                                case 1: // day repeat
                                    // For day repeats, the distance is measured from the original
                                    // start. Start 20010328 with interval 3, viewed in April:
                                    // April 1 is 4 days away and skipped, April 3 is 6 days away
                                    // and kept.
                                    if (stdDateKey != todoInfo.startDate) {
                                        int[] baseDate = DateUtils.splitDateKey(todoInfo.startDate);
                                        repeatCalendar.set(baseDate[0], baseDate[1] - 1, baseDate[2]);
                                        baseMillis = repeatCalendar.getTimeInMillis();
                                    }

                                    repeatCalendar.set(stdDate[0], stdDate[1] - 1, stdDate[2]);
                                    dayMillis = repeatCalendar.getTimeInMillis();
                                    if (stdDateKey == todoInfo.startDate) {
                                        baseMillis = dayMillis;
                                    }
                                    anchorKey = stdDateKey;
                                    break;
                                case 2: // week
                                    // Weekly repeats take their week number from the original
                                    // start date, and the calendar is later moved to the clipped
                                    // start.
                                    int[] weekBase = stdDate;
                                    if (stdDateKey != todoInfo.startDate) {
                                        weekBase = DateUtils.splitDateKey(todoInfo.startDate);
                                    }
                                    repeatCalendar.set(weekBase[0], weekBase[1] - 1, weekBase[2]);
                                    baseWeek = repeatCalendar.get(Calendar.WEEK_OF_YEAR);
                                    anchorKey = todoInfo.startDate;
                                    break;
                                case 3: // month
                                case 4:
                                case 5: {
                                    int ct = repeatInfo.getMonthInterval();
                                    if (ct > 1) {
                                        // A month interval is checked by the whole-month distance
                                        // across years. Example: a start in November with an
                                        // interval of 2 gives 2 in January of the next year, which
                                        // divides evenly and so matches.
                                        int diff = Math.abs((currentYear - todoInfo.startDate / 10000) * 12 + currentMonth - (todoInfo.startDate % 10000 / 100));
                                        // A distance of 0 is the start month itself, which always
                                        // passes.
                                        if ((diff != 0) && ((diff % ct) != 0)) {
                                            skip = true;
                                        }
                                    }
                                    break;
                                }
                                case 6: // year (현재 달이 반복 달인 경우에만)
                                case 7:
                                    // A yearly unit is shown only in its repeat month, and then
                                    // only in years a whole number of intervals from the start.
                                    // Interval 2 from 2000 keeps 2002 and skips 2001.
                                    if (currentMonth == repeatInfo.getMonth()) {
                                        int ct = repeatInfo.getYearInterval();
                                        if (ct > 1) {
                                            int diff = Math.abs(currentYear - (todoInfo.startDate / 10000));
                                            if ((diff != 0) && ((diff % ct) != 0)) {
                                                skip = true;
                                            }
                                        }
                                    } else {
                                        skip = true;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            if (skip == false) {
                                // The day unit already left the calendar on the clipped start. The
                                // week unit left it on the original start. Units 3 to 7 never set
                                // it, so it is moved to the clipped start for them.
                                if (anchorKey != stdDateKey) {
                                    repeatCalendar.set(stdDate[0], stdDate[1] - 1, stdDate[2]);
                                }

                                // apply data
                                for (; stdDateKey <= endDateKey; stdDateKey++) {
                                    boolean save;
                                    switch (unit) {
                                        case 1: {
                                            int ct = repeatInfo.getDayInterval();
                                            if (ct > 0) {
                                                if (ct == 1) {
                                                    save = true;
                                                } else {
                                                    // Days before the base count as matches; otherwise
                                                    // the whole-day distance must be a multiple of the
                                                    // interval. dayMillis advances only in this branch,
                                                    // because an interval of 1 never reads it.
                                                    save = ((dayMillis - baseMillis) <= 0L)
                                                            || ((((dayMillis - baseMillis) / 86400000L) % ct) == 0L);
                                                    dayMillis += 86400000L;
                                                }
                                            } else {
                                                save = false;
                                            }
                                            break;
                                        }
                                        case 2:
                                            save = matchesWeeklyRepeat(repeatInfo, baseWeek, repeatCalendar);
                                            repeatCalendar.add(Calendar.DATE, 1);
                                            break;
                                        case 3:
                                        case 6:
                                            // Matches the set day of the month.
                                            save = (repeatInfo.getDayOfMonth() == stdDateKey % 100);
                                            break;
                                        case 4:
                                            // Uses the clipped end. With end 20010420 and 2 days
                                            // before the end, only 20010418 matches.
                                            save = (endDateKey - repeatInfo.getDaysBeforeEnd() == stdDateKey);
                                            break;
                                        case 5:
                                        case 7:
                                            // Matches the nth week of the month together with the
                                            // weekday, both read from the calendar for this key.
                                            save = (repeatInfo.getWeekOfMonth() == repeatCalendar.get(Calendar.WEEK_OF_MONTH))
                                                    && (repeatInfo.getDayOfWeek() == repeatCalendar.get(Calendar.DAY_OF_WEEK));
                                            repeatCalendar.add(Calendar.DATE, 1);
                                            break;
                                        default:
                                            save = false;
                                            break;
                                    }

                                    if (save == true) {
                                        addTodoItem(todoInfo, header, stdDateKey);
                                    }
                                }
                            }
                        } else {
                            // The clipped keys go in as the range; the returned flags are indexed
                            // from day 1, which is why the day key is smk plus the index.
                            boolean[] skipDays = computeSkipDays(repeatInfo, stdDateKey, endDateKey, repeatCalendar);
                            if (skipDays != null) {
                                for (int index = 0; index < daysInMonth; index++) {
                                    if (skipDays[index] == false) {
                                        addTodoItem(todoInfo, header, smk + index);
                                    }
                                }
                            }
                        }
                    } else {
                        // repeat 아닌 item
                        for (; stdDateKey <= endDateKey; stdDateKey++) {
                            addTodoItem(todoInfo, header, stdDateKey);
                        }
                    }
                } while (cursor.moveToNext());

                DateUtils.close(cursor);
                return todoEntries.size();
            }
        }

        return 0;
    }

    protected void addTodoItem(TodoInfo itemInfo, String text, int day) {
        DayCellData item = new DayCellData();
        item.id = itemInfo.memoId;
        item.groupId = itemInfo.id;
        item.kind = 2;
        item.extra = itemInfo;

        item.title = text;
        item.endDate = day;
        item.startDate = day;

        todoEntries.add(item);
    }

    /**
     * 반복 조건(월, 일, 요일, 주)에 맞지 않는 날을 true로 표시한 배열 반환<br>
     * 반복 월이 지정되어 있고 현재 달이 포함되지 않으면 null
     */
    private boolean[] computeSkipDays(RepeatRule todoInfo, int smk, int emk, Calendar calendar) {

        // Process 1. 반복된 월별: 현재 달과 비교
        boolean[] conds = todoInfo.getMonths();
        // The months array starts at month 1 in slot 0. If any month is set and the current one is
        // not, the to-do is not shown this month.
        boolean hasMonth = false, monthMatched = false;
        for (int value = 0, month = 1; value < 12; value++, month++) {
            if (conds[value] == true) {
                hasMonth = true;
                if (month == currentMonth) {
                    monthMatched = true;
                    break;
                }
            }
        }

        // 반복해야 하지만, 현재 달이 아닌 경우 skip
        if ((hasMonth == true) && (monthMatched == false)) {
            return null;
        }

        // One flag per day, indexed by day minus one; true means the day is left out.
        boolean[] hasRepeat = new boolean[daysInMonth];

        // 요청한 기간 밖의 날은 제외
        int day = (smk % 100 - 1);
        for (int value = 0; value < day; value++) {
            hasRepeat[value] = true;
        }

        // Days after the clipped end are left out. End 20010420 gives last index 19, so slots 20
        // onward are set.
        int last = (emk % 100 - 1);
        for (int value = (last + 1); value < daysInMonth; value++) {
            hasRepeat[value] = true;
        }

        // Process 2. 반복된 일별
        conds = todoInfo.getDays();
        boolean found = false;
        // The day-of-month rule applies only when at least one day is set; otherwise every day
        // passes this step.
        for (int value = 0; value < daysInMonth; value++) {
            if (conds[value] == true) {
                found = true;
                break;
            }
        }

        if (found == true) {
            // This loop includes `last`, so the end day is checked against the day-of-month
            // list. The weekday loop below includes it too.
            for (int value = day; value <= last; value++) {
                if (conds[value] == false) {
                    hasRepeat[value] = true;
                }
            }
        }

        // Process 3. 반복된 요일별
        conds = todoInfo.getWeekdays();
        found = false;
        for (int value = 0, length = conds.length; value < length; value++) {
            if (conds[value] == true) {
                found = true;
                break;
            }
        }

        // The calendar parameter is the repeatCalendar from loadTodoItems and hides the field of
        // the same name. Its weekday is turned into 0 for Sunday up to 6 for Saturday to index the
        // weekday flags.
        if (found == true) {
            calendar.set(currentYear, currentMonth - 1, day + 1);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            for (int value = day; value <= last; value++) {
                if (conds[weekday] == false) {
                    hasRepeat[value] = true;
                }

                // The weekday wraps from Saturday (6) back to Sunday (0) as the scan moves through
                // the range.
                if (weekday == 6) {
                    weekday = 0;
                } else {
                    weekday++;
                }
            }
        }

        // Process 4. 반복된 주별
        conds = todoInfo.getWeeks(); // 첫 주는 0번째 요소
        found = false;
        for (int value = 0; value < 6; value++) {
            if (conds[value] == true) {
                found = true;
                break;
            }
        }

        if (found == true) {
            // Sets the minimum to 1 so that the week holding day 1 is week 1 of the month; the
            // caller's setting is restored afterward.
            int minDays = calendar.getMinimalDaysInFirstWeek();
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.set(currentYear, currentMonth - 1, 1);
            for (int value = 0; value < daysInMonth; value++) {
                // WEEK_OF_MONTH minus one indexes the week flags; days outside the range are
                // already set, so checking them again changes nothing.
                if (conds[calendar.get(Calendar.WEEK_OF_MONTH) - 1] == false) {
                    hasRepeat[value] = true;
                }
                calendar.add(Calendar.DATE, 1);
            }
            calendar.setMinimalDaysInFirstWeek(minDays);
        }

        return hasRepeat;
    }

    // 주 단위 반복: 요일과 주 간격 확인
    private boolean matchesWeeklyRepeat(RepeatRule todoInfo, int baseWeek, Calendar dayCalendar) {
        // Matches when the weekday is the rule's weekday and the week-of-year distance from the
        // base week is a multiple of the interval. With base week 10 and interval 2, week 12
        // matches and week 11 does not.
        boolean matched = false;
        if (todoInfo.getDayOfWeek() == dayCalendar.get(Calendar.DAY_OF_WEEK)) {
            int ct = todoInfo.getWeekInterval();
            int week = dayCalendar.get(Calendar.WEEK_OF_YEAR) - baseWeek;
            if ((week == 0) || ((week % ct) == 0)) {
                matched = true;
            }
        }

        return matched;
    }

    /**
     * Moving past December rolls over to January of the next year; setYearMonth then recomputes
     * the keys and refreshes.
     */
    @Override
    public void nextMonth() {
        if (currentMonth == 12) {
            currentMonth = 1;
            currentYear++;
        } else {
            currentMonth++;
        }

        setYearMonth(currentYear, currentMonth);
    }

    /**
     * Moving back from January rolls over to December of the previous year before reloading.
     */
    @Override
    public void prevMonth() {
        if (currentMonth == 1) {
            currentMonth = 12;
            currentYear--;
        } else {
            currentMonth--;
        }

        setYearMonth(currentYear, currentMonth);
    }

    @Override
    public void changeYearMonth(int year, int month, int day) {
        // Reloads only when the month actually changes, then scrolls to the requested day in the
        // current rows.
        if ((currentMonth != month) || (currentYear != year)) {
            setYearMonth(year, month);
        }

        // With no row for the day, position 0 is used and the list scrolls to the top if needed.
        int position = findPositionForDay(day, 0);
        int start = scheduleList.getFirstVisiblePosition();
        int end = scheduleList.getLastVisiblePosition();

        // A row above the visible window is selected directly. A row at or below the last visible
        // one is selected so it lands near the bottom: start 10, end 15 and position 20 select 16.
        if (position < start) { // scroll up to top
            scheduleList.setSelection(position);
        } else if (position >= end) { // scroll down to bottom
            scheduleList.setSelection((position + 1) - (end - start));
        }
    }

    /**
     * Scans from the last row backward and returns the highest index whose day is at least the
     * requested one. Row days 30, 20, 10, 5 with day 12 give index 1. Returns the default when no
     * row qualifies.
     */
    private final int findPositionForDay(int day, int defaultPosition) {
        int position = defaultPosition;

        for (int i = (listItems.size() - 1); i >= 0; i--) {
            if (day <= ((MemoLine) listItems.get(i)).day) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Jumps to today's date, reloading first if another month is shown.
     */
    @Override
    public void selectToday() {
        changeYearMonth(ProStatus.todayYear, ProStatus.todayMonth, ProStatus.todayDay);
    }

    /**
     * The dialog reports whether a reload is needed; only then are the rows rebuilt.
     */
    @Override
    public void onFilterChanged(boolean reloaded) {
        if (reloaded == true) {
            // reload all events
            refresh();
        }
    }

    /**
     * The picked date, with a fourth value of 0, opens the memo editor for a new memo on that day.
     */
    @Override
    public void onDateSet(int year, int month, int day, boolean isLunar, boolean isLeapMonth) {
        // open linked page
        AmznMemoActivity.startWithDate(this, new int[]{year, month, day, 0});
    }

    @Override
    public void onCancelled() {
    }
}
