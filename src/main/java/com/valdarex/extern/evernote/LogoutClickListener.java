/*
 * Dialog button callback for logging out. On click it shows a toast through ToastUtil and then
 * tells the account activity through onLoggedOut; which button was pressed is not checked.
 */
package com.valdarex.extern.evernote;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ToastUtil;

// logout dialog
class LogoutClickListener implements MaterialDialog.SingleButtonCallback {
	final EverNoteAccountActivity activity;
	LogoutClickListener(EverNoteAccountActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		ToastUtil.show(activity);
		activity.onLoggedOut();
	}
}
