/*
 * Dialog button callback that records nothing and opens the store page through RateHelper. It asks
 * the intro activity to finish after 1500 milliseconds, so the dialog sequence does not continue.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.store.RateHelper;

class IntroRetryListener implements MaterialDialog.SingleButtonCallback {
	
	final AmznIntroActivity activity;
	
	IntroRetryListener(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		RateHelper.openStorePage(activity);
		activity.finishDelayed(1500L);
	}
	
}
