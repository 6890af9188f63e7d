/*
 * Re-registers the stored alarm rows with AlarmManager and deletes the rows that can no longer
 * fire. Each start command bumps a counter and starts a thread on run. run is synchronized on the
 * service, so passes go one at a time over the shared calendar and date fields that scheduleAlarm
 * reads. Each pass walks the alarm table, deletes the rows scheduleAlarm rejects and may show the
 * settings notification; the last pass to finish stops the service.
 */
package com.valdarex.service.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.valdarex.model.Preferences;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.service.receiver.alarm.AmznDDayAlarmReceiver;
import com.valdarex.service.receiver.alarm.AmznMissionStmtAlarmReceiver;
import com.valdarex.service.receiver.alarm.AmznTodoAlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;

public class AmznBootService extends Service implements Runnable {
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		db = DatabaseHelper.getInstance(context);
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		// Readied here because run reads Preferences after its alarm pass.
		Preferences.init(context);
		ResourceHelper.setResources(context.getResources());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// From Android 8 the receiver starts this in the foreground: it shows a notification until it stops itself.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			startForeground(1979217, new NotificationCompat.Builder(this, DateUtils.getAlarmChannel(this))
					.setSmallIcon(com.valdarex.R.drawable.ic_notibar).build());
		}
		// Each start command starts another thread; the threads run one after another.
		synchronized(startLock) {
			// pendingStarts counts passes not yet done; lastStartId holds the newest start id for
			// stopSelf(int), which the system ignores if a newer start has since arrived.
			pendingStarts++;
			lastStartId = startId;
		}
		new Thread(this).start();
		
		// START_STICKY : if process killed by the system, restart this service
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		db = null;
		context = null;
		alarmManager = null;
		calendar = null;
		
		super.onDestroy();
	}
	
	/***********************************************************
	 * Implement interface				    					
	***********************************************************/
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/***********************************************************
	 * Implement Runnable				    					
	***********************************************************/
	@Override
	public synchronized void run() {
		Cursor cursor = null;
		try {
			// The do-while reads a row before calling moveToNext, so the cursor must already sit
			// on the first row; null means no rows and nothing is scheduled.
			cursor = db.queryFirst("SELECT * FROM alarm");
			if(cursor != null) {
				// startTime and today's date are fixed once per pass so every row is judged
				// against the same instant.
				startTime = System.currentTimeMillis();
				
				calendar = Calendar.getInstance();
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
				
				// Ids are deleted after the walk, not while the cursor is on them; an exception in
				// the loop skips these deletes and the rows after it.
				ArrayList<Integer> removeIds = new ArrayList<Integer>();
				
				do {
					if(scheduleAlarm(cursor) == false) {
						removeIds.add(cursor.getInt(0));
					}
				} while(cursor.moveToNext());
				
				if(!removeIds.isEmpty()) {
					for(int nextId : removeIds) {
						db.deleteById("alarm", nextId);
					}
				}
			}
		}
		catch(Exception ex) {
			ErrorLogger.logException(ex);
		}
		finally {
			DateUtils.closeCursor(cursor);
		}
		
		// show able notification bar
		if(Preferences.getBoolean("noti_bar_icon", false)) {
			DateUtils.showConfigNotification(context, 
											Preferences.getInt("noti_bar_icon_launchaction", 0));
		}

		synchronized(startLock) {
			pendingStarts--;
			if(pendingStarts == 0) {
				this.stopSelf(lastStartId);
			}
		}
	}
	
	/**
	 * Returns true to keep the row. A future trigger is kept when lastTime is 0 or not before it;
	 * a past one-time trigger is dropped; a past repeating one is first moved forward, then
	 * checked the same way. Kinds other than 1 to 3 keep their past time and get no alarm.
	 */
	public boolean scheduleAlarm(Cursor cursor) {
		boolean result = false;

		long triggerTime = cursor.getLong(4);
		long lastTime = cursor.getLong(5);
		long repeatInterval = cursor.getLong(6);
		
		// scheduling alarm
		if(triggerTime > startTime) {
			// triggering happen after startTime
			if(lastTime == 0 || lastTime >= triggerTime) {
				// scheduling triggerTime after startTime
				result = true;
			}
			else {
				// purge alarm
				result = false;
			}
		}
		else {
			// triggering happen before startTime
			if(repeatInterval > 0) {
				int alarmKind = cursor.getInt(2);
				if(alarmKind > 0) {
					// Integer division by 100 gives the kind, e.g. a stored 205 gives kind 2; a
					// negative value stays negative and matches no case.
					alarmKind /= 100;
				}
				
				calendar.setTimeInMillis(triggerTime);
				switch(alarmKind) {
				case 1 :
				case 3 :
					// get only triggerTime hour, minute, second
					calendar.set(year, month, day);
					
					// specify triggering in future for scheduling
					triggerTime = calendar.getTimeInMillis();
					// calendar.set(year, month, day) keeps the trigger's clock time on today's
					// date; e.g. a trigger at 08:00 with startTime at 09:30 gives today 08:00,
					// which is past, so tomorrow 08:00.
					if(triggerTime < startTime) {
						// move to the next day
						calendar.add(Calendar.DAY_OF_MONTH, 1);
						triggerTime = calendar.getTimeInMillis();
					}
					
					break;
				case 2 :
					// get only triggerTime month, day, hour, minute, second
					calendar.set(Calendar.YEAR, year);
					
					// specify triggering in future for scheduling
					triggerTime = calendar.getTimeInMillis();
					if(triggerTime < startTime) {
						// move to the next year
						calendar.add(Calendar.YEAR, 1);
						triggerTime = calendar.getTimeInMillis();
					}
					
					break;
				}
				
				// scheduling triggerTime after startTime
				if(lastTime == 0 || lastTime >= triggerTime) {
					result = true;
				}
				else {
					// purge alarm
					result = false;
				}
			}
		}

		if(result == true) {
			// alarm intent
			int reqCode = cursor.getInt(1);
			
			Class alarmReceiverClass = null;
			
			short notiType = cursor.getShort(2);
			if(notiType > 0) {
				notiType /= 100;
			}
			switch(notiType) {
			case 1 :
				alarmReceiverClass = AmznTodoAlarmReceiver.class;
				break;
			case 2 :
				alarmReceiverClass = AmznDDayAlarmReceiver.class;
				break;
			case 3 :
				alarmReceiverClass = AmznMissionStmtAlarmReceiver.class;
				break;
			}
			
			// schedule alarm with notification
			if(alarmReceiverClass != null) {
				Intent it = new Intent(context, alarmReceiverClass);
				it.putExtra("dbId", cursor.getInt(3)); // receiving dbId
				it.putExtra("reqCode", reqCode);
				// With flag 0 an existing PendingIntent for the same receiver and reqCode is
				// reused, and setting an alarm with it replaces the earlier one, so repeated
				// passes do not stack alarms.
				PendingIntent pendingIt = PendingIntent.getBroadcast(context, reqCode, it, 0);
						
				if(pendingIt != null) {
					// repeatInterval is in milliseconds; a repeating alarm first fires at the
					// moved-forward triggerTime.
					if(repeatInterval <= 0) {
						// one time alarm
						alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIt);
					}
					else {
						// repeating alarm
						alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, repeatInterval, pendingIt);
					}
				}
			}
		}

		return result;
	}

	/***********************************************************
	 * Attributes						    					
	***********************************************************/
	private Context context;
	private DatabaseHelper db;
	
	private AlarmManager alarmManager;
	private Calendar calendar;
	private long startTime;
	private int year, month, day;
	
	/**
	 * A separate lock, so onStartCommand on the main thread never waits for a run holding the
	 * service's own monitor.
	 */
	private final Object startLock = new Object();
	private int pendingStarts;
	private int lastStartId;
}
