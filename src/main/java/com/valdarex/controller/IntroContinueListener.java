/*
 * Dialog button callback that stores nothing and just sends message 200, so IntroHandler calls
 * showStartupDialogs on the intro activity.
 */
package com.valdarex.controller;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class IntroContinueListener implements MaterialDialog.SingleButtonCallback {
	
	final AmznIntroActivity activity;
	
	IntroContinueListener(final AmznIntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		activity.handler.sendEmptyMessage(200);
	}
	
}
