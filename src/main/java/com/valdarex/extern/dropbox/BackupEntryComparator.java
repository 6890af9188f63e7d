/*
 * Compares b's name to a's, which reverses natural string order, so names of the same form with
 * later timestamps sort first.
 */
package com.valdarex.extern.dropbox;

import java.util.Comparator;

/**
 * Newest backup first: the names end in their date and time (amznotebackup_yyyy-MM-dd_HH-mm-ss).
 */
final class BackupEntryComparator implements Comparator<BackupEntry> {

	@Override
	public int compare(BackupEntry a, BackupEntry b) {
		return b.name.compareTo(a.name);
	}
}
