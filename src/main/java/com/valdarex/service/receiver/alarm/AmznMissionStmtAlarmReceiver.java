/*
 * Mission-statement variant of the repeat receiver: rows of kind 3, a launch intent with action 4
 * and the record's dbId, and MissionStmtStore opened for each broadcast.
 */
package com.valdarex.service.receiver.alarm;

import android.content.Context;
import android.content.Intent;

import com.valdarex.model.database.MissionStmtStore;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.alarm.AlarmRecord;

public class AmznMissionStmtAlarmReceiver extends AmznAbsRepeatAlarmReceiver {
	
	@Override
	protected final Intent createLaunchIntent(Context context, AlarmRecord alarmRecord) {
		Intent result = ActivityLauncher.createLauncherIntent(context, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		result.putExtra("launch_action", 4);
		result.putExtra("launch_load_missiondbid", alarmRecord.getDbId());
		
		return result;
	}

	@Override
	protected final Class getReceiverClass() {
		return AmznMissionStmtAlarmReceiver.class;
	}

	@Override
	protected final int getKind() {
		// Kind 3 matches the boot service's routing.
		return 3;
	}
	
	@Override
	protected final void initialize(Context context) {
		// The base setup runs first, and cleanup reverses the order, clearing the store before the
		// database helper.
		super.initialize(context);
		MissionStmtStore.init(context);
	}
	
	@Override
	protected final void cleanup() {
		MissionStmtStore.clear();
		super.cleanup();
	}
}
