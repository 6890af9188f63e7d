/*
 * Runs on the UI thread after BackupListLoader. It ends progress, then either toasts that nothing
 * is backed up or builds an array of names from the activity's backupEntries and opens a list
 * dialog, passing the activity as the last argument.
 */
package com.valdarex.extern.dropbox;

import android.view.Gravity;

import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.AlertUtil;

/**
 * Shows the backups found in Dropbox to pick one to restore (the screen's restore dialog, id 6).
 */
final class BackupListShower implements Runnable {

	/** DropBoxBackupActivity's restoreDialogId. */
	static final int restoreDialogId = 6;

	final DropBoxBackupActivity activity;

	BackupListShower(DropBoxBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ToastUtil.dismissProgress();
		// A screen that is closing gets neither a toast nor a dialog.
		if (activity.isFinishing()) return;
		if (activity.backupEntries == null || activity.backupEntries.isEmpty()) {
			ToastUtil.showToast(activity, ResourceIds3.msg_no_data_backuped, Gravity.CENTER);
			return;
		}
		String[] names = new String[activity.backupEntries.size()];
		for (int i = 0; i < names.length; i++) {
			// The names keep the order of backupEntries, so position i in the dialog is entry i.
			names[i] = ((BackupEntry) activity.backupEntries.get(i)).name;
		}
		AlertUtil.showList(activity, restoreDialogId, android.R.drawable.ic_menu_more,
				ResourceIds3.word_select, names, ResourceIds3.word_cancel, activity);
	}
}
