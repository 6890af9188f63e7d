/*
 * Runnable that finishes the permission guide activity it holds when run.
 */
package com.valdarex.controller;

class PermissionGuideFinishTask implements Runnable {
	
	final AmznPermissionGuideActivity activity;
	
	PermissionGuideFinishTask(final AmznPermissionGuideActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	}
	
}
