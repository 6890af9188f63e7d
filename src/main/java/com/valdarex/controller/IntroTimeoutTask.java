/*
 * When run, it clears the activity's needStoragePermission flag and sends message 400, so
 * IntroHandler calls checkStoragePermission.
 */
package com.valdarex.controller;

class IntroTimeoutTask implements Runnable {
	
	final AmznIntroActivity activity;
	
	IntroTimeoutTask(final AmznIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.needStoragePermission = false;
		activity.handler.sendEmptyMessage(400);
	}
	
}
