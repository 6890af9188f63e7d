/*
 * Seeding callback: on success it sends message 300 so IntroHandler calls checkPasscode; on
 * failure it finishes the intro activity at once.
 */
package com.valdarex.controller;

import com.valdarex.model.sample.OnSeedingFinishedListener;

class IntroResultCallback implements OnSeedingFinishedListener {
	
	final AmznIntroActivity activity;
	
	IntroResultCallback(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSeedingFinished(final boolean success) {
		if (success) {
			activity.handler.sendEmptyMessage(300);
		} else {
			activity.finish();
		}
	}
	
}
