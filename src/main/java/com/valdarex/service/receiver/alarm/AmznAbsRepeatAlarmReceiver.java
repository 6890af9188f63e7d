package com.valdarex.service.receiver.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.alarm.AlarmRecord;
import com.valdarex.model.i.b.d.alarm.RepeatRule;

import java.util.Calendar;

// Receiver for Todo, MissionStatement payload
public abstract class AmznAbsRepeatAlarmReceiver extends BroadcastReceiver {

	/**
	 * Intents without a positive dbId are ignored. A repeating record stays until its end passes
	 * and shows nothing on a day its rule misses. A one-off record is deleted after showing.
	 */
	@Override
	public void onReceive(Context context, Intent it) {
		int dbId = it.getIntExtra("dbId", 0);
		
		if(dbId > 0) {
			// check noti preference
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Notifications are on unless the settings' switch "enable_alrm" is off. The
			// bookkeeping below runs either way.
			boolean enableNoti = sharedPrefs.getBoolean("enable_alrm", true);
			
			// This runs before the record is loaded. cleanup at the end releases the shared
			// instance on every path.
			initialize(context);
			
			AlarmRecord alarmRecord = new AlarmRecord(context, getKind(), dbId);
			today = Calendar.getInstance();
			
			if(alarmRecord.getDbId() > 0) {
				int reqCode = alarmRecord.getReqCode();
				int notiType = alarmRecord.getNotiType();
				long triggerTime = alarmRecord.getTriggerTime();
				long endTime = alarmRecord.getEndTime();
				String content = alarmRecord.getContent();
				String repeatRule = alarmRecord.getOption();

				Intent launchIntent = createLaunchIntent(context, alarmRecord);

				// Type 1 maps to icon 5, type 2 to 6, and anything else to 4.
				int notiIcon = 4;
				switch(notiType) {
				case 1 :
					notiIcon = 5;
					break;
				case 2 :
					notiIcon = 6;
					break;
				case 3 :
					notiIcon = 4;
					break;
				}
				
				long currTime = System.currentTimeMillis();
				
				// check repeatRule
				Class alarmReceiver = getReceiverClass();
				if(repeatRule != null) {
					// An endTime of 0 means the alarm has no end.
					if(endTime > 0 && currTime > endTime) {
						// cancel repeat alarm if no more now 
						alarmRecord.cancelAndDeleteByReqCode(new Intent(context, alarmReceiver));
					}
					else {
						// check repeatRule
						boolean isDueNow = isDueOn(currTime, triggerTime, endTime, repeatRule);
						if(isDueNow == true) {
							// show alarm notification
							if(enableNoti)
								DateUtils.showAlarmNotification(context, launchIntent, reqCode, reqCode, content, currTime, 17, notiIcon);
						}
					}
				}
				else {
					// show alarm notification
					if(enableNoti)
						DateUtils.showAlarmNotification(context, launchIntent, reqCode, reqCode, content, currTime, 17, notiIcon);
					
					alarmRecord.deleteByReqCode();
				}
			}
			else {
				// alarm record not existed!
				alarmRecord.cancelPending(it, it.getIntExtra("reqCode", 0));
				// The record is gone, so its pending alarm and rows are cleared to stop it firing
				// again.
				alarmRecord.cancelAndDeleteByDbId(it, dbId);
				
				if(it.getIntExtra("dbId", dbId) != dbId) {
					alarmRecord.cancelAndDeleteByDbId(it, dbId);
				}
			}
			
			cleanup();
		}
	}
	
