/*
 * Dialog button callback that stores ProStatus.dayOfYear under key "355711994" via putInt(...,
 * true) and opens the store page through RateHelper. It then has the intro activity finish after
 * 1500 milliseconds rather than sending message 200.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.extern.store.RateHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;

class IntroOpenPrefListener implements MaterialDialog.SingleButtonCallback {
	
	final AmznIntroActivity activity;
	
	IntroOpenPrefListener(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		Preferences.putInt("355711994", ProStatus.dayOfYear, true);
		RateHelper.openStorePage(activity);
		activity.finishDelayed(1500L);
	}
	
}
