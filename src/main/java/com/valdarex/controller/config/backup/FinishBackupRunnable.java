/*
 * Marks a backup as done: both progress bars are filled to 100 before onBackupFinished runs, so
 * they read full when completion is handled.
 */
package com.valdarex.controller.config.backup;

class FinishBackupRunnable implements Runnable
{
    final AmznAbsBackupActivity activity;

    FinishBackupRunnable(AmznAbsBackupActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // full progress
        activity.fileProgressBar.setProgress(100);
        activity.totalProgressBar.setProgress(100);

        activity.onBackupFinished();
    }
}
