/*
 * Dialog button callback that records ProStatus.dayOfYear under key "836315008" and opens the
 * store page through RateHelper. It then has the intro activity finish after 1500 milliseconds
 * instead of sending message 200.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;

class IntroConsentOpenListener implements MaterialDialog.SingleButtonCallback {
	
	final AmznIntroActivity activity;
	
	IntroConsentOpenListener(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		Preferences.setInt("836315008", ProStatus.dayOfYear);
		RateHelper.openStorePage(activity);
		activity.finishDelayed(1500L);
	}
	
}
