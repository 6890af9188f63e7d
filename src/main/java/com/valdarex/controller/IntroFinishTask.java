/*
 * Runnable that finishes the intro activity it holds when run.
 */
package com.valdarex.controller;

class IntroFinishTask implements Runnable {
	
	final AmznIntroActivity activity;
	
	IntroFinishTask(final AmznIntroActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.finish();
	}
	
}
