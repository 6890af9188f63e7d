/*
 * Shows progress, then streams the file to the remote Backup folder under its own name, with its
 * length as the upload size. Afterwards it hides progress and toasts either the done message with
 * the file name or a try-again message.
 */
package com.valdarex.extern.dropbox;

import android.os.AsyncTask;
import android.view.Gravity;

import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads a local backup file to /Backup/ of the Dropbox app folder, replacing one of the same name.
 */
final class UploadTask extends AsyncTask<Void, Void, Boolean> {

	final DropBoxBackupActivity activity;
	final String filePath;

	UploadTask(DropBoxBackupActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	protected void onPreExecute() {
		ToastUtil.showProgress(activity);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File file = new File(filePath);
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// Only the local file name is kept remotely: a local path ending in b.zip uploads to
			// /Backup/b.zip.
			DropBoxManager.getInstance().getApi().putFileOverwrite("/Backup/" + file.getName(), in, file.length(), null);
			return Boolean.TRUE;
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return Boolean.FALSE;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean uploaded) {
		ToastUtil.dismissProgress();
		// uploaded is unboxed here; doInBackground only ever returns TRUE or FALSE, never null.
		ToastUtil.showToast(activity, uploaded ? ResourceHelper.getString(com.valdarex.R.string.dropbox_upload_done) + "\n" + new File(filePath).getName()
				: ResourceHelper.getString(com.valdarex.resources.ResourceIds3.msg_plz_try_again), Gravity.CENTER);
	}
}
