/*
 * Handles the broadcast for a D-day alarm: loads the kind-2 record by dbId and, when the
 * "enable_alrm" setting allows, shows a notification that opens the app on that record. A one-time
 * record is then deleted; a missing record has its alarm cancelled and its rows deleted. The
 * database helper is opened at the start of each broadcast and cleared at its end.
 */
package com.valdarex.service.receiver.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.alarm.AlarmRecord;

public class AmznDDayAlarmReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent it) {
		int dbId = it.getIntExtra("dbId", 0);
		
		if(dbId > 0) {
			// check noti preference
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			boolean enableNoti = sharedPrefs.getBoolean("enable_alrm", true);
			
			DatabaseHelper.getInstance(context);
			ResourceHelper.setResources(context.getResources());
			
			// Kind 2 matches the boot service, which routes kind-2 rows to this receiver.
			AlarmRecord alarmRecord = new AlarmRecord(context, 2, dbId);
			
			if(alarmRecord.getDbId() > 0) {
				if(enableNoti) {
					int reqCode = alarmRecord.getReqCode();

					Intent launchIntent = ActivityLauncher.createLauncherIntent(context, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					launchIntent.putExtra("launch_action", 3);
					launchIntent.putExtra("launch_load_ddaydbid", dbId);
					
					int notiType = alarmRecord.getNotiType();
					// notiType 1 and 2 pick icons 5 and 6; every other value keeps 4.
					int notiIcon = 4;
					switch(notiType) {
					case 1 :
						notiIcon = 5;
						break;
					case 2 :
						notiIcon = 6;
						break;
					}
					
					// show alarm notification
					DateUtils.showAlarmNotification(context, launchIntent, reqCode, reqCode, alarmRecord.getContent(), System.currentTimeMillis(), 17, notiIcon);
				}
				
				// check repeat interval
				if(alarmRecord.getRepeatInterval() == 0) {// one time alarm only
					// Runs even with notifications off, so a one-time alarm is used up either way;
					// repeating records stay for AlarmManager's next firing.
					alarmRecord.deleteByReqCode();
				}
			}
			else {
				// alarm record not existed!
				alarmRecord.cancelAndDeleteByDbId(new Intent(context, AmznDDayAlarmReceiver.class), dbId);
			}
			
			DatabaseHelper.clearInstance();
		}
	}
}
