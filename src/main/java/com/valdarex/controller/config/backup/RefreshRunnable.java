/*
 * Runs the activity's onScanSectionReset, letting the reset be posted as a Runnable.
 */
package com.valdarex.controller.config.backup;

class RefreshRunnable implements Runnable
{
    final AmznAbsBackupActivity activity;

    RefreshRunnable(AmznAbsBackupActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        activity.onScanSectionReset();
    }
}
