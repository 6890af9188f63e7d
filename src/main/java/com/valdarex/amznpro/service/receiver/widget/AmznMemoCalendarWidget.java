/*
 * Draws a month calendar into home-screen widgets by building a header view and a month-grid view
 * off screen, filling their per-day slots with entries for the shown year and month, and pushing
 * the two rendered bitmaps through RemoteViews. onReceive maps the broadcast action to a month
 * step, stores the shown year and month in the default shared preferences and calls onUpdate.
 * onUpdate runs initialize, then refreshCalendar (which calls fillDayCells and the load methods),
 * then releaseResources, in that order, so the views and entry lists exist only for one pass.
 * Entries come from calendar-provider instances (weekly and daily rules are expanded here), lunar
 * data, D-day items, to-do rows and the category loader, merged into one sorted list. Static
 * fields keep the one-time setup and the self-rearming refresh alarm, while instance fields carry
 * the state of a single pass.
 */
package com.valdarex.amznpro.service.receiver.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.valdarex.amznpro.R;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar.CalendarProvider;
import com.valdarex.model.calendar.CellDayInfo;
import com.valdarex.model.calendar.LunarData;
import com.valdarex.model.calendar.TodoInfo;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.memo.style.DayCellData;
import com.valdarex.model.i.b.d.alarm.RepeatRule;
import com.valdarex.model.alarm.CategoryManager;
import com.valdarex.model.calendar.DayCellComparator;
import com.valdarex.model.group.Group;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.RRuleParser;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.dday.DDayManager;
import com.valdarex.view.calendar.AmznDatePageControlView;
import com.valdarex.view.calendar.MonthGridView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarAllView;
import com.valdarex.view.calendar.kind.AmznMemoCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.TimeZone;

public class AmznMemoCalendarWidget extends AppWidgetProvider {

    /**
     * Static, so the global setup in initialize runs once per process; it is also redone whenever
     * DisplayUtils.ready is false.
     */
    protected static boolean initialized = false;
    /**
     * Read from ResourceHelper during the one-time setup; when false, lunarEvents is never
     * allocated and loadLunarEvents is not called.
     */
    protected static boolean lunarEnabled = false;
    /**
     * Pixel width that cell titles are ellipsized to: the day cell width minus 7 dp, computed once
     * in initialize.
     */
    protected static int cellTitleWidth = 0;
    /**
     * Read from boolean option 24 on each initialize and passed to both the calendar view and the
     * header view.
     */
    protected static boolean useCompactLayout = false;
    /**
     * Refresh period in milliseconds; 0 means it has not yet been read from preferences in this
     * process, which forces a read in scheduleUpdate.
     */
    protected static long updateIntervalMs = 0;
    /**
     * Time of the last preferences read of the interval, so that read happens at most every 5
     * minutes unless forced.
     */
    protected static long lastUpdateTime;
    /**
     * The single outstanding refresh alarm; it is static so cancelAlarm can reach it from any
     * receiver instance in the same process.
     */
    protected static PendingIntent updatePendingIntent;
    protected static AlarmManager alarmManager;
    private static int timeZoneOffset;

    // 월간달력 계산용 정보
    protected int daysInMonth;
    /**
     * First and last day keys of the shown month, set by loadRecurringEvents before any rows are
     * read and compared against UNTIL dates and occurrence keys; for March 2024 they are 20240301
     * and 20240331.
     */
    protected int monthStartDate;
    protected int monthEndDate;
    /**
     * Calendar.DAY_OF_WEEK of the 1st (1 is Sunday, 7 is Saturday), the weekday a weekly rule
     * starts stepping from when its series began before this month.
     */
    protected int firstWeekday;
    /**
     * Indexed by solar day minus one; each entry is {lunar month, lunar day}. It is allocated with
     * 31 rows only when D-day items exist, and computeLunarDates fills it.
     */
    protected int[][] lunarDates;

    // 달력위젯 날짜정보
    protected int year;
    protected int month;
    protected int today;
    /**
     * year * 10000 + month * 100, so adding a day number gives that day's key: 2024 and 3 give
     * 20240300, and day 15 is 20240315.
     */
    protected int yearMonthKey;

    /**
     * Taken from bit value 8 of integer option 1; when set, titles of important entries are
     * replaced by a fixed mask.
     */
    protected boolean hideTitles = false;
    /**
     * Set by onReceive when the user steps to another month, so the next onUpdate skips its
     * 5-second throttle once.
     */
    protected boolean monthChanged;

    // remote views 관련 변수들
    protected LinearLayout layoutContainer;
    /**
     * Its drawing cache becomes the header bitmap, and calendarView's off-screen bitmap becomes
     * the content bitmap.
     */
    protected AmznDatePageControlView headerView;
    protected AmznMemoCalendarAllView calendarView;

    // calendar 관련 항목들
    private Group dataSource;
    protected Calendar calendar;
    protected CategoryManager eventLoader;
    /**
     * Merged list of DayCellData for the shown month, sorted by DayCellComparator when extra
     * sources contribute; fillDayCells reads it in three passes.
     */
    protected ArrayList events;
    protected int eventCount;
    protected ArrayList recurringEvents;
    protected ArrayList lunarEvents;
    protected ArrayList dDayItems;
    /**
     * Maps a D-day item's dbId to the solar {year, month, day} on which its repeating lunar date
     * falls in the shown month.
     */
    protected SparseArray dDayStartDates;
    protected ArrayList dDayEvents;
    protected ArrayList todoEvents;

    /**
     * Target of the prev, current and next button broadcasts; onUpdate sets it to this class when
     * it is still null.
     */
    protected Class widgetClass;

    /**
     * Cancels any pending refresh alarm and arms a one-shot RTC alarm that broadcasts the refresh
     * action to the intent's target after updateIntervalMs. The interval is reloaded from
     * preferences when it was never read, when force is set, or when the last read is over 5
     * minutes old. A stored value under 30000 ms is replaced by the 1800000 ms default, so a
     * stored 10000 gives a 30-minute period. The alarm is one-shot, so the chain continues only
     * because onReceive calls this again when the refresh broadcast arrives.
     */
    private void scheduleUpdate(Context context, Intent intent,
                                boolean force) {
        cancelAlarm();
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(
                    Context.ALARM_SERVICE);
        }

