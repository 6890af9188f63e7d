/*
 * UI-thread half of AccountNameLoader: it reads the activity's accountName field that the loader
 * set and writes it, or the hint, into the name view.
 */
package com.valdarex.extern.dropbox;

import com.valdarex.model.processor.ResourceHelper;

/**
 * Shows the account's name, or the sign-in hint when none is linked.
 */
final class AccountNameUpdater implements Runnable {

	final DropBoxAccountActivity activity;

	AccountNameUpdater(DropBoxAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// With no name view there is nothing to show, so the call does nothing.
		if (activity.accountNameView == null) return;
		activity.accountNameView.setText(activity.accountName != null ? activity.accountName
				: ResourceHelper.getString(com.valdarex.R.string.dropbox_tap_to_login));
	}
}
