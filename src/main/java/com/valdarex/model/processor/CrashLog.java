/*
 * Keeps one crash report file in the app's private files directory across runs: write appends a
 * header and stack trace, read returns the whole file as UTF-8 text, and send passes that text to
 * ErrorLogger and deletes the file. The three methods lock the same instance, so an append cannot
 * fall between a read and its delete.
 */
package com.valdarex.model.processor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * The crash report of the last run: {@link ReportProcessor} writes an uncaught exception into a file
 * of the app, and {@link #send()} hands a report found there to {@link ErrorLogger} once, at the next
 * start.
 */
public final class CrashLog {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final File file;

	public CrashLog(Context context) {
		file = new File(context.getApplicationContext().getFilesDir(), "crash_report.txt");
	}

	/** Appends the exception of a crashing thread to the report. */
	public synchronized void write(String tag, Thread thread, Throwable e) {
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		// Header line: the tag, the thread name ("?" for a null thread) and the epoch
		// milliseconds, followed by the trace.
		out.println(tag + " [" + (thread != null ? thread.getName() : "?") + "] " + System.currentTimeMillis());
		e.printStackTrace(out);
		out.flush();

		FileOutputStream os = null;
		try {
			// Append mode: when several crashes happen before the next send, their entries follow
			// one another in one report.
			os = new FileOutputStream(file, true);
			os.write(text.toString().getBytes(UTF8));
		} catch (Exception ignored) {
		} finally {
			try {
				if (os != null) os.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** The report waiting to be sent, or null. */
	public synchronized String read() {
		// A missing or empty file means there is nothing to send, and send then returns false.
		if (!file.isFile() || file.length() == 0) return null;

		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = is.read(data, n, data.length - n);
				if (r < 0) break;
				n += r;
			}
			return new String(data, 0, n, UTF8);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Sends a waiting report as an error log and removes it, so it goes out once. */
	public synchronized boolean send() {
		String report = read();
		if (report == null) return false;

		ErrorLogger.logErrorMessage(report);
		file.delete();

		return true;
	}
}