	/**
	 * Requires a positive triggerTime and an end that is unset or more than 300000 ms (5 min)
	 * away. Mode 1 counts intervals from the trigger date; other modes use date-field sets.
	 */
	private boolean isDueOn(long currTime, long triggerTime, long endTime, String repeatRule) {
		boolean result = false;
		
		if(triggerTime > 0) {
			// skip alarms ending within 5 minutes
			if(endTime == 0 || endTime - currTime > 300000) { // > 5 min
				// rule, today and anchorDate are fields, so the helpers below read them instead of
				// taking parameters.
				rule = new RepeatRule(repeatRule);
				
				if(today == null) {
					today = Calendar.getInstance();
				}
				
				if(rule.getMode() == 1) {
					anchorDate = Calendar.getInstance();
					anchorDate.setTimeInMillis(triggerTime);
					
					// Kind 1 is daily, 2 weekly, 3 to 5 monthly, and 6 to 7 yearly. Any other kind
					// yields false.
					switch(rule.getKind()) {
					case 1 :
						result = matchesDailyInterval();
						break;
					case 2 :
						result = matchesWeeklyInterval();
						break;
					case 3 :
					case 4 :
					case 5 :
						result = matchesMonthlyInterval();
						break;
					case 6 :
					case 7 :
						result = matchesYearlyInterval();
						break;
					}
				}
				else {
					// check by month, days of month, days of week
					result = matchesByDateFields();
				}

				rule = null;
			}
		}
		
		return result;
	}
	
	/**
	 * A set is checked only if at least one flag in it is set, and every checked set must contain
	 * today. With no flags at all, every day matches. Index 0 stands for value 1, e.g.
	 * Calendar.SUNDAY.
	 */
	private boolean matchesByDateFields() {
		boolean result = true;
		
		boolean needToCheck = false;
		boolean matched = false;
		
		// check days of month, if condition existed
		boolean[] daysOfMonth = rule.getDaysOfMonth();
		int todayValue = today.get(Calendar.DAY_OF_MONTH);
		for(int index = 0; index < 31; index++) {
			if(daysOfMonth[index] == true) {
				needToCheck = true;
				if(index + 1 == todayValue) {
					matched = true;
				}
			}
		}
		if(needToCheck == true && matched == false) {
			return false;
		}
		
		needToCheck = false;
		matched = false;

		// check months, if condition existed
		boolean[] months = rule.getMonths();
		todayValue = today.get(Calendar.MONTH) + 1;
		for(int index = 0; index < 12; index++) {
			if(months[index] == true) {
				needToCheck = true;
				if(index + 1 == todayValue) {
					matched = true;
				}
			}
		}
		if(needToCheck == true && matched == false) {
			return false;
		}
		
		needToCheck = false;
		matched = false;

		// check days of week, if condition existed
		boolean[] daysOfWeek = rule.getDaysOfWeek();
		todayValue = today.get(Calendar.DAY_OF_WEEK);
		for(int index = 0; index < 7; index++) {
			if(daysOfWeek[index] == true) {
				needToCheck = true;
				if(index + 1 == todayValue) {
					matched = true;
				}
			}
		}
		if(needToCheck == true && matched == false) {
			return false;
		}
		
		needToCheck = false;
		matched = false;

		// check weeks of month, if condition existed
		boolean[] weeksOfMonth = rule.getWeeksOfMonth();
		// WEEK_OF_MONTH can reach 6, but only weeks 1 to 5 can be flagged.
		todayValue = today.get(Calendar.WEEK_OF_MONTH);
		for(int index = 0; index < 5; index++) {
			if(weeksOfMonth[index] == true) {
				needToCheck = true;
				if(index + 1 == todayValue) {
					matched = true;
				}
			}
		}
		if(needToCheck == true && matched == false) {
			return false;
		}
		
		return result;
	}
	
	/**
	 * check day interval
	 */
	private boolean matchesDailyInterval() {
		// Interval 1 matches every day. Interval 3 matches days 0, 3, 6... away from the anchor.
		// An interval of 0 or less never matches.
		boolean isTodayDate = false;
		
		// Interval 0, not a possible pattern
		int dayInterval = rule.getDayInterval();
		if(dayInterval > 0) {
			if(dayInterval == 1) {
				isTodayDate = true;
			}
			else {
				int diff = Math.abs(DateUtils.daysBetweenCalendars(anchorDate, today));
				if(diff == 0 || diff % dayInterval == 0) {
					isTodayDate = true;
				}
			}
		}
		
		return isTodayDate;
	}
	
