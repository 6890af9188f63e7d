/*
 * Dialog button callback that tells the account activity, through onConfirmed, that the user
 * confirmed; the dialog and the pressed action are ignored.
 */
package com.valdarex.extern.evernote;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

// confirmation dialog
class ConfirmClickListener implements MaterialDialog.SingleButtonCallback {
	final EverNoteAccountActivity activity;
	ConfirmClickListener(EverNoteAccountActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		activity.onConfirmed();
	}
}
