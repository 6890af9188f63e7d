/*
 * Acts only on the boot-completed broadcast, starting a service class found by name and falling
 * back to the local AmznBootService when the lookup gives null.
 */
package com.valdarex.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.valdarex.model.processor.ActivityLauncher;

/**
 * After a reboot the system has dropped every alarm: this starts the boot service, which sets the
 * stored ones (table alarm) again. The pro edition's service is preferred, as the launcher's
 * activities are.
 */
public class AmznBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions and a null intent are ignored.
		if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Class serviceClass = ActivityLauncher.findActivityClass(".service.receiver.AmznBootService");
			if (serviceClass == null) serviceClass = AmznBootService.class;
			// On newer platform levels ContextCompat uses startForegroundService, which requires
			// the service to call startForeground soon after starting; older levels get a plain
			// startService.
			ContextCompat.startForegroundService(context, new Intent(context, serviceClass));
		}
	}
}
