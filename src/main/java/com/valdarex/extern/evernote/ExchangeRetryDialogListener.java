/*
 * Dialog button callback that finishes the exchange activity as canceled. It ignores the dialog
 * and the pressed button, so any button it is attached to cancels.
 */
package com.valdarex.extern.evernote;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ExchangeRetryDialogListener implements MaterialDialog.SingleButtonCallback {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeRetryDialogListener(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		activity.finishCanceled();
	}
 }
