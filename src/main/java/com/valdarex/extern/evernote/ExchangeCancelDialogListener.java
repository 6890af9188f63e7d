/*
 * Dialog button callback that shows progress on the exchange activity and then resumes the
 * exchange through continueExchange.
 */
package com.valdarex.extern.evernote;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ToastUtil;

class ExchangeCancelDialogListener implements MaterialDialog.SingleButtonCallback {
	
	final EverNoteDataExchangeActivity activity;
	
	ExchangeCancelDialogListener(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final MaterialDialog dialog, final DialogAction which) {
		// Progress is raised first so the indicator is already up while continueExchange runs.
		ToastUtil.showProgress(activity);
		activity.continueExchange();
	}
 }
