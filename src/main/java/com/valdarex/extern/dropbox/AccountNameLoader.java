/*
 * Worker-thread half of the account screen's name refresh; its UI half is AccountNameUpdater,
 * posted once the name is stored.
 */
package com.valdarex.extern.dropbox;

import com.valdarex.model.Preferences;

/**
 * Asks Dropbox for the signed-in account's name off the UI thread, stores it and shows it.
 */
final class AccountNameLoader implements Runnable {

	final DropBoxAccountActivity activity;

	AccountNameLoader(DropBoxAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DropBoxManager manager = activity.dropBoxManager;
		String name = manager != null ? manager.loadAccountName() : null;
		activity.accountName = name;
		// A null name (no manager, not linked, or a failed call) removes the saved key; true
		// commits it before the UI update is queued.
		Preferences.putString("dropbox_accountname", name, true);
		activity.runOnUiThread(new AccountNameUpdater(activity));
	}
}
