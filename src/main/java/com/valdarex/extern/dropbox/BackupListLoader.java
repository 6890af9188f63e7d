/*
 * Named worker thread: the activity fills its backupEntries in loadBackupList, then
 * BackupListShower reads them on the UI thread.
 */
package com.valdarex.extern.dropbox;

/**
 * Reads the list of backups in the Dropbox app folder off the UI thread, then shows it.
 */
final class BackupListLoader extends Thread {

	final DropBoxBackupActivity activity;

	BackupListLoader(DropBoxBackupActivity activity) {
		super("dropbox-list");
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadBackupList();
		activity.runOnUiThread(new BackupListShower(activity));
	}
}
