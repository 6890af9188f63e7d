/*
 * Sets the file progress bar to full; no other view or state is changed.
 */
package com.valdarex.controller.config.backup;

class ProgressResetter implements Runnable
{
    final AmznAbsBackupActivity activity;

    ProgressResetter(AmznAbsBackupActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.fileProgressBar.setProgress(100);
    }
}
