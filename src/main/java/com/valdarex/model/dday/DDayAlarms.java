package com.valdarex.model.dday;

import android.content.Context;
import android.content.Intent;

import com.valdarex.model.alarm.AlarmRecord;
import com.valdarex.service.receiver.alarm.AmznDDayAlarmReceiver;

import java.util.Calendar;

public final class DDayAlarms {

	/**
	 * Schedules the alarm of the specified d-day item if its alarm time has not passed, or yearly for every-year items.
	 * @param context
	 * @param ddayItem
	 * @param cancelPrevious Cancels previous alarm and schedules a new one if <code>true</code>.
	 * @return <code>true</code> if an alarm was scheduled, <code>false</code> otherwise.
	 */
	public static boolean scheduleAlarm(Context context, DDayItem ddayItem, boolean cancelPrevious) {
		int ddayItemId = ddayItem.getDbId();
		// Uses the same (2, 0, id) key that DDayItem.save cancels, so a reschedule replaces the
		// earlier alarm.
		AlarmRecord alarm = new AlarmRecord(context, 2, 0, ddayItemId);
		if (cancelPrevious) {
			alarm.cancelAndDelete(new Intent(context, AmznDDayAlarmReceiver.class));
		}
	
		long intervalTypeCode = 0;
		boolean resultIsSchedulingNeeded = false;
		Calendar cal = Calendar.getInstance();		
		long currentTimeMillis = cal.getTimeInMillis();
		int[] dateParts = ddayItem.getSolarParts();
		// Base time is 10:00 on the solar date; Calendar months are 0-based.
		cal.set(dateParts[0], dateParts[1]-1, dateParts[2], 10, 0, 0);	// 10 AM hour
		long alarmTimeMillis = AlarmRecord.computeTriggerMillis(cal, ddayItem.getNotifyTime());
		if (ddayItem.isEveryYear()) {
			// Every-year items move forward whole years until the alarm time lies in the future,
			// so they are always scheduled.
			while (alarmTimeMillis <= currentTimeMillis) {
				cal.add(Calendar.YEAR, 1);
				alarmTimeMillis = cal.getTimeInMillis();
			}
			resultIsSchedulingNeeded = true;
			// A non-zero interval code is passed only for every-year items; one-time alarms pass
			// 0.
			intervalTypeCode = 365L * 24 * 60 * 60 * 1000;
		} else if (alarmTimeMillis > currentTimeMillis) {
			resultIsSchedulingNeeded = true;
		}
		
		if (resultIsSchedulingNeeded) {
			String alarmTextBody = ddayItem.getComment();
			Intent alarmIntent = new Intent(context, AmznDDayAlarmReceiver.class);
			// Each scheduling takes a fresh request code.
			int requestCode = AlarmRecord.nextReqCode();
			alarm.setReqCode(requestCode);
			alarm.save(alarmIntent, ddayItem.getNotifyDays(), alarmTimeMillis, 0, intervalTypeCode, alarmTextBody, 0, null);
		}
		
		return resultIsSchedulingNeeded;
	}
	
}
