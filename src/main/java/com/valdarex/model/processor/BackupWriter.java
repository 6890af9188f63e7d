/*
 * Zips files into one archive on a background thread and unpacks an archive into directories on
 * another. The caller and those threads share one buffer, one listener and the current ZipEntry.
 * For writing, writeAsync opens the output and starts ZipWriteThread; each addFile then opens an
 * entry and hands its input stream to that thread through lock, and close or release stops the
 * thread and closes the streams. Without writeAsync, addFile copies synchronously after openZip.
 * For reading, extractAsync records the paths and starts ZipExtractThread, which calls writeEntry
 * for each entry and clears the state when finished.
 */
package com.valdarex.model.processor;

import android.content.Context;

import com.valdarex.model.alarm.StoragePaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A class providing easy access to write and extract streams into a zip file
 */
public final class BackupWriter
{
	/** listener to notify of operation status */
	BackupListener listener;
	/** the stream used to write out zipped files */
	ZipOutputStream zipOutput;
	/** reusable temporary input stream to read raw data */
	BufferedInputStream inputStream;
	/** reusable temporary byte buffer to be used for data transfers */
	byte[] buffer = new byte[2048];
	/** lock object to synchronize thread read/write operations */
	Object lock;
	/** zip entry currently being processed */
	ZipEntry currentEntry;
	/** true if currently active in writing out zip file */
	boolean running;
	/** destination directory to extract files to */
	String destDir;
	/** path to the zip file to extract */
	String zipFilePath;
	/** true if currently extracting a zip file */
	private boolean extracting;
	/** true if this object is already released */
	private boolean released;
	/** output stream pointing to the zip file */
	private FileOutputStream fileOutput;
	/** buffered stream using the output stream pointing to the zip file */
	private BufferedOutputStream bufferedOutput;
	/** read and write buffer array size */
	private final int bufferSize = 2048;
	
	@Override
	protected void finalize() throws Throwable
	{
		release();
		super.finalize();
	}
	
	/**
	 * frees up all allocated resources and cleans up class references
	 */
	public void release()
	{
		// The released flag makes cleanup run once, whether release is called explicitly, through
		// cancel or from finalize.
		if (!released)
		{
			released = true;
			// After this the copy loops that read into buffer throw, so a released object cannot
			// be reused.
			buffer = null;
			closeStreams();
			clearExtractState();
		}
	}
	
	/**
	 * starts a task to create a backup and transfer raw byte data into a zip file
	 * @param outputZipPath full path to the output zip file
	 * @param callback to notify of operation status
	 * @return true if task is successfully launched, otherwise false
	 */
	public boolean writeAsync(String outputZipPath, BackupListener callback)
	{
		boolean result = false;
		// Fields are set only after openZip succeeds. lock is created before the thread starts
		// because ZipWriteThread exits at once when lock is null or running is false.
		if (openZip(outputZipPath))
		{
			result = true;
			running = true;
			listener = callback;
			lock = new Object();
			new ZipWriteThread(this).start();
		}
		return result;
	}
	
	/**
	 * opens the zip file for writing
	 * @param zipFilePath full path to output zip file
	 * @return true if the operation succeeded, otherwise false
	 */
	protected boolean openZip(String zipFilePath)
	{
		boolean result = false;
		if (zipFilePath == null) return result;
		
    	// first ensure output directory exists
    	if (FileUtils.ensureDirectory(FileUtils.getParentPath(zipFilePath), false))
    	{
        	// Any archive still open on this object is closed, and a running write thread stopped,
        	// before the new file takes its place.
        	closeStreams();
        	try
        	{
        		fileOutput = new FileOutputStream(zipFilePath);
        		bufferedOutput = new BufferedOutputStream(fileOutput);
        		zipOutput = new ZipOutputStream(bufferedOutput);
    			result = true;
        	}
        	catch (Exception e) 
        	{
        		ErrorLogger.logException(e);
        		closeStreams();
        	}
    	}

		return result;
	}
	
	/**
	 * opens a file and generates an entry in the zip file for the specified file and copies
	 *   all raw data from that file and into the zip file
	 * @param filePath full path to the file to be included
	 * @param checkFile true to verify the file with FileUtils.checkPathType before adding it
	 * @return true if the operation is successful, otherwise false
	 */
	public boolean addFile(String filePath, boolean checkFile)
	{
		boolean result = false;
		// With checkFile false the path is not checked, and a missing file makes the
		// FileInputStream throw, which gives false.
		if (checkFile && !FileUtils.checkPathType(filePath, false)) return result;
		
		try
		{
			BufferedInputStream entryInput = new BufferedInputStream(new FileInputStream(filePath), bufferSize);
			inputStream = entryInput;
			
			final char forwardSlash = '/';
			// The entry name keeps only the last directory and the file name, with a leading
			// slash: "/sdcard/app/databases/main_db" becomes "/databases/main_db" and "dir/file"
			// becomes "/file". A path with no slash, or whose only slash is at index 0, is used
			// whole.
			int lastSlashPos = filePath.lastIndexOf(forwardSlash);
			int secondLastSlashPos = -1;
			if (lastSlashPos > 0)
			{
				secondLastSlashPos = filePath.lastIndexOf(forwardSlash, lastSlashPos - 1);
				if (secondLastSlashPos < 0) secondLastSlashPos = lastSlashPos;
				filePath = filePath.substring(secondLastSlashPos);
			}

			currentEntry = new ZipEntry(filePath);
			zipOutput.putNextEntry(currentEntry);
			
			// In threaded mode addFile returns right after waking the writer; copying, closing the
			// input and the listener calls happen on ZipWriteThread. This call replaces
			// inputStream and currentEntry, so the next addFile belongs after onEntryWritten for
			// this file.
			if (running)
			{
				synchronized (lock)
				{
					lock.notifyAll();
				}
			}
			else
			{
				// In synchronous mode the whole file is copied into the entry here, and the next
				// putNextEntry closes the entry.
				int length = 0;
				while ((length = entryInput.read(buffer, 0, bufferSize)) != -1)
				{
					zipOutput.write(buffer, 0, length);
				}
				inputStream.close();
				inputStream = null;
				currentEntry = null;
			}
			result = true;
		}
		catch (Exception e) 
		{
			currentEntry = null;
			DateUtils.closeStream(inputStream);
			inputStream = null;
		}
		return result;
	}
	
