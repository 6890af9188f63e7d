/*
 * Installs a process-wide crash handler once. At crash time it writes into whichever CrashLog is
 * set, then passes the crash to the handler it found when it was installed.
 */
package com.valdarex.model.processor;

/**
 * Records crashes: {@link #start(String)} puts a handler in front of the thread's default uncaught
 * exception handler that writes the exception into the current {@link CrashLog} (given by
 * {@link #setErrorLog(CrashLog)}) and then hands on to the handler that was there before.
 */
public final class ReportProcessor {

	private static CrashLog errorLog;
	private static Recorder recorder;

	private ReportProcessor() {
	}

	public static synchronized void setErrorLog(CrashLog log) {
		errorLog = log;
	}

	static synchronized CrashLog getErrorLog() {
		return errorLog;
	}

	/** Installs the recorder once per process; a later call only changes its tag. */
	public static synchronized void start(String tag) {
		if (recorder == null) {
			recorder = new Recorder(Thread.getDefaultUncaughtExceptionHandler());
			Thread.setDefaultUncaughtExceptionHandler(recorder);
		}
		// A null tag is stored as empty. The field is volatile so that a crashing thread sees the
		// last tag set.
		recorder.tag = tag != null ? tag : "";
	}

	static final class Recorder implements Thread.UncaughtExceptionHandler {
		final Thread.UncaughtExceptionHandler previous;
		volatile String tag = "";

		Recorder(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			CrashLog log = getErrorLog();
			// Written before passing on, because the handler before may end the process.
			if (log != null) log.write(tag, thread, e);

			if (previous != null) previous.uncaughtException(thread, e);
		}
	}
}
