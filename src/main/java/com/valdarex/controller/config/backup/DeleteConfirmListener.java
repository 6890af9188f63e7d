/*
 * Deletes the backup file picked by pendingIndex when the user confirms, then refreshes the
 * activity's backup list only if the delete reports success.
 */
package com.valdarex.controller.config.backup;

import android.content.DialogInterface;

import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.FileUtils;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final AmznBackupActivity activity;

    DeleteConfirmListener(AmznBackupActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Only the positive button acts; any other button does nothing here.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            // Returns quietly unless pendingIndex points at a non-null name inside backupNames;
            // with 3 names, only indexes 0 to 2 pass.
            if (activity.backupNames == null
                    || activity.pendingIndex >= activity.backupNames.length
                    || activity.pendingIndex < 0
                    || activity.backupNames[activity.pendingIndex] == null) return;

            // delete single file
            if (FileUtils.delete(StoragePaths.getBackupFolder()
                    + activity.backupNames[activity.pendingIndex])) {
                // update the list
                activity.refreshBackupList();
            }
        }
    }
}