	/**
	 * closes all open streams
	 */
	public void closeStreams()
	{
		if (zipOutput != null)
		{
			// A running writer is stopped and woken first, so a thread waiting on lock wakes, sees
			// running false and leaves its loop.
			if (running)
			{
				running = false;
				if (lock != null)
				{
					synchronized (lock)
					{
						if (lock != null) lock.notifyAll();
					}
				}
				listener = null;
				currentEntry = null;
			}
			// The streams close outermost first: closing zipOutput writes the end of the archive,
			// which must happen before the file stream beneath it closes.
			DateUtils.closeOutputStream(zipOutput);
			zipOutput = null;
			DateUtils.closeOutputStream(bufferedOutput);
			bufferedOutput = null;
			DateUtils.closeOutputStream(fileOutput);
			fileOutput = null;
			DateUtils.closeStream(inputStream);
			inputStream = null;
		}
	}
	
	/**
	 * clears all state for zip file extraction
	 */
	public void clearExtractState()
	{
		// Clears only while an extraction is active, so the listener of a write in progress is
		// kept.
		if (extracting)
		{
			extracting = false;
			destDir = null;
			zipFilePath = null;
			listener = null;
		}
	}
	
	/**
	 * starts a task to extract data from specified zip file into the given destination directory
	 * @param context context used to resolve the app data directory
	 * @param destDir full path to the destination directory
	 * @param zipFilePath full path to the zip file to extract
	 * @param callback to notify of operation status
	 * @return true if the task is started successfully, otherwise false
	 */
	public boolean extractAsync(Context context, String destDir, String zipFilePath, BackupListener callback)
	{
		boolean result = false;
		if ((destDir != null) && (zipFilePath != null))
		{
			// The destination is created if needed; if that fails, nothing starts and false is
			// returned.
			if (FileUtils.ensureDirectory(destDir, true))
			{
				StoragePaths.ensureDirs();
				
				listener = callback;
				this.destDir = destDir;
				this.zipFilePath = zipFilePath;
				extracting = true;
				// State is stored on this object before the thread starts, since ZipExtractThread
				// reads destDir, zipFilePath and listener from here.
				new ZipExtractThread(this, context).start();
				
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * writes out currently open zip entry to the specified path
	 * @param zipInput stream of input zip data
	 * @param destFile file pointing to output file to save data to
	 * @param destRelativeFilePath relative path of the output file
	 */
	final void writeEntry(ZipInputStream zipInput, File destFile, String destRelativeFilePath)
	{
		BufferedOutputStream os = null;
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(destFile);
			os = new BufferedOutputStream(fos, bufferSize);

			int length = 0;
			int totalLength = 0;
			// With a listener, each chunk reports its size and the running total: an entry read in
			// chunks of 2048, 2048 and 904 bytes reports totals 2048, 4096 and 5000.
			if (listener != null)
			{
				// start writing out content to the file
				listener.onEntryExtracting(currentEntry, destRelativeFilePath);
				while ((length = zipInput.read(buffer, 0, bufferSize)) != -1)
				{
					os.write(buffer, 0, length);
					totalLength += length;
					listener.onEntryProgress(currentEntry, length, totalLength);
				}
				listener.onEntryDone(currentEntry);
			}
			else
			{
				while ((length = zipInput.read(buffer, 0, bufferSize)) != -1)
				{
					os.write(buffer, 0, length);
				}
			}
			os.flush();
		}
		catch (Exception e) 
		{
			// Write errors are only logged: onEntryDone is not called, the caller sees no failure,
			// and both streams still close in finally.
			ErrorLogger.logException(e);
		}
		finally 
		{
			DateUtils.closeOutputStream(os);
			DateUtils.closeOutputStream(fos);
		}
	}

	/** The name the backup screen uses for writeAsync. */
	public boolean open(String outputZipPath, BackupListener callback)
	{
		return writeAsync(outputZipPath, callback);
	}

	/** Stops a running write and frees everything (the screen is going away). */
	public void cancel()
	{
		release();
	}

	public void close()
	{
		// Stops the writer thread and closes the archive. Unlike release, it keeps the buffer, so
		// the object can open another archive.
		closeStreams();
	}
}
