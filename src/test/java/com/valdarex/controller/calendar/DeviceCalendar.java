/*
 * A test content provider that stands in for the device calendar at authority
 * com.android.calendar. It keeps an in-memory SQLite database with one calendar and an events
 * table. A query reads the table named by the URI's first path segment. install clears
 * CalendarProvider's user count, turns on indexed setting 18 and registers the provider. Tests
 * then add events whose times come from at and firstMonday, which are relative to the current
 * month. Only onCreate and query are overridden here.
 */
package com.valdarex.controller.calendar;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valdarex.model.database.QueryOnlyProvider;
import com.valdarex.model.Preferences;
import com.valdarex.model.calendar.CalendarProvider;

import org.robolectric.Robolectric;

import java.util.Calendar;

/**
 * The device's calendar provider (content://com.android.calendar) for the calendar tests: one
 * calendar, "Phone", whose events are rows of a table that the app's queries select from as on a
 * device (dtend stays empty when a repeating event has none).
 */
public class DeviceCalendar extends QueryOnlyProvider {

    /**
     * Created in onCreate, which buildContentProvider(...).create runs, so add and query must come
     * after install.
     */
    private SQLiteDatabase db;

    /** Installs the provider and shows its calendar in the memo calendar and the widget (setting 18). */
    public static DeviceCalendar install() throws Exception {
        // The count is cleared before the provider is created, so a calendar screen opened
        // afterwards starts with no users left over from an earlier test.
        resetUsers();
        Preferences.putIndexedString(18, "1");
        return Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar").get();
    }

    /** The calendar screens count their users of CalendarProvider; one left by an earlier test would keep its old state. */
    public static void resetUsers() throws Exception {
        // refCount is a private static field, so it is written by reflection; setInt(null, 0)
        // targets the static value.
        java.lang.reflect.Field users = CalendarProvider.class.getDeclaredField("refCount");
        users.setAccessible(true);
        users.setInt(null, 0);
    }

    /** Adds an event of the calendar; {@code end} 0 leaves dtend empty. */
    public void add(String title, long start, long end, String rrule) {
        ContentValues event = new ContentValues();
        event.put("calendar_id", 1);
        event.put("title", title);
        event.put("dtstart", start);
        // When end is 0 the column is left out and stays NULL, as a repeating event without a
        // dtend has on a device.
        if (end != 0L) event.put("dtend", end);
        // A null rrule is stored as NULL, which makes a single, non-repeating event.
        event.put("rrule", rrule);
        db.insert("events", null, event);
    }

    /** A time of this month's day {@code day}, {@code monthsBack} months and {@code yearsBack} years earlier. */
    public static long at(int yearsBack, int monthsBack, int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        // The day and time are set in the current month first, then months are subtracted. For
        // example, at(0, 3, 15, 9, 0) in June gives 15 March 09:00.
        time.set(time.get(Calendar.YEAR) - yearsBack, time.get(Calendar.MONTH), day, hour, minute, 0);
        // Milliseconds are zeroed so that the value equals the begin and end extras the tests
        // compare against.
        time.set(Calendar.MILLISECOND, 0);
        time.add(Calendar.MONTH, -monthsBack);
        return time.getTimeInMillis();
    }

    /** This month's first Monday. */
    public static int firstMonday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DATE, 1);
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) day.add(Calendar.DATE, 1);
        return day.get(Calendar.DATE);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT)");
        // allDay, hasAlarm, calendar_color and deleted have defaults, so add only needs to set the
        // title, times and rule.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " dtstart INTEGER, dtend INTEGER, rrule TEXT, allDay INTEGER DEFAULT 0, hasAlarm INTEGER DEFAULT 0,"
                + " calendar_color INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
        db.execSQL("INSERT INTO calendars (_id, name) VALUES (1, 'Phone')");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        return db.query(uri.getPathSegments().get(0), columns, selection, args, null, null, order);
    }

}
