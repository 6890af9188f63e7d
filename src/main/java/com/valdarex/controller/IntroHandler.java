/*
 * Dispatches the intro activity's startup steps by message code: 100 proceedToStartup, 200
 * showStartupDialogs, 300 checkPasscode, 400 checkStoragePermission, 450 sendLaunchMessage and 500
 * launchMainActivity. Other codes are ignored. It runs on the looper of the thread that creates
 * it.
 */
package com.valdarex.controller;

import android.os.Handler;
import android.os.Message;

class IntroHandler extends Handler {
	
	final AmznIntroActivity activity;
	
	IntroHandler(final AmznIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 100:
				activity.proceedToStartup();
				break;
			case 200:
				activity.showStartupDialogs();
				break;
			case 300:
				activity.checkPasscode();
				break;
			case 400:
				activity.checkStoragePermission();
				break;
			case 450:
				activity.sendLaunchMessage();
				break;
			case 500:
				activity.launchMainActivity();
				break;
		}
	}
	
}
