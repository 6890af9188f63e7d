/*
 * onPreExecute shows progress, and doInBackground streams the entry's remote path into a file of
 * the same name in the temp folder. onPostExecute hides progress and hands the local path to the
 * activity's confirmRestore.
 */
package com.valdarex.extern.dropbox;

import android.os.AsyncTask;

import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ToastUtil;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads a backup file of the Dropbox app folder into the temp folder, then asks whether to
 * restore it.
 */
final class RestoreDownloadTask extends AsyncTask<Void, Void, String> {

	final DropBoxBackupActivity activity;
	final BackupEntry entry;

	RestoreDownloadTask(DropBoxBackupActivity activity, BackupEntry entry) {
		this.activity = activity;
		this.entry = entry;
	}

	@Override
	protected void onPreExecute() {
		ToastUtil.showProgress(activity);
	}

	@Override
	protected String doInBackground(Void... params) {
		// The name is appended straight to the temp folder path; no separator is added here.
		String localPath = StoragePaths.getTempDir() + entry.name;
		FileUtils.ensureDirectory(StoragePaths.getTempDir(), false);
		OutputStream out = null;
		try {
			out = new FileOutputStream(localPath);
			DropBoxManager.getInstance().getApi().getFile(entry.path, null, out, null);
			return localPath;
		} catch (Exception e) {
			ErrorLogger.logException(e);
			// A failed download removes the partial file and returns null, so onPostExecute skips
			// the restore prompt.
			FileUtils.deleteFile(localPath);
			return null;
		} finally {
			try {
				// Errors on close are ignored; the result is already decided.
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(String localPath) {
		ToastUtil.dismissProgress();
		if (localPath != null) activity.confirmRestore(entry, localPath);
	}
}
