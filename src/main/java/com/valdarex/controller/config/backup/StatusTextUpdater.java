/*
 * Copies the activity's currentFileName into scanDetailText; being a view update, it has to run on
 * the UI thread.
 */
package com.valdarex.controller.config.backup;

class StatusTextUpdater implements Runnable
{
    final AmznAbsBackupActivity activity;

    StatusTextUpdater(AmznAbsBackupActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.scanDetailText.setText(activity.currentFileName);
    }
}
