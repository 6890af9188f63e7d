/*
 * Starts restoring the selected backup after confirmation: it checks pendingIndex, swaps the
 * backup list for the scan section showing the file name, and, if the file exists, clears caches
 * and extracts it asynchronously into the data folder through a new BackupWriter.
 */
package com.valdarex.controller.config.backup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.BackupWriter;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.resources.ResourceIds3;

class RestoreConfirmCallback implements MaterialDialog.SingleButtonCallback
{
    final AmznBackupActivity activity;

    RestoreConfirmCallback(AmznBackupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which)
    {
        // Same bounds and null check as the delete listener; an invalid index leaves the screen
        // and preferences untouched.
        if (activity.backupNames == null || activity.pendingIndex >= activity.backupNames.length ||
                activity.pendingIndex < 0 || activity.backupNames[activity.pendingIndex] == null) return;

        // clear the task db check flag
        Preferences.putBoolean("taskdb_check_flag", false);

        // path of the selected backup file
        String backupPath = StoragePaths.getBackupFolder() + activity.backupNames[activity.pendingIndex];

        // remove the listview
        activity.contentLayout.removeView(activity.backupListView);

        // change related titles
        activity.statusTitleText.setText(ResourceIds3.word_restoring);

        // display visual cue
        activity.addScanSection();
        activity.scanStatusText.setText(activity.backupNames[activity.pendingIndex]);

        // check that the backup file exists
        boolean exists = FileUtils.exists(backupPath, false);
        if (exists)
        {
            // Set before caches are cleared and extraction starts, marking the activity as
            // mid-restore.
            activity.restoring = true;

            // background caches
            activity.clearAllCaches();

            // extract the specified file
            activity.backupWriter = new BackupWriter();
            // Source is backupPath, destination the data folder; the activity goes in as both
            // first and last argument, and the writer stays on the activity.
            activity.backupWriter.extractAsync(activity, StoragePaths.getDataFolder(), backupPath, activity);
        }
    }
}
