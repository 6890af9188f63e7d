/*
 * Stores one alarm as a row of the alarm table and registers it with AlarmManager as a broadcast
 * PendingIntent keyed by its request code. The kind and notification type share one kind_notitype
 * column as kind * 100 + notiType, so kind 2 with type 5 stores 205, and load splits it back. The
 * usual order is to take a request code from nextReqCode, set the keys through a constructor or
 * the setters, then call save. To cancel, a caller needs the same request code and an Intent equal
 * to the one saved, apart from extras.
 */
package com.valdarex.model.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.valdarex.model.Preferences;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.service.receiver.alarm.AmznDDayAlarmReceiver;
import com.valdarex.service.receiver.alarm.AmznMissionStmtAlarmReceiver;
import com.valdarex.service.receiver.alarm.AmznTodoAlarmReceiver;

import java.util.Calendar;

public final class AlarmRecord {
	
	private Context context;
	private DatabaseHelper dbHelper;
	private AlarmManager alarmManager;
	
	/**
	 * Stored times 100 inside kind_notitype; it is also the filter in the kind-scoped lookups and
	 * deletes.
	 */
	private int kind = 0;
	private int notiType = 0;
	/**
	 * Request code of the PendingIntent; together with the Intent it identifies the scheduled
	 * alarm to AlarmManager.
	 */
	private int reqCode = 0;
	private int dbId =0;
	/**
	 * Wall-clock milliseconds, since alarms are set with RTC_WAKEUP.
	 */
	private long triggerTime = 0;
	private long endTime = 0;
	private long repeatInterval = 0;
	private String content = null;
	private int flag = 0;
	private String option = null;

	/**
	 * Reused by each save and cleared first, so columns from an earlier save don't carry into the
	 * next insert.
	 */
	private ContentValues values = null;
	
	/**
	 * Blank record; fields stay 0 or null until load or save fills them.
	 */
	public AlarmRecord(Context context) {
		init(context);
	}
	
	/**
	 * If queryFirst returns null, every field except kind keeps its default.
	 */
	public AlarmRecord(Context context, int kind, int initReqCode) {
		init(context);
		this.kind = kind;
		
		// The lookup matches the dbid column with initReqCode and the kind column with kind, and
		// only the first row is loaded.
		String query = "SELECT * FROM alarm WHERE dbid = " + initReqCode;
		Cursor cursor = dbHelper.queryFirst(query + " AND kind_notitype / 100 = CAST(? AS INTEGER)", String.valueOf(kind));
		if(cursor != null) {
			load(cursor);
			DateUtils.closeCursor(cursor);
		}
	}
	
	/**
	 * Sets the keys without touching the database, ready for save.
	 */
	public AlarmRecord(Context context, int kind, int initReqCode, int dbId) {
		this.kind = kind;
		this.reqCode = initReqCode;
		this.dbId = dbId;
		init(context);
	}
	
