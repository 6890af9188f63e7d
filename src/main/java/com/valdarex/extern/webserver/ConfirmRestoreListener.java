/*
 * Handles the Yes button of the restore dialog: it replaces the URL view with a status line
 * showing the upload size, writes the uploaded bytes from the first PK pair onward to restore.zip
 * in the temp directory, and starts asynchronous extraction into the app directory. The activity
 * is both context and listener of the BackupWriter, so completion comes back through its
 * onScanSectionReset. If the written file fails checkPathType, it is deleted and the path cleared
 * instead.
 */
package com.valdarex.extern.webserver;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.BackupWriter;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.resources.ResourceIds3;

// click confirm restore
class ConfirmRestoreListener implements MaterialDialog.SingleButtonCallback {
    
    // data
    final RestoreConfirmDialogTask parentTask;
    
    // create
    ConfirmRestoreListener(final RestoreConfirmDialogTask parentTask_) {
        parentTask = parentTask_;
    }
    
    // click
    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
        // reset layout
        if (parentTask.activity.browserLayout != null) {
            // The server is already stopped, so the URL no longer applies; the layout is released
            // and urlTextView dropped with it.
            parentTask.activity.browserLayout.setVisibility(View.GONE);
            parentTask.activity.browserLayout = (RelativeLayout) BitmapRecycler.recycleLayout(parentTask.activity.browserLayout);
            parentTask.activity.urlTextView = null;
        }
        parentTask.activity.addScanSection();
        
        // confirm after restore
        Preferences.putBoolean("taskdb_check_flag", false);
        
        // show progress with file size
        parentTask.activity.scanStatusText.setText(parentTask.activity.getString(ResourceIds3.uploadBackupFile) + "(" + DateUtils.formatFileSize(parentTask.data.length) + ")");
        parentTask.activity.scanStatusText.setGravity(Gravity.CENTER);
        parentTask.activity.scanStatusText.setBackgroundColor(Color.GREEN);
        
        // save data to file
        parentTask.activity.restoreFilePath = StoragePaths.getTempDir() + "restore.zip";
        
        // skip any bytes before the zip signature "PK"
        int zipstart = 0;
        // The loop bound of length - 1 keeps the check on data[i + 1] inside the array. Example:
        // 100 bytes with P at index 10 and K at 11 give zipstart 10 and zipsize 90, so the 10
        // leading bytes are skipped.
        int zipsize = parentTask.data.length - 1;
        int i = 0;
        for (; i < zipsize; i++) {
            if ((parentTask.data[i] == 'P') && (parentTask.data[i + 1] == 'K')) {
                zipsize = parentTask.data.length - i;
                zipstart = i;
                break;
            }
        }
        
        // the temp folder may not be made yet (only a voice recording makes it)
        FileUtils.ensureDirectory(StoragePaths.getTempDir(), false);
        // Writes zipsize bytes starting at zipstart, only after the temp directory has been
        // ensured.
        FileUtils.writeBytes(parentTask.activity.restoreFilePath, parentTask.data, zipstart, zipsize);
        // A restore starts only when the written path passes checkPathType; the restoring flag and
        // the cleared caches are set before extraction begins.
        if (FileUtils.checkPathType(parentTask.activity.restoreFilePath, false)) {
            // check backup file valid
            parentTask.activity.restoring = true;
            parentTask.activity.clearAllCaches();
            
            // extract from backup
            parentTask.activity.backupWriter = new BackupWriter();
            // Extraction runs asynchronously into the app directory, and the activity receives its
            // progress and completion as listener.
            parentTask.activity.backupWriter.extractAsync(parentTask.activity, StoragePaths.getAppDir(), parentTask.activity.restoreFilePath, parentTask.activity);
            
        } else {
            // error, delete temp file
            FileUtils.deleteFile(parentTask.activity.restoreFilePath);
            // Setting the path to null after deleting keeps onDestroy from deleting it a second
            // time.
            parentTask.activity.restoreFilePath = null;
        }
    }
}