	/**
	 * check week interval
	 */
	private boolean matchesWeeklyInterval() {
		// Only the rule's weekday counts. The weeks are counted in days from the first day of the
		// anchor's week, so a year change needs no care.
		boolean isTodayDate = false;
		
		int todayDayOfWeek = today.get(Calendar.DAY_OF_WEEK);
		if(rule.getDayOfWeek() == todayDayOfWeek) {
			int diff = (DateUtils.daysBetweenCalendars(today, anchorDate)
					+ (anchorDate.get(Calendar.DAY_OF_WEEK) - anchorDate.getFirstDayOfWeek() + 7) % 7) / 7;
			int weekInterval = rule.getWeekInterval();
			
			if(diff == 0 || diff % weekInterval == 0) {
				isTodayDate = true;
			}
		}
		
		return isTodayDate;
	}
	
	/**
	 * check month interval
	 */
	private boolean matchesMonthlyInterval() {
		boolean isTodayDate = false;
		
		int anchorYear = anchorDate.get(Calendar.YEAR);
		int todayYear = today.get(Calendar.YEAR);
		int anchorMonth = anchorDate.get(Calendar.MONTH) + 1;
		int todayMonth = today.get(Calendar.MONTH) + 1;
		
		// For example, anchor November and today February of the next year give 12 + (2 - 11) = 3.
		int diff = (todayYear - anchorYear) * 12 + (todayMonth - anchorMonth);
		int monthInterval = rule.getMonthInterval();
		
		if(diff == 0 || diff % monthInterval == 0) {
			int rtnInt;
			
			switch(rule.getKind()) {
			case 3 :
				rtnInt = rule.getDayOfMonth();
				if(rtnInt == today.get(Calendar.DAY_OF_MONTH)) {
					isTodayDate = true;
				}
				break;
			case 4 :
				rtnInt = rule.getEndDay();
				int dayInMonth = CalendarUtils.daysInMonth(todayYear, todayMonth);
				// endDay counts back from the month end. In a 30-day month, endDay 1 matches day
				// 30 and endDay 2 matches day 29.
				if(dayInMonth - rtnInt + 1 == today.get(Calendar.DAY_OF_MONTH)) {
					isTodayDate = true;
				}
				break;
			case 5 :
				rtnInt = rule.getWeekOfMonth();
				if(rtnInt == today.get(Calendar.WEEK_OF_MONTH)) {
					rtnInt = rule.getDayOfWeek();
					if(rtnInt == today.get(Calendar.DAY_OF_WEEK)) {
						isTodayDate = true;
					}
				}
				break;
			}
		}
		
		return isTodayDate;
	}
	
	/**
	 * check year interval
	 */
	private boolean matchesYearlyInterval() {
		boolean isTodayDate = false;
		
		int yearInterval = rule.getYearInterval();
		// Interval 0 matches every year; otherwise every interval-th year from the anchor's.
		if(yearInterval == 0 || (today.get(Calendar.YEAR) - anchorDate.get(Calendar.YEAR)) % yearInterval == 0) {
			int rtnInt;
			
			switch(rule.getKind()) {
			case 6 :
				rtnInt = rule.getMonth();
				if(rtnInt == today.get(Calendar.MONTH) + 1) {
					rtnInt = rule.getDayOfMonth();
					if(rtnInt == today.get(Calendar.DAY_OF_MONTH)) {
						isTodayDate = true;
					}
				}
				break;
			case 7 :
				rtnInt = rule.getWeekOfMonth();
				if(rtnInt == today.get(Calendar.WEEK_OF_MONTH)) {
					rtnInt = rule.getDayOfWeek();
					if(rtnInt == today.get(Calendar.DAY_OF_WEEK)) {
						isTodayDate = true;
					}
				}
				break;
			}
		}

		return isTodayDate;
	}
	
	/**
	 * Overrides must call super before their own setup.
	 */
	protected void initialize(Context context) {
		ResourceHelper.setResources(context.getResources());
		DatabaseHelper.getInstance(context);
	}
	
	protected void cleanup() {
		DatabaseHelper.clearInstance();
	}
	
	protected abstract Intent createLaunchIntent(Context context, AlarmRecord alarmRecord);
	protected abstract Class getReceiverClass();
	/** The alarm kind of the receiver's rows: kind_notitype / 100. */
	protected abstract int getKind();
	
	private RepeatRule rule;
	
	private Calendar today;
	private Calendar anchorDate;
}
