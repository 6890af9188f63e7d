package com.valdarex.service.receiver.alarm;

import android.content.Context;
import android.content.Intent;

import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.model.alarm.AlarmRecord;

public class AmznTodoAlarmReceiver extends AmznAbsRepeatAlarmReceiver {
	
	@Override
	protected final Intent createLaunchIntent(Context context, AlarmRecord alarmRecord) {
		Intent result = ActivityLauncher.createLauncherIntent(context, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		result.putExtra("launch_action", 1);
		result.putExtra("launch_load_memodbid", alarmRecord.getDbId());
		
		return result;
	}

	@Override
	protected final Class getReceiverClass() {
		return AmznTodoAlarmReceiver.class;
	}

	@Override
	protected final int getKind() {
		// Kind 1 matches the boot service's routing.
		return 1;
	}
}