	/**
	 * The Context serves the database helper, the PendingIntents and the alarm service; every
	 * constructor calls this.
	 */
	private void init(Context context) {
		this.dbHelper = DatabaseHelper.getInstance(context);
		this.context = context;
		this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	/**
	 * Reads columns by position 1 to 9, so it depends on the alarm table's column order; column 0
	 * is skipped. kind_notitype is split with % 100 and / 100, so 312 gives notiType 12 and kind
	 * 3; a stored value of 0 or less leaves kind 0.
	 */
	public void load(Cursor cursor) {
		if(cursor != null) {
			this.reqCode = cursor.getInt(1);
			this.kind = cursor.getInt(2);
			this.notiType = (this.kind % 100);
			this.kind = (this.kind > 0)? this.kind/100 : 0;
			this.dbId = cursor.getInt(3);
			this.triggerTime = cursor.getLong(4);
			this.endTime = cursor.getLong(5);
			this.repeatInterval = cursor.getLong(6);
			this.content = cursor.getString(7);
			this.flag = cursor.getInt(8);
			this.option = cursor.getString(9);
		}
	}
	
	public int getReqCode() {
		return reqCode;
	}
	public int getDbId() {
		return dbId;
	}
	public int getNotiType() {
		return notiType;
	}
	public long getTriggerTime() {
		return triggerTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public long getRepeatInterval() {
		return repeatInterval;
	}
	public String getContent() {
		return content;
	}
	public String getOption() {
		return option;
	}
	
	public void setReqCode(int reqCode) {
		this.reqCode = reqCode;
	}
	public void setDbId(int dbId) {
		this.dbId = dbId;
	}

	/**
	 * Kinds 1, 2 and 3 each map to a receiver; any other kind gives null, and cancel without an
	 * Intent then returns false.
	 */
	private Class getReceiverClass() {
		Class receiverClass = null;
		switch(kind)	{
			case 1:
				receiverClass = AmznTodoAlarmReceiver.class;
				break;
			case 2:
				receiverClass = AmznDDayAlarmReceiver.class;
				break;
			case 3:
				receiverClass = AmznMissionStmtAlarmReceiver.class;
				break;
		}
		return receiverClass;
	}
	
	/**
	 * Overwrites the fields and inserts a new row. Only when the insert returns a row id above 0
	 * is the alarm scheduled. End time, repeat and flag are written only when above 0, and content
	 * and option only when non-null. Returns the row id cast to int.
	 */
	public int save(Intent alarmIntent, int notiType, long triggerTime, 
			long endTime, long repeatInterval, 
			String content, int flag, String option) {
		
		this.notiType = notiType;
		this.triggerTime = triggerTime;
		this.endTime = endTime;
		this.repeatInterval = repeatInterval;
		this.content = content;
		this.flag = flag;
		this.option = option;
		
		if(values == null) {
			values = new ContentValues();
		}
		else {
			values.clear();
		}
		values.put("reqcode", reqCode);
		values.put("kind_notitype", kind * 100 + notiType);
		values.put("dbid", dbId);
		values.put("trigger_time", triggerTime);
		if(endTime > 0) {
			values.put("end_time", endTime);
		}
		if(repeatInterval > 0) {
			values.put("repeat", repeatInterval);
		}
		if(content != null) {
			values.put("content", content);
		}
		if(flag > 0) {
			values.put("flag", flag);
		}
		if(option != null) {
			values.put("option", option);
		}
		
		int rowId = (int) dbHelper.insertRow("alarm", values);
		if(rowId > 0) {
			// The receiver gets these as extras; extras take no part in PendingIntent matching, so
			// cancel works with an Intent that lacks them.
			alarmIntent.putExtra("dbId", dbId);
			alarmIntent.putExtra("reqCode", reqCode);
			// With flags 0, an existing PendingIntent for the same request code and an equal
			// Intent is returned as is, keeping its earlier extras.
			PendingIntent alarmPending = PendingIntent.getBroadcast(context, reqCode, alarmIntent, 0);
			// A repeat of 0 or less sets a single alarm; otherwise it fires every repeatInterval
			// ms from triggerTime.
			if(repeatInterval <= 0) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmPending);
			}
			else {
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval, alarmPending);				
			}
		}
		return rowId;
	}
	
	public boolean cancel(Intent alarmIntent) {
		return cancel(alarmIntent, reqCode);
	}
	
	/**
	 * Cancels whatever is registered for this Intent and request code, and returns true even if
	 * nothing was. An Intent built from the receiver class alone matches only a saved Intent that
	 * named just that component.
	 */
	public boolean cancel(Intent alarmIntent, int reqCodeLocal) {
		if(alarmIntent == null) {
			Class receiverClass = getReceiverClass();
			if(receiverClass == null) {
				return false;
			}
			alarmIntent = new Intent(context, receiverClass);
		}
		
		PendingIntent alarmPending = PendingIntent.getBroadcast(context, reqCodeLocal, alarmIntent, 0);
		alarmManager.cancel(alarmPending);
		
		return true;
	}
	
	/** Same as cancel(Intent, int). */
	public boolean cancelPending(Intent alarmIntent, int reqCodeLocal) {
		return cancel(alarmIntent, reqCodeLocal);
	}
	
	/**
	 * Deletes rows with this dbid and the record's kind; a dbId of 0 or less deletes nothing.
	 * Returns true when at least one row was removed.
	 */
	public boolean deleteByDbId(int dbId) {
		boolean result = false;
		if(dbId > 0) {
			result = dbHelper.getWritableDatabase().delete("alarm", "dbid=? AND kind_notitype / 100 = CAST(? AS INTEGER)", new String[] { String.valueOf(dbId), String.valueOf(kind) }) > 0;
		}
		return result;
	}
	
	public boolean cancelAndDelete(Intent alarmIntent) {
		return cancelAndDeleteByDbId(alarmIntent, dbId);
	}
	
	/**
	 * The request codes are read before the delete because they can't be looked up afterwards;
	 * each one is cancelled with the given Intent. A null Intent or a dbId of 0 or less returns
	 * false and changes nothing.
	 */
	public boolean cancelAndDeleteByDbId(Intent alarmIntent, int dbId) {
		boolean result = false;
		if(alarmIntent != null && dbId > 0) {
			String query = "SELECT reqcode FROM alarm WHERE dbid = " + dbId;
			Cursor cursor = dbHelper.queryFirst(query + " AND kind_notitype / 100 = CAST(? AS INTEGER)", String.valueOf(kind));
			if(cursor != null) {
				do {
					cancel(alarmIntent, cursor.getInt(0));
				} while(cursor.moveToNext());
				DateUtils.closeCursor(cursor);
			}
			result = deleteByDbId(dbId);
		}
		return result;
	}

	/**
	 * Matches on reqcode alone, with no kind filter, unlike deleteByDbId.
	 */
	public boolean deleteByReqCode() {
		return dbHelper.deleteWhere("alarm", "reqcode=?", reqCode);
	}

	/**
	 * Uses the record's own reqCode, so load, a constructor or setReqCode must have set it first.
	 */
	public boolean cancelAndDeleteByReqCode(Intent alarmIntent) {
		cancel(alarmIntent);
		return deleteByReqCode();
	}

	/**
	 * Hands out rising request codes from a stored counter that starts at 1: the first call
	 * returns 1 and stores 2.
	 */
	public static int nextReqCode() {
		int result = Preferences.getInt("alarmreqcode", 1);
		Preferences.putInt("alarmreqcode", result + 1, true);
		return result;
	}

	/**
	 * Moves the passed Calendar itself back by the offset that alarmTime selects, then returns its
	 * millis. For example, 3 is 15 minutes before, 7 is 45 minutes, 9 is 2 hours, 20 is 18 hours
	 * and 21 is 24 hours.
	 */
	public static long computeTriggerMillis(Calendar cal, int alarmTime) {
		switch (alarmTime) {
		case 0: // at the trigger time itself
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			// 5 to 30 minutes before, in 5-minute steps
			cal.add(Calendar.MINUTE, (-5) * alarmTime);
			break;
		case 7:
			cal.add(Calendar.MINUTE, -45);
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			// 1 to 12 hours before
			cal.add(Calendar.HOUR_OF_DAY, ((-1) * (alarmTime - 7)));
			break;
		case 20:
			cal.add(Calendar.HOUR_OF_DAY, -18);
			break;
		case 21:
			cal.add(Calendar.HOUR_OF_DAY, -24);
			break;
		// 22 gives 2 days before and 30 gives 10.
		default: // (alarmTime - 20) days before
			cal.add(Calendar.DAY_OF_YEAR, ((-1) * (alarmTime - 20)));
			break;
		}

		return cal.getTimeInMillis();
	}
	
}
