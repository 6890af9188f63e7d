/*
 * Dialog button callback that sends message 200 to continue with showStartupDialogs. Only when the
 * activity's isPro flag is set does it also store ProStatus.dayOfYear under key "355711994", the
 * key IntroOpenPrefListener writes.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;

class IntroSkipPrefListener implements MaterialDialog.SingleButtonCallback {
	
	final AmznIntroActivity activity;
	
	IntroSkipPrefListener(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		activity.handler.sendEmptyMessage(200);
		if (activity.isPro) Preferences.putInt("355711994", ProStatus.dayOfYear, true);
	}
	
}
