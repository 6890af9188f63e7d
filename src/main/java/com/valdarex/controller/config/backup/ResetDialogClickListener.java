/*
 * On a click, clears the stored data through DatabaseHelper and then restarts the activity.
 */
package com.valdarex.controller.config.backup;

import android.content.DialogInterface;

import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.processor.ActivityLauncher;

// callback for reset data
class ResetDialogClickListener implements DialogInterface.OnClickListener
{
    final AmznBackupActivity activity;

    ResetDialogClickListener(AmznBackupActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Clearing comes before the restart, so the restarted activity opens on the reset data.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        // reset the stored data
        DatabaseHelper.getInstance(activity).resetData();

        // relaunch
        ActivityLauncher.restart(activity);
    }
}
