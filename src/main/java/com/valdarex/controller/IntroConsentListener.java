/*
 * Dialog button callback that stores ProStatus.dayOfYear under key "836315008" with
 * Preferences.setInt, then sends message 200 so IntroHandler runs showStartupDialogs on its
 * looper.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;

class IntroConsentListener implements MaterialDialog.SingleButtonCallback {
	
	final AmznIntroActivity activity;
	
	IntroConsentListener(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		Preferences.setInt("836315008", ProStatus.dayOfYear);
		activity.handler.sendEmptyMessage(200);
	}
	
}
