/*
 * When run, it marks the permission guide activity as returned from settings and then calls its
 * completeWidgetUpdate, in that order.
 */
package com.valdarex.controller;

class PermissionGuideDelayTask implements Runnable {
	
	final AmznPermissionGuideActivity activity;
	
	PermissionGuideDelayTask(final AmznPermissionGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.returnedFromSettings = true;
		activity.completeWidgetUpdate();
	}
	
}
