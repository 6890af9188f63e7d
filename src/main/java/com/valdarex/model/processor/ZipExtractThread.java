/*
 * Runs the extraction that BackupWriter.extractAsync sets up. It reads each archive entry, picks a
 * base directory for it, writes it through BackupWriter.writeEntry and reports onComplete after
 * the last entry. The current entry is kept in the owner's currentEntry so that writeEntry and the
 * listener see it.
 */
package com.valdarex.model.processor;

import android.content.Context;
import android.util.Log;

import com.valdarex.model.alarm.StoragePaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

class ZipExtractThread extends Thread
{
	final BackupWriter owner;
	final Context context;
	
	ZipExtractThread(BackupWriter owner, Context context)
	{
		super();
		this.owner = owner;
		this.context = context;
	}
	
	@Override
	public void run()
	{
		String sharedPrefsDirPath = StoragePaths.getAppDataDir(context);
		ZipInputStream zipInput = null;
		try
		{
			zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(owner.zipFilePath)));
			String destInstanceFilePath = "";
			while ((owner.currentEntry = zipInput.getNextEntry()) != null)
			{
				String fileName = owner.currentEntry.getName();
				String baseDir;
				
				// Entry names containing "databases" and ending in "_db" go under the app data
				// directory. Names from addFile already start with a slash, so
				// "/databases/main_db" joins directly as baseDir plus name.
				if ((fileName.indexOf("databases") >= 0) && fileName.endsWith("_db"))
				{
					baseDir = sharedPrefsDirPath;
				}
				else
				{
					// any other entry goes under the destination directory as is
					baseDir = owner.destDir;
				}
				destInstanceFilePath = baseDir + fileName;
				
				File outputFile = new File(destInstanceFilePath);
				// Entries whose canonical path falls outside the base, as with "../" in the name,
				// are skipped rather than written.
				if (!isWithinDir(String.valueOf(baseDir), outputFile))
				{
					continue;
				}
				owner.writeEntry(zipInput, outputFile, destInstanceFilePath);
				Thread.sleep(50);
			}
			owner.listener.onComplete();
		}
		catch (Exception e) 
		{
			Log.e("ZipExtractThread", "Restore extraction failed", e);
		}
		finally 
		{
			DateUtils.closeStream(zipInput);
			DateUtils.closeStream((InputStream)null);
			owner.currentEntry = null;
			owner.clearExtractState();
		}
	}
	
	private static boolean isWithinDir(String baseDir, File file) throws IOException
	{
		String base = new File(baseDir).getCanonicalPath();
		if (!base.endsWith(File.separator)) base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
