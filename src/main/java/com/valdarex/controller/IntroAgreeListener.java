/*
 * Dialog button callback for the intro screen: it stores ProStatus.dayOfYear under preference key
 * "355711995" via putInt with true, then sends message 200 so IntroHandler calls
 * showStartupDialogs.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;

class IntroAgreeListener implements MaterialDialog.SingleButtonCallback {
	
	final AmznIntroActivity activity;
	
	IntroAgreeListener(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		Preferences.putInt("355711995", ProStatus.dayOfYear, true);
		activity.handler.sendEmptyMessage(200);
	}
	
}
