/*
 * Reads and writes events in the device calendar provider through static state shared by all
 * callers. init and release are reference-counted: the first init loads preferences, the calendar
 * name table and the saved selection, and the last release drops the tables and the resolver; most
 * queries do nothing while the count is zero. addEvent needs updateSelectionSummary to have found
 * the calendar named after the account.
 */
package com.valdarex.model.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;
import android.util.Pair;
import android.util.SparseArray;

import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.dday.DDayItem;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public final class CalendarProvider {

	private static ContentResolver resolver;
	private static Uri eventsUri;
	private static String accountName;
	private static String organizerCalendarId;
	private static boolean colorSupport;
	private static boolean todoVisible;
	private static boolean ddayVisible;
	private static Calendar calendar;
	/**
	 * Maps calendar _id to display name, filled by loadCalendarNames; every selection takes its
	 * names from here.
	 */
	private static SparseArray calendarNames;
	private static SparseArray selectedCalendars;
	private static String selectionSummary;
	private static String invisibleFilter;	
	
	/**
	 * Number of init calls not yet matched by release; state is built when it goes from 0 to 1 and
	 * torn down when it returns to 0, and release at 0 does nothing.
	 */
	private static int refCount;
	
	public static void init(Context context) {
		if(refCount++ == 0) {
			accountName = Preferences.getString("google_account_name", null);

			resolver = context.getContentResolver();
    		eventsUri = Uri.parse("content://com.android.calendar/events/");

    		calendar = Calendar.getInstance();

    		colorSupport = Preferences.getBoolean("cal_color_support", true);
    		todoVisible = Preferences.getBoolean("todo_calendar_visible", true);
    		ddayVisible = Preferences.getBoolean("dday_calendar_visible", true);

    		calendarNames = new SparseArray();
    		selectedCalendars = new SparseArray(16);
    		// Names must be loaded first, because loadSelectedCalendars keeps only ids that
    		// already have a name.
    		loadCalendarNames();
    		loadSelectedCalendars(Preferences.getIndexedString(18, null));
		}
	}
	
	public static void release() {
		if(refCount > 0) {
			if(--refCount == 0) {
				calendarNames.clear();
				calendarNames = null;
				selectedCalendars.clear();
				selectedCalendars = null;
				selectionSummary = null;
				invisibleFilter = null;
				calendar = null;

				accountName = null;
				// Clearing this lets the next init cycle look for the account's calendar again in
				// updateSelectionSummary.
				organizerCalendarId = null;
				eventsUri = null;
				resolver = null;
			}
		}
	}
	
	public static boolean isColorSupport() {
		return colorSupport;
	}
	
	public static void setColorSupport(boolean value) {
		colorSupport = value;
		Preferences.setBoolean("cal_color_support", value);
	}
	
	public static boolean isTodoVisible() {
		return todoVisible;
	}
	
	public static void setTodoVisible(boolean value) {
		todoVisible = value;
		Preferences.setBoolean("todo_calendar_visible", value);
	}
	
	public static boolean isDdayVisible() {
		return ddayVisible;
	}
	
	public static void setDdayVisible(boolean value) {
		ddayVisible = value;
		Preferences.setBoolean("dday_calendar_visible", value);
	}
	
	public static String getInvisibleFilter() {
		return invisibleFilter;
	}
	
	public static void loadInvisibleIds() {
		setInvisibleIds(Preferences.getString("group_calendar_invisible_ids", null), false);
	}
	
	public static void setInvisibleIds(String invisibleIds, boolean save) {
		// The raw string is stored as given, before parsing, so invalid tokens stay in
		// preferences.
		if(save) {
			Preferences.setString("group_calendar_invisible_ids", invisibleIds, true);
		}
		if(invisibleIds != null) {
	        StringTokenizer tokenizer = new StringTokenizer(invisibleIds, ";");
	        String next;
	        int id;
	        StringBuilder builder = null;
	        invisibleFilter = null;
	        while(tokenizer.hasMoreTokens()) {
	        	next = tokenizer.nextToken();
	        	// Tokens that do not parse to a positive number are skipped, and the token text,
	        	// not the parsed value, goes into the filter; e.g. "3;x;7" gives "groupdbid != 3
	        	// AND groupdbid != 7", and a string with no valid id gives null.
	        	id = DateUtils.parseIntOrDefault(next, 0);
	        	if(id > 0) {
	        		if(builder == null) {
	        			builder = new StringBuilder();
	        		} else {
	        			builder.append(" AND ");
	        		}
	        		builder.append("groupdbid != ");
	        		builder.append(next);
	        	}
	        }
	        invisibleFilter = builder != null ? builder.toString() : null;
		} else {
			invisibleFilter = null;
		}
	}

	public static SparseArray getSelectedCalendars() {
		return selectedCalendars;
	}
	
	public static boolean hasSelectedCalendars() {
		return selectedCalendars.size() > 0;
	}
	
	public static String getSelectionSummary() {
		return selectionSummary;
	}
	
	public static void loadCalendarNames() {
		if(refCount > 0) {
			String[] projection = new String[] {
				    "_id",           // 0
				    "name"           // 1
				};
		
			// Cleared first so calendars removed from the device drop out, and rows with a null
			// name are never added.
			if(calendarNames != null) {
				calendarNames.clear();
			}
	    	Uri calendarUri = Uri.parse("content://com.android.calendar/calendars");
	    	Cursor c = resolver.query(calendarUri, projection, null, null, null);
	        if(c != null) {
	        	if(c.moveToFirst()) {
	        		String sName;
		        	do {
		        		sName = c.getString(1);
		        		if(sName != null) {
		        			calendarNames.put(c.getInt(0), sName);
		        		}
		        	} while(c.moveToNext());
	        	}
	            DateUtils.closeCursor(c);
	        }
		}
	}
	
	public static void updateSelectionSummary() {
		if(refCount > 0 && accountName != null) {
			StringBuilder sbSummary = null;
			boolean displaySelection = selectedCalendars.size() > 0;

			int size = calendarNames.size();
			int id = -1;
			int key;
			String name;
			// SparseArray iterates by ascending key, so summary lines follow id order, e.g. a
			// selection of 2 Home and 5 Work gives "-Home\n-Work".
			for(int i = 0; i < size; i++) {
				key = calendarNames.keyAt(i);
				name = (String)calendarNames.valueAt(i);
				if(displaySelection && selectedCalendars.get(key) != null) {
					if(sbSummary == null) {
						sbSummary = new StringBuilder();
					} else {
						sbSummary.append('\n');
					}
					sbSummary.append('-');
					sbSummary.append(name);
				}
				// The first calendar whose name equals the account name, ignoring case, becomes
				// the organizer calendar; once set it is kept until release.
				if(organizerCalendarId == null && name.equalsIgnoreCase(accountName)) {
					organizerCalendarId = String.valueOf(key);
					id = key;
				}
			}
			
			// With no selected names but a known organizer calendar, the account calendar becomes
			// both selection and summary; if neither applies, the previous summary stays.
			if(sbSummary != null) {
				selectionSummary = sbSummary.toString();
			} else if(organizerCalendarId != null) {
				selectionSummary = accountName;
				selectedCalendars.put(Integer.parseInt(organizerCalendarId), accountName);
			}
		}
	}
	
	public static void loadSelectedCalendars(String ids) {
		if(selectedCalendars != null) {
			selectedCalendars.clear();
		}
		// E.g. "4;9" when only 4 has a known name selects just 4; null input leaves the selection
		// empty.
		if(ids != null) {
	        StringTokenizer tokenizer = new StringTokenizer(ids, ";");
	        String next;
	        int id;
	        String name;
	        while(tokenizer.hasMoreTokens()) {
	        	next = tokenizer.nextToken();
	        	id = DateUtils.parseIntOrDefault(next, 0);
	        	if(id > 0) {
	        		name = (String)calendarNames.get(id);
	        		if(name != null) {
	        			selectedCalendars.put(id, name);
	        		}
	        	}
	        }
		}
	}
	
	public static void setSelectedCalendars(ArrayList calendars) {
		if(selectedCalendars != null) {
			selectedCalendars.clear();
		}
		// Each element is a Pair of an Integer id and a name; the old selection is replaced, not
		// merged, and names are taken as given.
		if(calendars != null) {
			Pair pair;
			int size = calendars.size();
			for(int i = 0; i < size; i++) {
				pair = (Pair)calendars.get(i);
				selectedCalendars.put(((Integer)pair.first).intValue(), pair.second);
			}
		}
	}
	
	public static Cursor queryEventsOnDay(int calId, String startTime, String endTime) {
		// Seven arguments in order: calendar id, then start and end three times. Matches undeleted
		// events starting in [start, end), ending inside (start, end), or starting by start and
		// either ending at or after end or carrying a daily, weekly, monthly or yearly rule.
		return CalendarProvider.queryEvents("calendar_id = ? AND deleted = 0 AND ((dtstart >= ? AND dtstart < ?) OR "
    		+ " (dtend > ? AND dtend < ?) OR "
    		+ " (dtstart <= ? AND "
    		+ " (dtend >= ? OR "
    		+ "  rrule like 'FREQ=DAILY%' OR "
    		+ "  rrule like 'FREQ=WEEKLY%' OR "
    		+ "  rrule like 'FREQ=YEARLY%' OR "
    		+ "  rrule like 'FREQ=MONTHLY%')))", new String[] { String.valueOf(calId), startTime, endTime, startTime, endTime, startTime, endTime }, null);
	}
	
	public static Cursor queryEvents(String selection, String[] selectionArgs, String order) {
		Cursor cur = null;
		
		if(refCount > 0) {
			if(selection != null && selectionArgs != null) {
		        // Columns 0 to 7 match BASIC_PROJECTION, so callers read the same indexes either
		        // way; column 8 exists only with color support.
		        String[] FULL_PROJECTION = new String[]{
	                "_id",              // 0
	                "title",            // 1
	                "description",      // 2
	                "dtstart",          // 3
	                "dtend",            // 4
	                "rrule",            // 5
	                "allDay",           // 6
	                "hasAlarm",         // 7
	                "calendar_color",   // 8
	        	};
		        String[] BASIC_PROJECTION = new String[]{
	                "_id",              // 0
	                "title",            // 1
	                "description",      // 2
	                "dtstart",          // 3
	                "dtend",            // 4
	                "rrule",            // 5
	                "allDay",           // 6
	                "hasAlarm",         // 7
		        };
		        
	        	if(colorSupport) {
	        		try {
	        			cur = resolver.query(eventsUri, FULL_PROJECTION, selection, selectionArgs, order);
	        		} catch(IllegalArgumentException exc) {
	        			cur = resolver.query(eventsUri, BASIC_PROJECTION, selection, selectionArgs, order);
	        			setColorSupport(false);
	        		}
	        	} else {
	        		cur = resolver.query(eventsUri, BASIC_PROJECTION, selection, selectionArgs, order);
	        	}
	            if(cur != null) {
	            	// An empty result is closed and returned as null, so a non-null cursor always
	            	// has a row and already sits on the first; the caller must close it.
	            	if(!cur.moveToFirst()) {
	            		DateUtils.closeCursor(cur);
	            		cur = null;
	            	}
	            }
			}
		}
		
		return cur;		
	}

	public static boolean deleteEvent(int eventId) {
		boolean result = false;
		
		// Ids of zero or less, and calls while released, return false without touching the
		// provider.
		if(eventId > 0 && refCount > 0) {
	        Uri uri = ContentUris.withAppendedId(eventsUri, eventId);
	        result = resolver.delete(uri, null, null) > 0;
		}
		
		return result;
	}
	
	public static boolean addEvent(DDayItem item) {
		return organizerCalendarId != null ? insertEvent(organizerCalendarId, item) : false;
	}
	
	public static boolean insertEvent(String calendarId, DDayItem item) {
		boolean result = false;
		
		if(refCount > 0 && item != null) {
			ContentValues values = new ContentValues();
		    values.put("calendar_id", calendarId);
		    
		    String comment = item.getComment();
		    if(comment != null) {
		    	values.put("title", comment);
		    }
		    String description = item.getCategoryName();
		    if(description != null) {
		    	values.put("description", description + " [" + RateHelper.getStoreName() + "]");
		    }
		    
		    // Every inserted event is all-day, with status value 1 and the account as organizer.
		    values.put("allDay", Integer.valueOf(1));
	    	values.put("eventStatus", Integer.valueOf(1));
	    	values.put("organizer", accountName);
		    
		    long datetime;
			// Parts are year, 1-based month, day, and the month is shifted to Calendar's 0-based
			// index, so 3 becomes 2; only date fields are set, so the shared calendar's time of
			// day is kept.
			int[] basedate = item.getOriginSolarParts();
			if(basedate == null) {
				basedate = item.getSolarParts();
			}
			if(basedate != null) {
				calendar.set(basedate[0], basedate[1] - 1, basedate[2]);
				datetime = calendar.getTimeInMillis();
			} else {
				datetime = System.currentTimeMillis();
			}
			values.put("dtstart", Long.valueOf(datetime));
		    
		    // A yearly item repeats ten times with a one-day duration instead of an end time;
		    // other items end one hour after the calendar's time.
		    if(item.isEveryYear()) {
		    	values.put("rrule", "FREQ=YEARLY;COUNT=10;WKST=SU");
		    	values.put("duration", "P1D");
		    } else {
			    calendar.add(Calendar.HOUR, 1);
		    	values.put("dtend", Long.valueOf(calendar.getTimeInMillis()));
		    }
		    	    
		    values.put("hasAlarm", Integer.valueOf(item.getNotifyDays() != 0 ? 1 : 0));
		    values.put("eventTimezone", Time.getCurrentTimezone());
		    
		    Uri newEvent;
		    Integer rowId;
		    int oldId = item.getCalEventId();
		    try {
		    	newEvent = resolver.insert(eventsUri, values);
		    	if(newEvent != null) {
				    // The new row id is the last URI segment; a non-numeric segment throws and is
				    // logged like any other failure.
				    rowId = Integer.valueOf(Integer.parseInt(newEvent.getLastPathSegment()));
				    // The previous event is removed only after a positive new id is stored, so a
				    // failed insert keeps it; deleteEvent ignores old ids of zero or less.
				    if(rowId.intValue() > 0) {
				    	item.setCalEventId(rowId.intValue());
				    	deleteEvent(oldId);
				    }
				    result = true;
		    	}
		    } catch(Exception e) {
		    	ErrorLogger.logException(e);
		    }
		}
		
		return result;
	}

	// The names the schedule list calls the members above by.

	/** Same as loadInvisibleIds: the groups the calendars hide. */
	public static void loadSettings() {
		loadInvisibleIds();
	}

	/** Reads the device calendars again (their names and the ones chosen). */
	public static void acquire() {
		// Only the name table is reloaded; the selection keeps its current entries until
		// loadSelectedCalendars or setSelectedCalendars runs.
		loadCalendarNames();
	}

	/** Same as getSelectedCalendars. */
	public static SparseArray getCalendars() {
		return getSelectedCalendars();
	}

	/** Same as isColorSupport. */
	public static boolean isColorEnabled() {
		return isColorSupport();
	}

	/** Same as isDdayVisible. */
	public static boolean isDDayEnabled() {
		return isDdayVisible();
	}

	/** Same as isTodoVisible. */
	public static boolean isTodoEnabled() {
		return isTodoVisible();
	}

	/** Same as queryEventsOnDay. */
	public static Cursor queryEvents(int calId, String startTime, String endTime) {
		return queryEventsOnDay(calId, startTime, endTime);
	}

	// The names the calendar widget calls the members above by.

	/** Same as loadCalendarNames. */
	public static void loadCalendars() {
		loadCalendarNames();
	}

	/** Same as loadInvisibleIds. */
	public static void refresh() {
		loadInvisibleIds();
	}

	/** Same as getInvisibleFilter. */
	public static String getFilter() {
		return getInvisibleFilter();
	}

	/** Same as isColorSupport. */
	public static boolean useCalendarColor() {
		return isColorSupport();
	}

	/** Same as isDdayVisible. */
	public static boolean isDDayVisible() {
		return isDdayVisible();
	}

	/** Same as queryEventsOnDay. */
	public static Cursor queryInstances(int calId, String startTime, String endTime) {
		return queryEventsOnDay(calId, startTime, endTime);
	}
}
