/*
 * Shows a progress dialog, collects the media paths on a worker thread into the activity, then
 * dismisses the dialog on the UI thread.
 */
package com.valdarex.controller.config.backup;

import android.os.AsyncTask;

import com.valdarex.controller.HangulFormatter;
import com.valdarex.view.control.dialog.ProgressHelper;

class BackupTask extends AsyncTask<Void, Void, Void>
{
    final AmznAbsBackupActivity activity;

    BackupTask(AmznAbsBackupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute()
    {
        // show progress dialog
        ProgressHelper.show(activity);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Assigned from the worker thread; the result replaces any earlier value of
        // activity.allowedPaths.
        activity.allowedPaths = HangulFormatter.collectMediaPaths(activity);

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // dismiss progress dialog
        ProgressHelper.dismiss();
    }
}