        String requestedAction = "com.valdarex.service.receiver.widget.AmznCalendarWidget.ACTION_UPDATE_REFRESH";
        // The action begins with the ACTION_UPDATE prefix that onReceive tests and ends with none
        // of _NEXT, _PREV or _CURR, so the broadcast redraws without moving the month and
        // reschedules unforced.
        intent.setAction(requestedAction);
        final long now = System.currentTimeMillis();
        if (updateIntervalMs == 0 || force ||
                now - lastUpdateTime > 5 * 60 * 1000) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    context);
            updateIntervalMs = prefs.getLong(
                    "calendar_widget_update_intervalms",
                    1800000L);
            if (updateIntervalMs < 30000L) {
                updateIntervalMs = 1800000L;
            }
            lastUpdateTime = now;
        }

        // Built after cancelAlarm has cancelled the previous token, so this is a fresh
        // PendingIntent, which the static field keeps for the next cancel.
        updatePendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, 0);
        long nextUpdate = now + updateIntervalMs;
        // RTC is wall-clock time and does not wake the device; a broadcast that comes due while
        // the device sleeps goes out when it next wakes.
        alarmManager.set(AlarmManager.RTC, nextUpdate, updatePendingIntent);
    }

    /**
     * Cancels both the PendingIntent token and the alarm holding it. It does nothing when no alarm
     * was set in this process, since both fields are static and start null.
     */
    private void cancelAlarm() {
        if (updatePendingIntent != null) {
            updatePendingIntent.cancel();
            if (alarmManager != null) {
                alarmManager.cancel(updatePendingIntent);
            }
        }
    }

    /**
     * Handles the widget's own update actions and the system update and options-changed actions:
     * it computes a month step, stores the resulting year and month, and redraws the widgets of
     * this provider class. The disabled action cancels the alarm, and anything else goes to the
     * superclass. Suffix _NEXT steps +1 and _PREV steps -1. _CURR shows a toast and forces an
     * interval reload, and any other matching action reschedules without forcing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.startsWith("com.valdarex.service.receiver.widget.AmznCalendarWidget.ACTION_UPDATE") ||
                action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {

            int offset;
            if (action.endsWith("_NEXT")) {
                offset = 1;
            } else if (action.endsWith("_PREV")) {
                offset = -1;
            } else if (action.endsWith("_CURR")) {
                final String refreshing = context.getResources().getString(R.string.word_update);
                ToastUtil.show(
                        context, refreshing + "..", 17);
                // 지연값 설정
                scheduleUpdate(context, intent, true);
                offset = 0;
            } else {
                // This branch also covers the system update and options-changed actions and the
                // alarm's _REFRESH action, so each of them re-arms the refresh alarm.
                scheduleUpdate(context, intent, false);
                offset = 0;
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();

            // A step starts from the stored month rather than the fields, since a receiver
            // instance is not kept between broadcasts. January with _PREV becomes December of the
            // year before, and December with _NEXT becomes January of the next year.
            if (offset != 0) {
                monthChanged = true;
                year = prefs.getInt("YEAR_WIDGET_CAL",
                        ProStatus.currentYear);
                month = prefs.getInt("MONTH_WIDGET_CAL",
                        ProStatus.currentMonth);
                if (offset == -1) {
                    if (month == 1) {
                        year--;
                        month = 12;
                    } else {
                        month--;
                    }
                } else if (offset == 1) {
                    if (month == 12) {
                        year++;
                        month = 1;
                    } else {
                        month++;
                    }
                }
            } else {
                monthChanged = false;
                // A new instance starts with year and month at 0, so a refresh without a step
                // falls back to the current date from ProStatus.
                if (year == 0 || month == 0) {
                    year = ProStatus.currentYear;
                    month = ProStatus.currentMonth;
                }
            }
            // Written back even when unchanged; commit writes synchronously, so the stored month
            // is in place before onUpdate runs.
            editor.putInt("YEAR_WIDGET_CAL", year);
            editor.putInt("MONTH_WIDGET_CAL", month);
            editor.commit();

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(
                    context, getClass());
            // Redraws all widget ids of the runtime class, not only the one named in the click
            // intent's extra.
            onUpdate(context, appWidgetManager,
                    appWidgetManager.getAppWidgetIds(thisWidget));
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            cancelAlarm();
        } else {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // The intent names this class explicitly, so alarm broadcasts go to it even when a
        // subclass is the one enabled.
        Intent intent = new Intent(context, AmznMemoCalendarWidget.class);
        scheduleUpdate(context, intent, true);
    }

    /**
     * Probes access by querying the calendars table of the calendar provider. A SecurityException
     * returns false, and any other exception falls back to a READ_CALENDAR grant check. A query
     * that returns without throwing counts as permitted.
     */
    private boolean hasCalendarPermission(Context context) {
        String[] events = {"_id", "name"};
        Uri calendarURI = Uri.parse("content://com.android.calendar/calendars");

        try {
            context.getContentResolver().query(calendarURI, events, null, null, null);
        } catch (Exception e) {
            // java.lang.SecurityException: Permission Denial
            if (e instanceof SecurityException) {
                return false;
            }
            final int readCalendarPermission = ContextCompat
                    .checkSelfPermission(context, "android.permission.READ_CALENDAR");
            if (readCalendarPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Throttles and rebuilds the widget images. Without calendar access it returns at once and
     * leaves the widgets as they were, and any exception is logged and ends the pass. The calendar
     * is drawn once, and the same header and content bitmaps are set on each widget id, each with
     * its own click intents.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        if (!hasCalendarPermission(context)) {
            return;
        }

        try {

            // Must run before the throttle check and refreshCalendar, since it restores year and
            // month and creates the views, lists and loaders they use.
            initialize(context);

            long now = System.currentTimeMillis();
            final long lastRefreshTime = Preferences
                    .getLong("calwidget_update_last_time", 0L);
            // A month step forces a redraw once; otherwise a redraw within 5000 ms of the last
            // stored time is skipped. With a stored time of t, a broadcast at t + 3000 returns
            // here and one at t + 6000 draws.
            if (monthChanged) {
                monthChanged = false;
            } else if (now - lastRefreshTime <= 5000L) {
                // 최근에 갱신했으면 건너뜀
                return;
            }

            // Read before refreshCalendar runs, since fillDayCells uses hideTitles while filling
            // the cells.
            int widgetFlag = Preferences.getIntOption(1, 0);
            hideTitles = (widgetFlag & 8) != 0;

            // 위젯 정보 로드
            refreshCalendar(context);

            if (widgetClass == null) {
                widgetClass = AmznMemoCalendarWidget.class;
            }

            final String pkgName = context.getPackageName();
            final String widgetClassName = getClass().getName();

            for (int widgetId : appWidgetIds) {
                // Records which provider class last drew this widget, under a key built from a
                // fixed prefix and the widget id; the key is rewritten only when the class name
                // differs.
                String widgetKey = "5554018128_" + widgetId;
                String existingClassName = Preferences.getString(widgetKey, null);
                if (existingClassName == null || !widgetClassName.equals(existingClassName)) {
                    Preferences.putString(widgetKey, widgetClassName, false);
                }
                Preferences.commit();

                RemoteViews remoteViews = new RemoteViews(pkgName, R.layout.widget_calendar_layout);

                // Null only when initialize did not build the off-screen views; a bare layout with
                // no images or click handlers is then pushed.
                if (layoutContainer != null) {
                    // headerView has drawing caching enabled at the end of initialize, so this
                    // returns its rendered content, or null when it could not be drawn.
                    Bitmap bitmap = headerView.getDrawingCache();
                    if (bitmap != null) {
                        remoteViews.setImageViewBitmap(R.id.calendar_widget_header_imgview,
                                bitmap);
                    }

                    bitmap = calendarView.getOffScreenBitmap();
                    if (bitmap != null) {
                        remoteViews.setImageViewBitmap(R.id.calendar_widget_content_imgview,
                                bitmap);
                    }

                    // The three month buttons all use request code 0 and no flags; their different
                    // actions keep them as separate PendingIntents, and onReceive tells them apart
                    // by the suffix.
                    Intent intent = new Intent(context, widgetClass);
                    String requestedAction = "com.valdarex.service.receiver.widget.AmznCalendarWidget.ACTION_UPDATE_PREV";
                    intent.setAction(requestedAction);
                    intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    PendingIntent pendingIntent = PendingIntent
                            .getBroadcast(context, 0, intent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.btnPrevMonth, pendingIntent);

                    intent = new Intent(context, widgetClass);
                    requestedAction = "com.valdarex.service.receiver.widget.AmznCalendarWidget.ACTION_UPDATE_CURR";
                    intent.setAction(requestedAction);
                    intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    // One PendingIntent serves both the header image and the refresh button, so
                    // either one redraws the current month with a forced interval reload.
                    PendingIntent updateCurrPendingIntent = PendingIntent
                            .getBroadcast(context, 0, intent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.calendar_widget_header_imgview,
                            updateCurrPendingIntent);
                    remoteViews.setOnClickPendingIntent(R.id.calendar_refresh_button,
                            updateCurrPendingIntent);

                    // Opens the app's launch activity with the shown year and month as extras. The
                    // action carries the current time plus a per-widget increment, and
                    // FLAG_UPDATE_CURRENT replaces older extras, so a widget's click carries the
                    // month it now shows.
                    Intent launchIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra("launch_action", 5);
                    launchIntent.putExtra("launch_widget_kind", 1);
                    launchIntent.putExtra("year_calendar_widget", year);
                    launchIntent.putExtra("month_calendar_widget", month);
                    requestedAction = "CALENDAR_CURRMONTH_" + now;
                    now++;
                    launchIntent.setAction(requestedAction);
                    PendingIntent pendingCalIntent = PendingIntent.getActivity(
                            context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    remoteViews.setOnClickPendingIntent(
                            R.id.calendar_widget_content_imgview, pendingCalIntent);

                    intent = new Intent(context, widgetClass);
                    requestedAction = "com.valdarex.service.receiver.widget.AmznCalendarWidget.ACTION_UPDATE_NEXT";
                    intent.setAction(requestedAction);
                    intent.putExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    pendingIntent = PendingIntent
                            .getBroadcast(context, 0, intent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.btnNextMonth, pendingIntent);
                }

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }

            // Stored only after every widget was updated, so a pass that threw is not counted by
            // the throttle.
            Preferences.putLong("calwidget_update_last_time",
                    now, true);

            // The bitmaps were already handed to the widget manager, so the views, lists and
            // loaders are released before the next broadcast.
            releaseResources();

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Drops the off-screen view tree: the container is replaced by BitmapRecycler.recycle's return
     * value, the header reference is cleared, and the calendar view is disposed.
     */
    private void releaseLayout() {
        layoutContainer = (LinearLayout) BitmapRecycler.recycle(layoutContainer);
        headerView = null;

        if (calendarView != null) {
            calendarView.dispose();
            calendarView = null;
        }
    }

    /**
     * Cancels the refresh alarm and frees the per-pass lists and loaders. It then removes the
     * stored year and month, so a widget placed later starts from the current month.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        cancelAlarm();

        releaseLayout();

        if (events != null) {
            for (Object e : events) {
                ((DayCellData) e).release();
            }
            events.clear();
            events = null;
        }

        if (eventLoader != null) {
            eventLoader.release();
            eventLoader = null;
        }

        clearRecurringEvents();

        calendar = null;

        if (lunarEvents != null) {
            recycleEvents(lunarEvents);
        }

        releaseDDayItems();

        recycleEvents(todoEvents);
        todoEvents = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("YEAR_WIDGET_CAL");
        editor.remove("MONTH_WIDGET_CAL");
        editor.commit();

        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Does the process-wide setup once, then prepares a single pass. It restores year and month,
     * resets the entry lists, loads D-day items, creates the category loader, and lays out the
     * off-screen header and calendar views at screen width.
     */
    private void initialize(Context context) {

        // 초기화
        if (!initialized || !DisplayUtils.ready) {

            // The order below matters: display metrics and resources are set before the database,
            // preferences and calendar lists, and the calendar view classes are initialized before
            // their cell width is read for cellTitleWidth.
            Resources r = context.getResources();

            // 디스플레이 설정
            DisplayUtils.init(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), r);

            ResourceHelper.init(r);

            DatabaseHelper.getInstance(context);
            Preferences.init(context);

            ProStatus.refresh();

            ResourceHelper.prepareStrings();
            ResourceHelper.prepareColors();

            CalendarProvider.init(context);
            CalendarProvider.loadCalendars();

            AmznMemoCalendarView.initilize();
            AmznMemoCalendarAllView.initilize();

            lunarEnabled = ResourceHelper.isLunarEnabled();
            timeZoneOffset = TimeZone.getDefault().getRawOffset();
            // Example: a cell width of 150 px, with 7 dp converting to 21 px, gives a title width
            // of 129 px.
            cellTitleWidth = AmznMemoCalendarView.sDayCellWidth - DisplayUtils.dpToPx(7f);

            initialized = true;
        }

        // A new instance has month 0. The month then comes from the Preferences store, and when
        // none is stored the current year and month are saved there.
        if (month == 0) {
            month = Preferences.getInt("MONTH_WIDGET_CAL", 0);
            if (month == 0) {
                year = ProStatus.currentYear;
                month = ProStatus.currentMonth;
                Preferences.putInt("YEAR_WIDGET_CAL", year, false);
                Preferences.putInt("MONTH_WIDGET_CAL", month, true);
            } else {
                year = Preferences.getInt("YEAR_WIDGET_CAL", ProStatus.currentYear);
            }
        }

        // Today's day number, passed to the calendar view together with the shown year and month.
        today = ProStatus.currentDay;
        yearMonthKey = year * 10000 + month * 100;

        // Days in the shown month; it bounds the to-do range, the lunar table and the skip masks.
        daysInMonth = CalendarUtils.getDaysInMonth(year, month);

        // 데이터소스
        dataSource = GroupRepository.getInstance(context).getDefaultGroup();

        // New lists are made for each pass. lunarEvents is created only when lunar display is on
        // and stays null otherwise.
        recurringEvents = new ArrayList();
        todoEvents = new ArrayList();
        dDayEvents = new ArrayList();
        if (lunarEnabled) {
            lunarEvents = new ArrayList();
        }

        DDayManager dDayMgr = DDayManager.getInstance(context);
        dDayMgr.prepare();
        dDayMgr.loadItems();

        // The manager's items are copied and its list cleared. dDayStartDates and lunarDates are
        // allocated only when items exist, and loadDDayEvents returns 0 when dDayItems is null.
        ArrayList items = dDayMgr.getItems();
        if (items != null && !items.isEmpty()) {
            dDayItems = new ArrayList();
            dDayItems.addAll(items);
            items.clear();
            dDayStartDates = new SparseArray();
            lunarDates = new int[31][];
        }

        CalendarProvider.refresh();

        calendar = Calendar.getInstance();

        eventLoader = new CategoryManager(context);

        // The views are never attached to a window, so they are measured and laid out by hand.
        // They are stacked vertically: the header at MonthGridView.totalHeight, then the calendar
        // at screen width and AmznMemoCalendarView.sCalendarHeight.
        layoutContainer = new LinearLayout(context);
        layoutContainer.setOrientation(LinearLayout.VERTICAL);

        useCompactLayout = Preferences.getBooleanOption(24, false);

        calendarView = new AmznMemoCalendarAllView(context, useCompactLayout);
        calendarView.updateCurrentYearMonth(year, month, today);

        headerView = new AmznDatePageControlView(context,
                null, 2, useCompactLayout);
        calendarView.setCalendarHeaderView(headerView);

        // The header's go-date and go-today icons are hidden; in the widget, the header image is
        // wired to the current-month refresh instead.
        View viewAsMonth = headerView.findViewById(R.id.imgGoDate);
        viewAsMonth.setVisibility(View.GONE);

        viewAsMonth = headerView.findViewById(R.id.imgGoToday);
        viewAsMonth.setVisibility(View.GONE);

        layoutContainer.addView(headerView,
                LinearLayout.LayoutParams.FILL_PARENT, MonthGridView.totalHeight);

        layoutContainer.addView(calendarView,
                DisplayUtils.screenWidth, AmznMemoCalendarView.sCalendarHeight);

        int totalHeight = MonthGridView.totalHeight + AmznMemoCalendarView.sCalendarHeight;
        // The sizes go into measure as raw pixel values, and layout places the container at the
        // origin with the summed height.
        layoutContainer.measure(
                DisplayUtils.screenWidth, totalHeight);
        layoutContainer.layout(0, 0, DisplayUtils.screenWidth, totalHeight);

        // Needed so that getDrawingCache in onUpdate returns the header's rendered bitmap.
        headerView.setDrawingCacheEnabled(true);
    }

    /**
     * Frees the per-pass state after the widgets are updated. lunarEvents is kept, and the next
     * loadLunarEvents recycles it. The D-day manager instance and its database helper state are
     * dropped, so the next initialize reloads them.
     */
    private void releaseResources() {

        releaseLayout();

        if (eventLoader != null) {
            eventLoader.release();
            eventLoader = null;
        }

        releaseDDayItems();

        clearRecurringEvents();

        DDayManager.destroyInstance();

        DDayDbHelper.clear();

        recycleEvents(todoEvents);
        todoEvents = null;
        recycleEvents(events);
        events = null;
        calendar = null;
    }


    /***
     * 일정 불러와서 그리기
     ***/
    private void refreshCalendar(Context context) {

        // 기존 처리결과 클리어
        calendarView.resetDaysInfos();

        // Runs after the calendar view's per-day data is reset and before updateOffScreen renders
        // it, so the rendered bitmap holds only this pass's entries.
        fillDayCells(context);

        calendarView.updateOffScreen(true);
    }

    /**
     * Collects the month's entries and places their titles into the calendar view's per-day slots.
     * Each day position holds at most getCellTextLines entries, but its counter keeps rising in
     * the first two passes, so a count above the cap marks hidden entries. The passes run in a
     * fixed order: kind 5 entries, then kind 1 calendar-provider entries, then all other kinds.
     * Earlier kinds therefore take the first lines of a cell.
     */
    private void fillDayCells(Context context) {
        // 반복일정 처리
        ArrayList recurringItems = loadRecurringEvents();

        // Each loader empties its own list first. The sum counts D-day, to-do and, with lunar
        // display on, lunar entries, but not recurring instances, which are tested separately.
        int eventTotal = loadDDayEvents() + loadTodoEvents(context);
        if (lunarEnabled) {
            eventTotal += loadLunarEvents();
        }

        // With extra entries, the loader's ordered query is used, the other lists are appended,
        // and the whole list is re-sorted with DayCellComparator. With none, the plain load for
        // the year and month is used as is.
        if (eventTotal > 0 || !recurringItems.isEmpty()) {
            eventLoader.loadOrdered(
                    "cyyyymmdd", year, month, "DESC", 0, CalendarProvider.getFilter());
            events = eventLoader.getItems();
            if (!recurringItems.isEmpty()) {
                events.addAll(recurringItems);
            }
            if (lunarEvents != null && !lunarEvents.isEmpty()) {
                events.addAll(lunarEvents);
            }
            if (!dDayEvents.isEmpty()) {
                events.addAll(dDayEvents);
            }
            if (!todoEvents.isEmpty()) {
                events.addAll(todoEvents);
            }
            Collections.sort(events, new DayCellComparator());
        } else {
            eventLoader.load(year, month);
            events = eventLoader.getItems();
        }

        // 위젯 그리기
        int[] dayOpts = calendarView.getDayOptions();
        eventCount = events.size();
        // Nothing is placed when the merged list is empty, nor when the view supplies no title
        // array.
        if (eventCount > 0) {

            final String trailer = "..";
            String[][] dayCellTitles = calendarView.getNewDayCellTitles();
            if (dayCellTitles != null) {
                DayCellData[][] dayCellDateInfos = calendarView.getNewDayCellDatas();
                // Grid position of day 1; day d sits at d + offset - 1. With offset 3, day 15 goes
                // to position 17.
                int offset = calendarView.getCurrentOffset();
                TextPaint cellTextPaint = calendarView.getCellTextPaint();
                // First and last day keys of the view's month: for a 31-day March 2024 they are
                // 20240301 and 20240331.
                int fromKey = yearMonthKey + 1;
                int toKey = yearMonthKey + calendarView.getCurrentDaysOfMonth();

                int[] dayCellDataCount = calendarView.getDayCellDataCounts();
                int maxDataLength = calendarView.getCellTextLines();

                DayCellData item;

                // 공휴일
                int lastDate = 0;
                // lastDate starts at 0, so the first entry always computes a position. Later
                // entries reuse it while the start date repeats, which relies on the list being
                // grouped by date.
                int position = 0;
                for (Object event : events) {
                    item = (DayCellData) event;
                    if (item.kind != 5
                            || item.title == null) {
                        continue;
                    }

                    if (lastDate != item.startDate) {
                        lastDate = item.startDate;
                        position = (lastDate % 100) + offset - 1;
                    }

                    // The entry is written only while the day has a free line, but the counter is
                    // raised either way.
                    int count = dayCellDataCount[position];
                    if (count < maxDataLength) {
                        dayCellDateInfos[position][count] = item;
                        dayCellTitles[position][count] =
                                DateUtils.ellipsize(item.title, cellTextPaint,
                                        cellTitleWidth, trailer);
                    }

                    dayCellDataCount[position]++;
                }

                // 달력 일정
                int fromDay, toDay;
                CellDayInfo dayCellData;
                for (Object event : events) {
                    item = (DayCellData) event;
                    if (item.kind != 1
                            || item.title == null) {
                        continue;
                    }
                    // Kind 1 entries need a CellDayInfo in extra; those without one are skipped
                    // and take no line.
                    dayCellData = (CellDayInfo) item.extra;
                    if (dayCellData == null) {
                        continue;
                    }

                    // The ellipsized title is cached on the CellDayInfo, so a span over many days
                    // measures the text once.
                    if (dayCellData.shortTitle == null) {
                        dayCellData.shortTitle
                                = DateUtils.ellipsize(item.title, cellTextPaint,
                                cellTitleWidth, trailer);
                    }

                    // An entry without a rule fills each day of its span, clipped to the shown
                    // month. An event from 20240228 to 20240302 shown in March fills days 1 and 2.
                    // Stepping keys with i++ works because the clipped span stays inside one
                    // month.
                    if (dayCellData.rrule == null) {
                        fromDay = dayCellData.startDate;
                        toDay = dayCellData.endDate;
                        if (fromDay < fromKey) {
                            fromDay = fromKey;
                        }
                        if (toDay > toKey) {
                            toDay = toKey;
                        }
                        for (int i = fromDay; i <= toDay; i++) {
                            position = (i % 100) + offset - 1;
                            int count = dayCellDataCount[position];
                            if (count < maxDataLength) {
                                dayCellDateInfos[position][count] = item;
                                dayCellTitles[position][count] = dayCellData.shortTitle;
                            }

                            dayCellDataCount[position]++;
                        }
                    } else {
                        // Entries with a rule were expanded into separate occurrences in
                        // addEventInstances, so each takes one line on its start day. Only the day
                        // part of startDate is used, which also places yearly and monthly rows
                        // whose key keeps the series' starting year.
                        position = (dayCellData.startDate % 100) + offset - 1;
                        int count = dayCellDataCount[position];
                        if (count < maxDataLength) {
                            dayCellDateInfos[position][count] = item;
                            dayCellTitles[position][count] = dayCellData.shortTitle;
                        }

                        dayCellDataCount[position]++;
                    }

                }

                // All other kinds are placed one line each, with their own position cache reset.
                // Unlike the passes above, they add nothing to the counter once the cell is full.
                lastDate = 0;
                for (Object event : events) {
                    item = (DayCellData) event;
                    if (item.kind == 5
                            || item.kind == 1
                            || item.title == null) {
                        continue;
                    }

                    if (lastDate != item.startDate) {
                        lastDate = item.startDate;
                        position = (lastDate % 100) + offset - 1;
                    }

                    int count = dayCellDataCount[position];
                    if (count >= maxDataLength) {
                        if (count == maxDataLength) {
                            int prevType = dayCellDateInfos[position][count - 1].kind;
                            if (prevType >= 6) {
                                count--;
                                dayCellDataCount[position]--;
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }

                    dayCellDateInfos[position][count] = item;
                    // Important entries set bit 1 of the day's option flags; with hideTitles on,
                    // their title becomes a fixed mask instead of the ellipsized text.
                    if (item.important) {
                        dayOpts[position] |= 1;
                        if (hideTitles) {
                            dayCellTitles[position][count]
                                    = "******";
                        } else {
                            dayCellTitles[position][count]
                                    = DateUtils.ellipsize(item.title, cellTextPaint,
                                    cellTitleWidth, trailer);
                        }
                    } else {
                        dayCellTitles[position][count]
                                = DateUtils.ellipsize(item.title, cellTextPaint,
                                cellTitleWidth, trailer);
                    }
                    dayCellDataCount[position]++;
                }
            }
        }
    }

    /**
     * Releases each entry and empties the list, keeping the list object for reuse; null and empty
     * lists are left as they are.
     */
    private void recycleEvents(ArrayList dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        for (Object e : dataList) {
            ((DayCellData) e).release();
        }

        dataList.clear();
    }

    private void clearRecurringEvents() {
        recycleEvents(recurringEvents);
    }

    /**
     * Rebuilds recurringEvents for the shown month from the calendars the provider lists, and
     * returns that same list object. It also sets firstWeekday, monthStartDate and monthEndDate,
     * which addEventInstances reads, so they are computed before any rows are read. When there are
     * no calendars it returns early without setting them.
     */
    private ArrayList loadRecurringEvents() {

        clearRecurringEvents();

        SparseArray calIds = CalendarProvider.getCalendars();
        if (calIds == null) {
            return recurringEvents;
        }
        int calIdsCount = calIds.size();
        if (calIdsCount == 0) {
            return recurringEvents;
        }

        // The range runs from 00:00:00 on the 1st to 23:59:59 on the last day. The milliseconds
        // left over from getInstance are then trimmed below.
        calendar.set(year, month - 1, 1, 0, 0, 0);
        long rangeStart = calendar.getTimeInMillis();

        // calendar now sits on the 1st at midnight, so this is the weekday of the 1st.
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        monthStartDate = DateUtils.toKey(year, month, 1);
        monthEndDate = DateUtils.toKey(year, month, daysInMonth);

        // One month ahead minus one second lands on the last day at 23:59:59; for March 2024 that
        // is 2024-03-31 23:59:59.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.SECOND, -1);

        long rangeEnd = calendar.getTimeInMillis();

        // 밀리초 단위 버림
        long tempMs = rangeStart % 1000L;
        if (tempMs > 0) {
            rangeStart -= tempMs;
        }
        tempMs = rangeEnd % 1000L;
        if (tempMs > 0) {
            rangeEnd -= tempMs;
        }

        // Each calendar is queried with its id and name over the same range, given both as longs
        // and as decimal strings.
        for (int i = 0; i < calIdsCount; i++) {
            addEventInstances(calIds.keyAt(i), (String) calIds.valueAt(i),
                    rangeStart, rangeEnd, String.valueOf(rangeStart), String.valueOf(rangeEnd),
                    CalendarProvider.useCalendarColor());
        }

        return recurringEvents;
    }

    /**
     * Reads the instance rows of one calendar for the range and turns them into kind 1 cells in
     * recurringEvents. Cursor columns are read by index: 0 event id, 1 title, 2 sync id (stored as
     * description), 3 begin, 4 end, 5 rule, 6 all-day flag, 7 notification flag, 8 color. Rows
     * without a rule, and yearly or monthly rows that pass their checks, become one cell in the
     * block after the rule tests. Weekly and daily rows add one cell per occurrence inside their
     * branch and skip that block, and other frequencies are dropped.
     */
    private void addEventInstances(int calId, String calName,
                                   long rangeStart, long rangeEnd,
                                   String fromByMillis, String toByMillis,
                                   boolean takeColor) {

        // A null cursor means there are no rows to add.
        Cursor cursor = CalendarProvider.queryInstances(calId, fromByMillis, toByMillis);

        if (cursor == null) {
            return;
        }

        if (cursor.moveToFirst()) {
            // Title used when a row's title is null; every title carries the same fixed prefix
            // character.
            final String noTitle = "\u24d6" + ResourceHelper.getString(R.string.word_title_none);

            CellDayInfo dayCellDateInfo, tempInfo;
            boolean firstTime;
            boolean enabled;
            int startYear, startMonth, startDay;
            int untilDate;
            int repnum; // 반복횟수
            int repfreq; // 반복빈도
            int startdt, enddt;
            int startTime;
            int eventId;
            int clrCode;
            boolean notiEnabled;
            String title;
            String syncId;
            String rrule;
            HashSet limitdays = null;
            long tempTime;

            do {
                dayCellDateInfo = new CellDayInfo(calId, calName);
                dayCellDateInfo.beginMillis = cursor.getLong(3); // starttime
                dayCellDateInfo.endMillis = cursor.getLong(4); // endtime
                dayCellDateInfo.rrule = cursor.getString(5); // rrule
                dayCellDateInfo.allDay = (1 == cursor.getInt(6)); // allday

                // The shared calendar field is reused as a scratch clock for this row; start year,
                // month and day are taken from the begin time.
                calendar.setTimeInMillis(dayCellDateInfo.beginMillis);

                startYear = calendar.get(Calendar.YEAR);
                startDay = calendar.get(Calendar.DAY_OF_MONTH);
                startMonth = 1 + calendar.get(Calendar.MONTH);

                rrule = dayCellDateInfo.rrule;
                if (rrule != null) {
                    enabled = true;
                    // 0 means the rule has no UNTIL, and a positive value is a day key. A series
                    // whose UNTIL falls before the 1st is skipped: UNTIL=20240215T000000 shown in
                    // March gives 20240215, below 20240301.
                    untilDate = parseUntil(rrule);
                    if (untilDate != 0 && monthStartDate > untilDate) {
                        enabled = false;
                    } else if (rrule.startsWith("FREQ=YEARLY")) {
                        // Yearly rows show only in their start month. COUNT n covers the start
                        // year and the next n - 1 years: a start in 2020 with COUNT=3 shows in
                        // 2022 (3 + 2020 > 2022) but not in 2023 (2023 <= 2023).
                        if (startMonth == month) {
                            repnum = RRuleParser.getInt(rrule, "COUNT", 0);
                            if (repnum > 0 && repnum + startYear <= year) {
                                enabled = false;
                            }
                        } else {
                            enabled = false;
                        }

                        if (enabled) {
                            // With INTERVAL k above 1, years are stepped from the start year by k,
                            // and the row shows only if a step lands on the shown year. A start in
                            // 2020 with INTERVAL=2 shows in 2024 but not in 2023.
                            repfreq = RRuleParser.getInt(rrule, "INTERVAL", 0);
                            if (repfreq > 1) {
                                enabled = false;
                                for (int i = startYear; i <= year; i += repfreq) {
                                    if (i == year) {
                                        enabled = true;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (rrule.startsWith("FREQ=MONTHLY")) {
                        repnum = RRuleParser.getInt(rrule, "COUNT", 0);
                        if (0 < repnum) {
                            // This moves calendar forward by COUNT - 1 months. If the resulting day
                            // key falls before this month, the series has ended. Otherwise
                            // calendar is reset to the event start.
                            calendar.add(Calendar.MONTH, repnum - 1);
                            if (DateUtils.toKey(calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1, startDay) < monthStartDate) {
                                enabled = false;
                            } else {
                                calendar.setTimeInMillis(dayCellDateInfo.beginMillis);
                            }
                        }

                        if (enabled) {
                            // A BYDAY value that begins with a digit, such as 2TU, moves the day
                            // to the n-th such weekday of the shown month. The weekday code is
                            // matched by suffix against SU to SA, numbered 1 to 7 like
                            // Calendar.DAY_OF_WEEK. A value without a leading digit leaves the
                            // start day as it was.
                            String byday = RRuleParser.getString(rrule, "BYDAY", null);
                            if (!DateUtils.isEmpty(byday)) {
                                char n = byday.charAt(0);
                                if (Character.isDigit(n)) {
                                    int targetday = 0;
                                    String[] wdays = new String[]{
                                            null, "SU", "MO", "TU", "WE",
                                            "TH", "FR", "SA"};
                                    for (int i = 1; i < wdays.length; i++) {
                                        if (byday.endsWith(wdays[i])) {
                                            targetday = i;
                                            break;
                                        }
                                    }
                                    if (targetday != 0) {
                                        // n - 48 turns the digit character into its number.
                                        int weekIndex = (n - 48) - 1; // 지정한 월의 몇번째 요일(weekday) 인지
                                        calendar.set(year, month - 1, 1);
                                        startDay = 1;
                                        // Steps from the 1st to the first matching weekday,
                                        // wrapping Saturday (7) to Sunday (1), then adds a week
                                        // for each ordinal above 1. March 2024 starts on a Friday
                                        // (6), so for TU (3) the walk goes 6, 7, 1, 2, 3 and stops
                                        // on the 5th; 2TU then gives the 12th.
                                        int wday = calendar.get(Calendar.DAY_OF_WEEK);
                                        while (wday != targetday) {
                                            if (wday >= 7) {
                                                wday = 1; // Calendar.SUNDAY
                                            } else {
                                                wday++;
                                            }
                                            startDay++;
                                        }
                                        for (int i = 0; i < weekIndex; i++) {
                                            startDay += 7;
                                        }
                                    }
                                }
                            }
                        }

                        if (enabled) {
                            // With INTERVAL k above 1, months are stepped from the start month by
                            // k, rolling into the next year past 12, and the row shows only if a
                            // step hits the shown month. A series from January 2024 with
                            // INTERVAL=2 shows in March and May, not in April.
                            repfreq = RRuleParser.getInt(rrule, "INTERVAL", 0);
                            if (repfreq > 1) {
                                enabled = false;
                                for (int y = startYear; y <= year; ) {
                                    if (y == year) {
                                        if (startMonth == month) {
                                            enabled = true;
                                            break;
                                        } else if (startMonth > month) {
                                            break;
                                        }
                                    }
                                    startMonth += repfreq;

                                    if (startMonth > 12) {
                                        y++;
                                        startMonth %= 12;
                                    }
                                }
                            }
                            // The cell's month is set to the shown month, so its key has the shown
                            // month and the computed start day.
                            startMonth = month;
                        }
                    } else if (rrule.startsWith("FREQ=WEEKLY")) {
                        // Weekly rows add their own cells below, so enabled stays false and the
                        // single-cell step after the rule tests is skipped. limitdays is created
                        // once per call and reused for every weekly row.
                        enabled = false;
                        if (limitdays == null) {
                            limitdays = new HashSet(7);
                        }

                        // Only rules whose days parse are expanded; the set then holds weekday
                        // numbers that are compared against Calendar.DAY_OF_WEEK values.
                        if (RRuleParser.parseDays(rrule, limitdays)) {
                            repfreq = RRuleParser.getInt(rrule, "INTERVAL", 0);
                            repnum = RRuleParser.getInt(rrule, "COUNT", 0);

                            eventId = cursor.getInt(0);
                            startTime = DateUtils.toKey(calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            syncId = cursor.getString(2);
                            notiEnabled = cursor.getInt(7) == 1;
                            clrCode = cursor.getInt(8);
                            // When provider colors are in use, a zero color becomes a fixed
                            // fallback value; otherwise every cell's color is 0.
                            if (takeColor) {
                                if (clrCode == 0) {
                                    clrCode = -3355444;
                                }
                            } else {
                                clrCode = 0;
                            }
                            title = cursor.getString(1);
                            title = (title != null) ? "\u24d6" + title : noTitle;

                            // 발생하는 일자 범위에서 시작일 보정
                            startdt = DateUtils.toKey(startYear, startMonth, startDay);
                            int r = 0;
                            int c = 0;
                            int wday;
                            calendar.set(startYear, startMonth - 1, startDay);
                            // Example: a Wednesday start (DAY_OF_WEEK 4) gives (4 + 5) % 7 = 2
                            // days after Monday, and a Sunday start (1) gives 6.
                            final int weekOffset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days from Monday (WKST) to the start
                            // For a series begun before this month, whole weeks are stepped from
                            // the start up to the 1st, and c estimates the occurrences already
                            // used: one per week, or one per INTERVAL block of weeks. From
                            // Wednesday 2024-02-07 with INTERVAL=2, the walk passes Feb 14, 21 and
                            // 28 and stops at Mar 6 with c = 2. The day loop then starts on the
                            // 1st with firstWeekday.
                            if (monthStartDate > startdt) {
                                wday = firstWeekday;
                                // 시작날짜 보정
                                if (repfreq > 0 || repnum > 0) {
                                    while (true) {
                                        if (repfreq > 0) {
                                            if (r++ % repfreq == 0) {
                                                c++;
                                            }
                                        } else {
                                            c++;
                                        }
                                        calendar.add(Calendar.DATE, 7);

                                        if (monthStartDate <= DateUtils.toKey(
                                                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DAY_OF_MONTH))) {
                                            break;
                                        }
                                    }
                                }
                                startdt = monthStartDate;
                            } else {
                                wday = calendar.get(Calendar.DAY_OF_WEEK);
                            }

                            // 일자 범위 확정
                            enddt = (untilDate > 0 && untilDate < monthEndDate) ? untilDate : monthEndDate;
                            // A COUNT already used up before this month moves the start past the
                            // end, so no day is visited. The end is the UNTIL day when it falls
                            // inside the month, and the last day otherwise.
                            if (repnum > 0 && c > repnum) {
                                startdt = enddt + 1;
                            }

                            firstTime = true;
                            tempInfo = dayCellDateInfo;
                            // Walks yyyymmdd keys day by day, so the loop stays within one month
                            // and wday rotates Sunday to Saturday. The weekday filter comes first,
                            // then the INTERVAL week, then COUNT. The first match reuses the
                            // row's CellDayInfo; later matches get copies.
                            for (int i = startdt; i <= enddt; i++) {
                                // wday belongs to i and is advanced before the filters, so it
                                // stays in step even on days that are skipped.
                                int targetDay = wday;
                                if (wday == Calendar.SATURDAY) {
                                    wday = Calendar.SUNDAY;
                                } else {
                                    wday++;
                                }

                                if (!limitdays.contains(targetDay)) {
                                    continue;
                                }
                                // The day distance from the series start plus weekOffset, divided
                                // by 7, is the index of the Monday-based week since the start;
                                // only weeks divisible by INTERVAL pass. From Wednesday 2024-03-06
                                // (weekOffset 2) with INTERVAL=2, a Monday 12 days later gives (12
                                // + 2) / 7 = 2 and passes, while one 5 days later gives 1 and is
                                // skipped.
                                if (repfreq > 0 && (DateUtils.daysBetweenPacked(i, DateUtils.toKey(startYear, startMonth, startDay)) + weekOffset) / 7 % repfreq != 0) {
                                    continue;
                                }
                                // c includes the pre-month estimate, so COUNT caps occurrences
                                // across months.
                                if (repnum > 0 && c >= repnum) {
                                    continue;
                                }

                                // The first occurrence reuses the row's own CellDayInfo; later
                                // ones get a new object that copies the rule and the all-day flag.
                                if (!firstTime) {
                                    dayCellDateInfo = new CellDayInfo(calId, calName);
                                    dayCellDateInfo.rrule = tempInfo.rrule;
                                    dayCellDateInfo.allDay = tempInfo.allDay;
                                } else {
                                    firstTime = false;
                                }
                                dayCellDateInfo.startDate = i;

                                // 시작/종료시각 설정
                                dayCellDateInfo.endMillis = dayCellDateInfo.beginMillis = i;
                                // beginMillis and endMillis were just set to the day key itself,
                                // not to milliseconds. An occurrence's start and end date and time
                                // are the same.
                                dayCellDateInfo.startTime = startTime;

                                DayCellData cell = new DayCellData();
                                cell.extra = dayCellDateInfo;
                                cell.endDate = cell.startDate = dayCellDateInfo.startDate;
                                cell.endTime = cell.startTime = dayCellDateInfo.startTime;

                                dayCellDateInfo.endDate = dayCellDateInfo.startDate;
                                dayCellDateInfo.endTime = dayCellDateInfo.startTime;
                                // 날짜별 표시를 위한 정보
                                cell.subId = calId;
                                cell.kind = 1; // 반복
                                cell.dbId = eventId;
                                cell.title = title;
                                dayCellDateInfo.description = syncId;
                                dayCellDateInfo.marked = notiEnabled;
                                dayCellDateInfo.color = clrCode;
                                recurringEvents.add(cell);

                                // Counts this occurrence against COUNT.
                                c++;
                            }
                        }
                    } else if (rrule.startsWith("FREQ=DAILY")) {
                        // INTERVAL defaults to 1 here, so a daily rule without it steps one day at
                        // a time.
                        enabled = false;
                        repnum = RRuleParser.getInt(rrule, "COUNT", 0);
                        repfreq = RRuleParser.getInt(rrule, "INTERVAL", 1);
                        startdt = DateUtils.toKey(startYear, startMonth, startDay);
                        enddt = (untilDate > 0 && untilDate < monthEndDate) ? untilDate : monthEndDate;
                        startTime = DateUtils.toKey(calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

                        eventId = cursor.getInt(0);
                        syncId = cursor.getString(2);
                        notiEnabled = cursor.getInt(7) == 1;
                        clrCode = cursor.getInt(8);
                        if (takeColor) {
                            if (clrCode == 0) {
                                clrCode = -3355444;
                            }
                        } else {
                            clrCode = 0;
                        }
                        title = cursor.getString(1);
                        title = (title != null) ? "\u24d6" + title : noTitle;

                        // Occurrences are walked from the series start by INTERVAL days, since
                        // calendar still holds the begin time. c counts every one of them,
                        // including days before the 1st, so COUNT holds across months. A start on
                        // 2024-02-27 with COUNT=5 runs Feb 27, 28, 29, Mar 1 and Mar 2, and March
                        // shows only the last two.
                        firstTime = true;
                        tempInfo = dayCellDateInfo;
                        int c = 0; // 반복일정 건수를 카운트하기 위함
                        // The loop stops at COUNT or past the end key; days before the 1st advance
                        // without adding a cell.
                        for (int i = startdt; (repnum == 0 || c < repnum) && i <= enddt; c++) {
                            if (monthStartDate <= i) {

                                if (!firstTime) {
                                    dayCellDateInfo = new CellDayInfo(calId, calName);
                                    dayCellDateInfo.rrule = tempInfo.rrule;
                                    dayCellDateInfo.allDay = tempInfo.allDay;
                                } else {
                                    firstTime = false;
                                }
                                dayCellDateInfo.startDate = i;

                                // 시작/종료시각 설정
                                dayCellDateInfo.endMillis = dayCellDateInfo.beginMillis = i;
                                dayCellDateInfo.startTime = startTime;

                                DayCellData cell = new DayCellData();
                                cell.extra = dayCellDateInfo;
                                cell.endDate = cell.startDate = dayCellDateInfo.startDate;
                                cell.endTime = cell.startTime = dayCellDateInfo.startTime;

                                dayCellDateInfo.endDate = dayCellDateInfo.startDate;
                                dayCellDateInfo.endTime = dayCellDateInfo.startTime;
                                // 날짜별 표시를 위한 정보
                                cell.subId = calId;
                                cell.kind = 1; // 반복
                                cell.dbId = eventId;
                                cell.title = title;
                                dayCellDateInfo.description = syncId;
                                dayCellDateInfo.marked = notiEnabled;
                                dayCellDateInfo.color = clrCode;
                                recurringEvents.add(cell);
                            }

                            // The next key comes from the calendar rather than from i + INTERVAL,
                            // so month and year boundaries roll over.
                            calendar.add(Calendar.DATE, repfreq);
                            i = DateUtils.toKey(
                                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                        }
                    } else {
                        // Frequencies other than yearly, monthly, weekly and daily are not shown.
                        enabled = false;
                    }
                } else {
                    // Rows without a rule are single instances as returned by the query, and they
                    // go on to the cell step below.
                    enabled = true;
                }

                // Builds the single cell for rows not expanded above: the start comes from the
                // computed start year, month and day, and the end is derived from endMillis.
                if (enabled) {
                    dayCellDateInfo.startDate = DateUtils.toKey(startYear, startMonth, startDay);
                    dayCellDateInfo.startTime = DateUtils.toKey(calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                    DayCellData cell = new DayCellData();
                    cell.extra = dayCellDateInfo;
                    cell.startDate = cell.endDate = dayCellDateInfo.startDate;
                    cell.startTime = cell.endTime = dayCellDateInfo.startTime;
                    if (dayCellDateInfo.endMillis >= dayCellDateInfo.beginMillis) {
                        // All-day rows with a duration of exactly one day, or of zero, keep start
                        // and end on the same day, and such a row beginning before the range start
                        // is dropped. A longer duration ends one day before endMillis, so an end
                        // at midnight after the last covered day maps back to that day. A duration
                        // under one day keeps the day of endMillis.
                        if (dayCellDateInfo.allDay) {
                            tempTime = dayCellDateInfo.endMillis - dayCellDateInfo.beginMillis;
                            if (tempTime > 0 && tempTime != 86400000L) {
                                calendar.setTimeInMillis(dayCellDateInfo.endMillis);
                                if (tempTime > 86400000L) {
                                    calendar.add(Calendar.DATE, -1);
                                }

                                dayCellDateInfo.endDate = DateUtils.toKey(calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                dayCellDateInfo.endTime = cell.endTime = DateUtils.toKey(
                                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                        calendar.get(Calendar.SECOND));
                            } else {
                                // continue in this do-while goes on to moveToNext, so only this
                                // row is skipped.
                                if (dayCellDateInfo.beginMillis < rangeStart) {
                                    continue;
                                }
                                dayCellDateInfo.endDate = dayCellDateInfo.startDate;
                                dayCellDateInfo.endTime = dayCellDateInfo.startTime;
                            }
                        } else {
                            // Timed rows take their end date and time directly from endMillis.
                            calendar.setTimeInMillis(dayCellDateInfo.endMillis);
                            dayCellDateInfo.endDate = DateUtils.toKey(
                                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                    calendar.get(Calendar.DAY_OF_MONTH));
                            dayCellDateInfo.endTime = cell.endTime = DateUtils.toKey(
                                    calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                        }
                    } else { // 종료일정이 시작일정보다 작은 경우
                        // An end before the start collapses the entry onto its start.
                        dayCellDateInfo.endDate = dayCellDateInfo.startDate;
                        dayCellDateInfo.endTime = dayCellDateInfo.startTime;
                    }

                    cell.subId = calId;
                    cell.kind = 1;
                    // The event id, the title with the fixed prefix, the sync id, the notification
                    // flag and the color are copied from the current row.
                    cell.dbId = cursor.getInt(0);
                    title = cursor.getString(1);
                    cell.title = (title != null) ? "\u24d6" + title : noTitle;
                    dayCellDateInfo.description = cursor.getString(2);
                    dayCellDateInfo.marked = cursor.getInt(7) == 1;
                    if (takeColor) {
                        dayCellDateInfo.color = cursor.getInt(8);
                        if (dayCellDateInfo.color == 0) {
                            dayCellDateInfo.color = -3355444;
                        }
                    } else {
                        dayCellDateInfo.color = 0;
                    }

                    recurringEvents.add(cell);
                }
            } while (cursor.moveToNext());
        }

        // Closes the cursor after the last row.
        DateUtils.close(cursor);
    }

    // UNTIL= 부분 파싱
    private int parseUntil(String rrule) {
        // Returns the UNTIL date as a yyyymmdd number, or 0 when the rule has no UNTIL. Otherwise
        // it returns what DateUtils.parseInt gives for the first eight characters with a default
        // of -1; UNTIL=20240315T120000Z gives 20240315.
        String until = RRuleParser.getString(rrule, "UNTIL", null);
        if (until != null) {
            // UNTIL=yyyymmddThhmmss 형식에서 날짜만 파싱
            String targetDate;
            if (until.length() > 8) {
                targetDate = until.substring(0, 8);
            } else {
                targetDate = until;
            }

            return DateUtils.parseInt(targetDate, -1);
        }

        return 0;
    }

    /**
     * Rebuilds lunarEvents from LunarData for the grid positions of the shown month and returns
     * its size. Each query result pairs a title with a byte array whose first two values are a
     * month and a day and whose third holds flag bits. The flags choose the kind and tell whether
     * the month and day are lunar; lunar dates are matched against the view's lunar day table.
     */
    protected int loadLunarEvents() {
        // 음력 메모
        if (!lunarEvents.isEmpty()) {
            recycleEvents(lunarEvents);
        }

        // days[i] is the solar day number at grid position i, and lunarInfoList[i] its lunar
        // {month, day}. Only positions from the start offset to the end offset are searched.
        int[] days = calendarView.getDays();
        int[][] lunarInfoList = calendarView.getLunarDays();
        int startoffset = calendarView.getCurrentOffset();
        int endoffset = calendarView.getCurrentEndOffset();

        ArrayList events = LunarData.query(year, month, lunarInfoList, startoffset, endoffset);
        if (events != null && !events.isEmpty()) {
            byte[] dateinfo;
            DayCellData item;
            int yyyymmdd = year * 10000;
            for (Object e : events) {
                Pair ev = (Pair) e;
                item = new DayCellData();
                dateinfo = (byte[]) ev.second;
                // Flag value 2 gives kind 5. Otherwise, a flag byte under 2 gives kind 6, value 4
                // gives 7, and value 8 gives 8. The checks run in that order, so an entry with
                // both 2 and 4 set is kind 5.
                if ((dateinfo[2] & 2) != 0) {
                    item.kind = 5;
                } else if (dateinfo[2] < 2) {
                    item.kind = 6;
                } else if ((dateinfo[2] & 4) != 0) {
                    item.kind = 7;
                } else if ((dateinfo[2] & 8) != 0) {
                    item.kind = 8;
                }
                item.extra = dateinfo;
                // 표시용 메모
                item.title = (String) ev.first;
                // Flag value 1 means the month and day are lunar, so each grid position in range
                // whose lunar month and day match gets a cell on its solar day.
                if ((dateinfo[2] & 1) != 0) { // 음력 날짜이면
                    for (int d, i = startoffset; i <= endoffset; i++) {
                        d = days[i];

                        if (lunarInfoList[i][1] == dateinfo[1] && lunarInfoList[i][0] == dateinfo[0]) {
                            // The key is built from the shown year and month and the grid's solar
                            // day: day 12 of March 2024 gives 20240312.
                            item.endDate = month * 100 + yyyymmdd + d;
                            item.startDate = item.endDate;
                            lunarEvents.add(item);

                            // Lunar month 1 day 1 also adds a kind 5 entry with a fixed title on
                            // the solar day before, sharing the same flag array. This happens only
                            // when that day is still in the shown month, so a match on the 1st
                            // adds none.
                            if (dateinfo[1] == 1 && dateinfo[0] == 1) {
                                // 설날 전날 정보 채움
                                Calendar eveCalendar = Calendar.getInstance();
                                eveCalendar.set(year, month - 1, d);
                                eveCalendar.add(Calendar.DATE, -1);
                                // 전날이 이번 월이면 추가
                                int m = eveCalendar.get(Calendar.MONTH) + 1;
                                if (m == month) {
                                    item = new DayCellData();
                                    item.kind = 5;
                                    item.extra = ev.second;
                                    // 표시용 메모
                                    item.title = "설날";
                                    item.endDate = DateUtils.toKey(eveCalendar.get(Calendar.YEAR), m,
                                            eveCalendar.get(Calendar.DAY_OF_MONTH));
                                    item.startDate = item.endDate;
                                    lunarEvents.add(item);
                                }
                            }
                        }
                    }
                } else {
                    // Solar entries use their stored month and day in the shown year: {3, 1} in
                    // 2024 gives 20240301.
                    item.endDate = dateinfo[0] * 100 + yyyymmdd + dateinfo[1];
                    item.startDate = item.endDate;
                    lunarEvents.add(item);
                }
            }
        }

        return lunarEvents.size();
    }

    /**
     * Recycles the D-day cells and clears the lunar-to-solar date map when it holds anything.
     */
    protected void clearDDayEvents() {
        recycleEvents(dDayEvents);
        if (dDayStartDates != null && dDayStartDates.size() > 0) {
            dDayStartDates.clear();
        }
    }

    /**
     * Clears the D-day cells, releases each item's resources and drops the items. The date map and
     * the lunar table end up null, so initialize must allocate them again before D-day items are
     * placed.
     */
    protected void releaseDDayItems() {
        clearDDayEvents();
        if (dDayItems != null) {
            if (!dDayItems.isEmpty()) {
                for (Object item : dDayItems) {
                    ((DDayItem) item).releaseResources();
                }
                dDayItems.clear();
            }
            dDayItems = null;
        }

        dDayStartDates = null;
        lunarDates = null;
    }

    /**
     * Fills lunarDates backwards from the last solar day. The lunar date of the last day gives a
     * lunar month and day; that solar day and each earlier one get that month, with the lunar day
     * counting down to 1. If the solar month reaches further back, the lunar date of the solar day
     * just before the lunar 1st restarts the countdown with the previous lunar month. Example for
     * a 31-day month whose last day is lunar 3/20: indexes 30 to 11 get 3/20 down to 3/1. Then
     * remains = 11 converts solar day 11, say lunar 2/30, and indexes 10 to 0 get 2/30 down to
     * 2/20.
     */
    private void computeLunarDates() {
        int[] dinfo = CalendarUtils.toLunarDate(year, month, daysInMonth);
        int startSol = daysInMonth - 1;
        int curlunarmonth = dinfo[1];
        int curlunardate = dinfo[2];

        for (int i = curlunardate; i > 0; i--) {
            lunarDates[startSol] = new int[]{curlunarmonth, i};
            --startSol;
            if (startSol < 0) {
                return;
            }
        }

        if (startSol >= 0) {
            // 아직 30일전까지 못채움
            int remains = daysInMonth - dinfo[2];
            dinfo = CalendarUtils.toLunarDate(year, month, remains);
            curlunarmonth = dinfo[1];
            curlunardate = dinfo[2];

            for (int i = curlunardate; i > 0; i--) {
                lunarDates[startSol] = new int[]{curlunarmonth, i};
                --startSol;
                if (startSol < 0) {
                    return;
                }
            }
        }
    }

    /**
     * Builds a kind 3 cell for a D-day item, with the item in extra, its dbId in subId and 0 in
     * dbId. The title adds the day difference after a fixed prefix character: 5 gives "(D+5)", -3
     * gives "(D-3)" and 0 gives "(D0)".
     */
    private void addDDayEvent(DDayItem item) {
        DayCellData cell = new DayCellData();
        cell.subId = item.dbId;
        cell.kind = 3;
        cell.extra = item;
        cell.dbId = 0; // NONE
        int diff = item.getDiffDays();
        String title = item.getTitle()
                + " (D" + (diff > 0 ? "+" + diff : diff) + ")";
        cell.title = (title != null) ? "\u24d3" + title
                : "\u24d3-----";
        dDayEvents.add(cell);
    }

    /**
     * Collects the D-day items that fall in the shown month as kind 3 cells and returns how many
     * there are. Repeating lunar items are matched against this month's lunar table, repeating
     * solar items by month, and one-time items by year and month. Dates then come from the table
     * for lunar matches and from the item's own key otherwise.
     */
    protected int loadDDayEvents() {
        clearDDayEvents();

        // Without items, or with D-day display off, nothing is added.
        if (dDayItems == null || !CalendarProvider.isDDayVisible()) {
            return 0;
        }

        // 해당 월에서 D-DAY 항목정보 파악해야 함
        ArrayList itemsList = new ArrayList();

        DDayItem dDayItem;
        int[] dinfo2;
        boolean useLunar = false;
        boolean add;
        int[] lunarinfo;
        // itemsList is filled in step with dDayEvents, so index i of one belongs to index i of the
        // other in the loop below.
        for (Object item : dDayItems) {
            dDayItem = (DDayItem) item;

            dinfo2 = dDayItem.getDate();
            if (dDayItem.isRepeating()) {
                if (dDayItem.isLunar()) {
                    // 음력
                    lunarinfo = dDayItem.getLunarDate();
                    // The lunar table is computed at most once per call, on the first repeating
                    // lunar item.
                    if (!useLunar) {
                        computeLunarDates();
                        useLunar = true;
                    }

                    int startSol = -1;
                    // Searches the solar days for the item's lunar month and day (indexes 1 and 2
                    // of its lunar date); the index plus one is the solar day. With the table
                    // above, lunar 3/5 sits at index 15, so the item falls on the 16th.
                    for (int i = 0; i < daysInMonth; i++) {
                        if (lunarDates[i] != null
                                && lunarDates[i][0] == lunarinfo[1] && lunarDates[i][1] == lunarinfo[2]) {
                            // 해당 양력 월에 있는 음력 날짜
                            startSol = i + 1;
                            break;
                        }
                    }

                    if (startSol >= 0) {
                        // 해당 월에서 음력 D-DAY -> 양력으로 바꿈
                        int[] sdate = new int[]{year, month, startSol};
                        addDDayEvent(dDayItem);
                        itemsList.add(dDayItem);
                        dDayStartDates.put(dDayItem.dbId, sdate);
                    }
                    // Repeating lunar items never reach the test below, whether they matched or
                    // not.
                    continue;
                } else {
                    // 양력
                    add = (dinfo2[1] == month);
                }
            } else {
                // yyyymmdd 비교
                add = (dinfo2[1] == month && dinfo2[0] == year);
            }

            // A repeating solar item later takes its own date key; fillDayCells places it by the
            // day part only, so the stored year does not move it.
            if (add) {
                addDDayEvent(dDayItem);
                itemsList.add(dDayItem);
            }
        }

        if (!dDayEvents.isEmpty()) {
            int dateyyyymmdd;
            DayCellData dayCellData;
            // Lunar matches are looked up in the map only when it holds entries.
            boolean foundLunarDDAYs = (dDayStartDates.size() > 0);
            int cntDday = dDayEvents.size();
            // 음력 -> 양력 변환필요
            for (int i = 0; i < cntDday; i++) {
                dayCellData = (DayCellData) dDayEvents.get(i);
                dDayItem = (DDayItem) itemsList.get(i);
                // A lunar item found this month takes its solar date from the map; any other item
                // takes its own key.
                if (foundLunarDDAYs && dDayItem.isLunar()) {
                    dinfo2 = (int[]) dDayStartDates.get(dDayItem.dbId);
                    if (dinfo2 != null) {
                        dateyyyymmdd = DateUtils.toKey(dinfo2[0], dinfo2[1], dinfo2[2]);
                    } else {
                        dateyyyymmdd = dDayItem.getDateKey();
                    }
                } else {
                    dateyyyymmdd = dDayItem.getDateKey();
                }
                dayCellData.endDate = dateyyyymmdd;
                dayCellData.startDate = dateyyyymmdd;
                dayCellData.endTime = 0;
                dayCellData.startTime = 0;
            }

            return dDayEvents.size();
        }

        return 0;
    }

    /**
     * Turns rows of the to-do table into kind 2 cells for the shown month and returns how many
     * were added. A row is kept when the digit at index 2 of its state text is 1 and its start and
     * end days overlap the month. Its span is then clipped to the month and filled day by day,
     * filtered by a frequency rule, or filtered by a skip mask.
     */
    protected int loadTodoEvents(Context context) {
        recycleEvents(todoEvents);

        if (!CalendarProvider.isTodoVisible()) {
            return 0;
        }

        // All rows are read and filtered here rather than in SQL.
        String sql = "SELECT _id, memo_dbid, content, state_conds, repeat_conds, startdatetime, enddatetime, notify_conds FROM submm_todo";
        Cursor cursor = DatabaseHelper.getInstance(context).rawQuery(sql);
        if (cursor == null) {
            return 0;
        }

        String[] states = ResourceHelper.getStringArray(R.array.todosubmemo_states);
        // First and last day keys of the month: for a 30-day April 2024, 20240401 and 20240430.
        int fromDayKey = yearMonthKey + 1;
        int limitKey = yearMonthKey + daysInMonth;

        String stateConds;
        // These locals, and calendar below, shadow fields: today here is a to-do's end key, and
        // calendar is created only when a repeating row appears.
        int fromday, today;
        int fromdate, todate;
        int[] fromDateInfo;
        TodoInfo todoItem;
        String title;
        String notifyConds;
        RepeatRule mr = null;
        Calendar calendar = null;

        do {
            stateConds = cursor.getString(3);
            if (1 != DateUtils.parseDigit(stateConds, 2, 0)) {
                continue;
            }

            // Characters 1 to 8 of the start and end texts are read as yyyymmdd keys, skipping the
            // first character. Rows starting after the month or ending before it are dropped.
            fromday = DateUtils.parseInt(cursor.getString(5).substring(1, 9), 0);
            if (fromday > limitKey) {
                continue;
            }
            today = DateUtils.parseInt(cursor.getString(6).substring(1, 9), 0);
            if (today < fromDayKey) { // todoItem 종료일 조건
                continue;
            }

            todoItem = new TodoInfo();
            todoItem.id = cursor.getInt(0);
            todoItem.memoId = cursor.getInt(1);
            todoItem.content = cursor.getString(2);
            todoItem.repeatConds = cursor.getString(4);
            todoItem.startDate = fromday;
            todoItem.endDate = today;

            if (todoItem.content != null) {
                title = "\u24e3" + todoItem.content;
            } else {
                title = "\u24e3To-do";
            }

            // Clips the span to the month: a to-do from 20240225 to 20240310 shown in March runs
            // from 20240301 to 20240310 and gets the period text "03.01~03.10".
            fromdate = Math.max(fromday, fromDayKey);
            todate = Math.min(today, limitKey);
            fromDateInfo = DateUtils.splitKey(fromdate);
            todoItem.periodText = String.format("%02d.%02d~%02d.%02d"
                    , fromDateInfo[1], fromDateInfo[2]
                    , todate % 10000 / 100, todate % 100);
            // The state label is picked by the digit at index 0 of the state text; notification is
            // on unless the notify text starts with '0'.
            todoItem.stateText = states[DateUtils.parseDigit(stateConds, 0, 0)];
            notifyConds = cursor.getString(7);
            todoItem.notify = (notifyConds != null && notifyConds.charAt(0) != '0');

            // RepeatRule and the scratch calendar are created once and reused for later rows.
            if (todoItem.repeatConds != null) {
                if (mr == null) {
                    mr = new RepeatRule();
                    calendar = Calendar.getInstance();
                }
                mr.parse(todoItem.repeatConds);
                // Mode 1 rules are tested day by day according to their frequency; any other mode
                // goes to buildSkipMask.
                if (mr.getMode() == 1) {
                    int repFreq = mr.getFrequency();
                    boolean skip = false;
                    long baseDayMs = 0L;
                    long fromDayMillis = 0L;
                    int compWeekno = -1;
                    int startKey = 0;
                    switch (repFreq) {
                        // Daily rule: baseDayMs is the to-do's first day and fromDayMillis the
                        // clipped first day, so day intervals count from the real start even when
                        // it lies before the month.
                        case 1: {
                            long prevDayMs = 0L;
                            if (fromdate != fromday) { // 해당 월 1일보다 시작일이 작음
                                int[] startInfo = DateUtils.splitKey(fromday);
                                calendar.set(startInfo[0], startInfo[1] - 1, startInfo[2]);
                                prevDayMs = calendar.getTimeInMillis();
                            }
                            calendar.set(fromDateInfo[0], fromDateInfo[1] - 1, fromDateInfo[2]);
                            fromDayMillis = calendar.getTimeInMillis();
                            baseDayMs = (fromdate == fromday) ? fromDayMillis : prevDayMs;
                            startKey = fromdate;
                            break;
                        }
                        case 2:
                            // Weekly rule: the week of year of the to-do's first day is kept as
                            // the base for isWeeklyMatch.
                            if (fromDayKey <= today && limitKey >= fromday) {
                                int[] startInfo = DateUtils.splitKey(fromday);
                                calendar.set(startInfo[0], startInfo[1] - 1, startInfo[2]);
                                compWeekno = calendar.get(Calendar.WEEK_OF_YEAR);
                            } else {
                                skip = true;
                            }
                            break;
                        case 3:
                        case 4:
                        case 5: {
                            // Monthly rules with an interval above 1 skip months whose distance
                            // from the start month is not a multiple: a start in January 2024 with
                            // interval 2 shows in March (distance 2) and not in April (3).
                            int monthinterval = mr.getMonthInterval();
                            if (monthinterval > 1) {
                                int diff = (year - fromday / 10000) * 12 + (month - fromday % 10000 / 100);
                                if (diff != 0 && diff % monthinterval != 0) {
                                    skip = true;
                                }
                            }
                            break;
                        }
                        case 6:
                        case 7:
                            // Yearly rules show only in their month; with an interval above 1, the
                            // year distance from the start must be a multiple.
                            if (month == mr.getMonth()) {
                                int yearinterval = mr.getYearInterval();
                                if (yearinterval > 1) { // 반복빈도 지정된 경우
                                    int diff = Math.abs(year - fromday / 10000);
                                    if (diff != 0 && diff % yearinterval != 0) {
                                        skip = true;
                                    }
                                }
                            } else { // 반복월과 이번 월이 다르면
                                skip = true;
                            }
                            break;
                        default:
                            break;
                    }
                    if (!skip) {
                        // Only the daily case leaves calendar on the clipped first day. Otherwise
                        // it is moved there, since the weekly and week-of-month cases step it one
                        // day per key.
                        if (startKey != fromdate) {
                            calendar.set(fromDateInfo[0], fromDateInfo[1] - 1, fromDateInfo[2]);
                        }
                        boolean match;
                        // i walks the day keys of the clipped span, which stays inside one month.
                        for (int i = fromdate; i <= todate; ++i) {
                            switch (repFreq) {
                                case 1: {
                                    int dayInterval = mr.getDayInterval();
                                    // With interval 1, every day matches; otherwise a day matches
                                    // when its distance in whole days from the start is a
                                    // multiple. A start on 2024-02-27 with interval 3 matches Mar
                                    // 1, 4, 7 and so on in March.
                                    if (dayInterval > 0) {
                                        if (dayInterval == 1) {
                                            match = true;
                                            break;
                                        }
                                        match = fromDayMillis - baseDayMs <= 0L
                                                || (fromDayMillis - baseDayMs) / 86400000L % dayInterval == 0L;
                                        fromDayMillis += 86400000L;
                                        break;
                                    }
                                    match = false;
                                    break;
                                }
                                // Weekly: the calendar is advanced one day after each test to stay
                                // on i.
                                case 2:
                                    match = isWeeklyMatch(mr, compWeekno, calendar);
                                    calendar.add(Calendar.DATE, 1);
                                    break;
                                // Matches the one day of the month whose day number equals the
                                // rule's.
                                case 3:
                                case 6:
                                    match = (mr.getDayOfMonth() == (i % 100));
                                    break;
                                // Matches limitKey minus the rule's count of days before the end:
                                // with limitKey 20240331, 0 picks the 31st and 2 picks the 29th.
                                case 4:
                                    // Counts back from the month's last day.
                                    match = (limitKey - mr.getDaysBeforeEnd() == i);
                                    break;
                                // Matches when the calendar's week of month and day of week both
                                // equal the rule's, then advances the calendar to the next day.
                                case 5:
                                case 7:
                                    match = (mr.getWeekOfMonth() == calendar.get(Calendar.WEEK_OF_MONTH))
                                            && (mr.getDayOfWeek() == calendar.get(Calendar.DAY_OF_WEEK));
                                    calendar.add(Calendar.DATE, 1);
                                    break;
                                default:
                                    match = false;
                                    break;
                            }
                            if (match) {
                                addTodoEvent(todoItem, title, i);
                            }
                        }
                    }
                } else {
                    // A null mask means the rule's month list excludes the shown month; otherwise
                    // index i maps to day key fromDayKey + i.
                    boolean[] skipflags = buildSkipMask(mr, fromdate, todate, calendar);
                    if (skipflags != null) {
                        for (int i = 0; i < daysInMonth; i++) {
                            if (!skipflags[i]) {
                                addTodoEvent(todoItem, title, fromDayKey + i);
                            }
                        }
                    }
                }
            } else {
                // 반복조건이 없으면 기간 전체 표시
                while (fromdate <= todate) {
                    // Without a repeat rule, each day of the clipped span gets a cell.
                    addTodoEvent(todoItem, title, fromdate);
                    ++fromdate;
                }
            }
        } while (cursor.moveToNext());

        DateUtils.close(cursor);

        return todoEvents.size();
    }

    protected void addTodoEvent(TodoInfo ti, String top, int date) {
        DayCellData item = new DayCellData();
        item.dbId = ti.memoId;
        item.subId = ti.id;
        item.kind = 2;
        item.extra = ti;
        item.group = dataSource;
        item.groupId = dataSource.getId();

        item.title = top;
        item.endDate = date;
        item.startDate = date;
        todoEvents.add(item);
    }

    /**
     * Builds a per-day skip mask for the shown month, indexed by day minus one, or returns null
     * when the rule names months and the shown month is not among them. Days outside the clipped
     * span are skipped. Then each non-empty list of the rule (days of month, weekdays, weeks of
     * month) skips the days it does not name, and an empty list adds no limit.
     */
    private boolean[] buildSkipMask(RepeatRule mr, int startday, int endday, Calendar calendar) {

        boolean[] skips;
        boolean[] limitflags;
        boolean found = false;
        boolean process = false;

        // Month flags are indexed by month minus one.
        limitflags = mr.getMonths();
        int monthvalue = 1;
        for (int i = 0; i < 12; i++) {
            if (limitflags[i]) {
                found = true;
                if (monthvalue == month) {
                    process = true;
                    break;
                }
            }
            monthvalue++;
        }

        if (found && !process) {
            return null;
        }

        skips = new boolean[daysInMonth];

        // For a span from 20240305 to 20240320, limitkey is 4 and lastIndex is 19. Indexes 0 to 3
        // (days 1 to 4) and 20 onward (days 21 on) are skipped.
        int limitkey = startday % 100 - 1;
        // 00~시작일까지 표시 안함 고려
        for (int i = 0; i < limitkey; i++) {
            skips[i] = true;
        }
        // 종료일~이후 표시 안함 고려
        int lastIndex = endday % 100 - 1;
        for (int i = lastIndex + 1; i < daysInMonth; i++) {
            skips[i] = true;
        }

        // 일자선택인 경우
        limitflags = mr.getDays();
        // Day flags are indexed by day minus one and read up to daysInMonth entries.
        found = false;
        for (int i = 0; i < daysInMonth; i++) {
            if (limitflags[i]) {
                found = true;
                break;
            }
        }

        if (found) {
            for (int i = limitkey; i <= lastIndex; i++) {
                if (!limitflags[i]) {
                    skips[i] = true;
                }
            }
        }

        // 요일선택인 경우
        limitflags = mr.getWeekdays();
        found = false;
        for (int i = 0; i < limitflags.length; i++) {
            if (limitflags[i]) {
                found = true;
                break;
            }
        }

        if (found) {
            calendar.set(year, month - 1, limitkey + 1);
            // Weekday flags are indexed 0 for Sunday to 6 for Saturday, starting from the first
            // day in the span and rotating each day.
            int dayno = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 0=SUN
            for (int i = limitkey; i <= lastIndex; i++) {
                if (!limitflags[dayno]) {
                    skips[i] = true;
                }
                // 0=sunday, 6=sat
                if (dayno == 6) {
                    dayno = 0;
                } else {
                    dayno++;
                }
            }
        }

        // 주차선택인 경우
        limitflags = mr.getWeeks();
        found = false;
        for (int i = 0; i < 6; i++) {
            if (limitflags[i]) {
                found = true;
                break;
            }
        }
        if (found) {
            // The minimal days setting is switched to 1 so the week containing the 1st counts as
            // week 1, then restored so the shared calendar keeps its previous setting.
            int minDays = calendar.getMinimalDaysInFirstWeek();
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.set(year, month - 1, 1);
            for (int i = 0; i < daysInMonth; i++) {
                // Weeks are checked across the whole month; days outside the span are already
                // skipped.
                if (!limitflags[calendar.get(Calendar.WEEK_OF_MONTH) - 1]) {
                    skips[i] = true;
                }
                calendar.add(Calendar.DATE, 1);
            }
            calendar.setMinimalDaysInFirstWeek(minDays);
        }

        return skips;
    }

    /**
     * Matches a day whose weekday is the rule's and whose week of year is either the start week or
     * a multiple of the week interval after it. With a start in week 10 and interval 2, weeks 12
     * and 14 match and week 11 does not.
     */
    private boolean isWeeklyMatch(RepeatRule mr, int compWeekno, Calendar calendar) {

        // 반복주기 체크
        boolean match = false;

        if (mr.getDayOfWeek() == calendar.get(Calendar.DAY_OF_WEEK)) {
            int repfreq = mr.getWeekInterval();
            int weekfreq = calendar.get(Calendar.WEEK_OF_YEAR) - compWeekno;
            if (weekfreq == 0 || weekfreq % repfreq == 0) {
                match = true;
            }
        }

        return match;
    }


}
