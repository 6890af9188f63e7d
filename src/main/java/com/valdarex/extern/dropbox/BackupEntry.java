/*
 * Copy of the four fields of a Dropbox API entry that the backup list, the sort and the download
 * need.
 */
package com.valdarex.extern.dropbox;

import com.dropbox.client2.DropboxAPI;

/**
 * A backup file in the Dropbox app folder, as the import list shows it.
 */
final class BackupEntry {

	final String name;
	final String path;
	final long bytes;
	final String modified;

	BackupEntry(DropboxAPI.Entry entry) {
		name = entry.fileName();
		path = entry.path;
		bytes = entry.bytes;
		modified = entry.modified;
	}
}
