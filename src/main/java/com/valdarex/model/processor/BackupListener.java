/*
 * Callbacks from BackupWriter's worker threads. Start, bytes and written fire while zipping a
 * file; extracting, progress and done fire per extracted entry; complete fires once extraction
 * finishes.
 */
package com.valdarex.model.processor;

import java.util.zip.ZipEntry;

/**
 * Interface to handle notifications on the progress of writing and extracting backup records
 * and files
 */
public interface BackupListener
{
	public void onEntryStart(ZipEntry entry);
	public void onEntryBytes(ZipEntry entry, int bytesWritten);
	public void onEntryWritten(ZipEntry entry);
	public void onEntryExtracting(ZipEntry entry, String entryOutputPath);
	public void onEntryProgress(ZipEntry entry, int bytesRead, int totalBytesRead);
	public void onEntryDone(ZipEntry entry);
	public void onComplete();
}
