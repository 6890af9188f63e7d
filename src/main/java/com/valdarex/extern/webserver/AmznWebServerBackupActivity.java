/*
 * Runs the wifi backup screen: the user picks backup or restore, and the activity starts a
 * WebServer whose URL is shown so a browser on the same network can download backups or upload
 * one. The server calls back through WebServerListener on its own thread, so each callback only
 * posts a small Runnable class with runOnUiThread. For backup, a new backup is made first (after a
 * confirm when backups already exist), and onBackupFinished starts the server. For restore, an
 * upload reaches RestoreConfirmDialogTask, the server is stopped, and the uploaded zip is written
 * to restoreFilePath, extracted, then deleted.
 */
package com.valdarex.extern.webserver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.config.backup.AmznAbsBackupActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.BackupListener;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.LayoutResources;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;
import com.valdarex.view.control.dialog.DialogHelper;

import java.io.File;

// activity for wifi backup and restore through a web server
public class AmznWebServerBackupActivity extends AmznAbsBackupActivity implements WebServerListener {
    
    // static resources //
    private static boolean storagePermissionChecked;
    
    // views
    private Button backupButton;
    private Button restoreButton;
    /**
     * Hidden until startServer shows it; ConfirmRestoreListener recycles it and sets it and
     * urlTextView to null once an upload is accepted.
     */
    RelativeLayout browserLayout;
    TextView urlTextView;
    
    // data //
    WebServer webServer;
    /**
     * Set by ConfirmRestoreListener to the temp restore.zip, and set back to null whenever the
     * file is deleted, so onDestroy and onScanSectionReset never delete it twice.
     */
    String restoreFilePath;         // uploaded zip file
    /**
     * 0 until a button is pressed, then 1 for backup or 2 for restore; also passed to the
     * WebServer to choose its handlers.
     */
    private int mode;
    
    
    // launch activity with read external storage permission
    public static void launchWithPermission(final AmznBaseActivity activity) {
        // StartBackupActivityTask is the task handed over for the granted case, and it is what
        // actually launches this activity.
        activity.requestPermissionsSafely(ProStatus.readStoragePermissions, activity.getString(ResourceIds3.reqAccessPermissionExtStorageReadWrite), new StartBackupActivityTask(activity), null);
    }
    
    // the name the settings screen calls
    public static void start(final AmznBaseActivity activity) {
        // Only delegates, so every entry to this screen goes through the permission request.
        launchWithPermission(activity);
    }
    
    // create
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show ads
        if (!restarting && !storagePermissionChecked) {
            // Tried only on a fresh create; the static flag lasts for the process, so once
            // showBannerAuto returns true, later creates skip it.
            storagePermissionChecked = AdHelper.showBannerAuto(this);
        }
    }

    // destroy
    @Override
    protected void onDestroy() {
        ToastUtil.cancelToast(this);
        // release clears the server's listener, so no server callbacks reach this activity after
        // it is gone.
        stopServer();
        
        // delete uploaded file
        if (restoreFilePath!= null) {
            // Covers a restore that never reached onScanSectionReset, so the temp restore.zip does
            // not stay behind.
            FileUtils.deleteFile(restoreFilePath);
        }
        
        super.onDestroy();
    }
    
    // create title bar
    @Override
    protected void initTitleBar() {
        createTitleBar(ResourceIds3.msg_wifibackup_title);
    }
    
    // create layout
    @Override
    protected void buildLayout() {
        // body
        contentLayout = (LinearLayout) getLayoutInflater().inflate(LayoutResources.webbackup_layout, null);
        
        // backup button
        backupButton = (Button) contentLayout.findViewById(ViewIds.wifibackup_backup_button);
        // The activity listens to both buttons; onClick maps their ids to setMode 1 and 2.
        backupButton.setOnClickListener(this);
        
        // restore button
        restoreButton = (Button) contentLayout.findViewById(ViewIds.wifibackup_restore_button);
        restoreButton.setOnClickListener(this);
        
        // url text
        browserLayout = (RelativeLayout) contentLayout.findViewById(ViewIds.wifibackup_browser_layout);
        urlTextView = (TextView) contentLayout.findViewById(ViewIds.wifibackup_browser_textview);
    }
    
    // hide and release the backup and restore buttons
    protected void startDataScan() {
        // clean up layout
        if (backupButton != null) {
            // Both buttons are removed once a mode is chosen, so a mode can be picked only once
            // per screen; the null check makes a second call do nothing.
            backupButton.setVisibility(View.GONE);
            restoreButton.setVisibility(View.GONE);
            
            backupButton.setOnClickListener(null);
            contentLayout.removeView(backupButton);
            backupButton = (Button) BitmapRecycler.recycle(backupButton);
            
            restoreButton.setOnClickListener(null);
            contentLayout.removeView(restoreButton);
            restoreButton = (Button) BitmapRecycler.recycle(restoreButton);
        }
    }
    
    // mode 1: backup, 2: restore
    protected void setMode(final int mode_) {
        // A repeat of the current mode is ignored; mode starts at 0, so the first press of either
        // button always gets through.
        if (mode_ != mode) {
            mode = mode_;
            
            // hide buttons
            startDataScan();
            
            if (mode_ == 1) {
                // mode 1: backup
                // make new backup, asking first if backups already exist
                if (countBackups() == 0) {
                    // With no amznotebackup_*.zip files yet, a backup is made at once;
                    // onBackupFinished then starts the server.
                    startBackup();
                } else {
                    // Existing backups prompt a confirm: BackupTask makes a new backup, and
                    // StartServerTask serves the existing files without making one.
                    showTitledConfirm(ResourceIds3.word_notice, ResourceIds3.msg_make_backup_confirm, 
                        new BackupTask(this), new StartServerTask(this));
                }
                    
            } else if (mode_ == 2) {
                // mode 2: restore
                startServer();
            }
        }
    }
    
    // restore
    protected void startRestore() {
        // show progress
        buildBackupProgress();
        // The total bar starts at 0 before prepareBackup begins reporting through the
        // BackupListener callbacks.
        backupProgressLayout.setVisibility(View.VISIBLE);
        totalProgressBar.setProgress(0);

        // event handler
        prepareBackup((BackupListener) this);
    }
    
    // start server
    protected void startServer() {
        // A new WebServer is built only when none exists; stopServer sets the field to null, so
        // the next start creates a fresh thread, since a Thread can be started only once.
        if (webServer == null) {
            DateUtils.runGc();
            
            // The stored mode decides which HTTP handlers the server registers, so setMode must
            // store mode before this runs.
            webServer = new WebServer(this, mode, this);
            webServer.startListening();
        }
        
        // show url
        browserLayout.setVisibility(View.VISIBLE);
        urlTextView.setText("http://" + WebUtils.getLocalIpAddress() + ":" + webServer.getPort());
    }
    
    // stop server
    protected void stopServer() {
        // release stops the accept loop, clears the listener and unregisters the handlers; setting
        // the field to null makes repeat calls do nothing.
        if (webServer != null) {
            webServer.release();
            webServer = null;
        }
    }
    
    // count backups
    protected int countBackups() {
        int count = 0;
        // Counts only names that start with amznotebackup_ and end with .zip, so
        // amznotebackup_1.zip counts and restore.zip does not; list returns null for a missing
        // directory, which gives 0.
        final File backupDir = new File(StoragePaths.getBackupDir());
        final String[] files = backupDir.list();
        if ((files != null) && (files.length > 0)) {
            final int len = files.length;
            String file;
            for (int i = 0; i < len; i++) {
                file = files[i];
                if (file.startsWith("amznotebackup_") && file.endsWith(".zip")) {
                    count++;
                }
            }
        }
        return count;
    }
    
    // on backup finished
    @Override
    protected void onBackupFinished() {
        // clean up progress
        resetBackupState();
        // The new backup file now exists, so the progress is hidden and the server starts serving
        // it.
        backupProgressLayout.setVisibility(View.GONE);
        
        // start server
        startServer();
        
        // save backup dates
        Preferences.putInt("backup_noti_dayofyear", ProStatus.dayOfYear, false);
        // Stores the backup day in two forms taken from ProStatus, one under the notification key
        // and one as the last backup date.
        Preferences.putInt("backup_last_yyyymmdd", ProStatus.dayNumber, true);
    }
    
    // restore finished
    @Override
    protected void onScanSectionReset() {
        // Reached when the restore's scan section ends; after the parent reset, a message dialog
        // is shown, and its RestoreDoneListener exits the app on dismissal.
        super.onScanSectionReset();
        
        // process complete
        DialogHelper.createMessage(this, ResourceIds3.msg_restore_backup_done, new RestoreDoneListener(this));
        
        // delete uploaded file
        if (restoreFilePath != null) {
            // The extracted zip is no longer needed; setting the path to null keeps onDestroy from
            // deleting it again.
            FileUtils.deleteFile(restoreFilePath);
            restoreFilePath = null;
        }
    }
    
    // onClick
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == ViewIds.wifibackup_backup_button) {
            // The backup and restore ids switch the mode; any other view falls through to the
            // parent handler.
            setMode(1);
            
        } else if (id == ViewIds.wifibackup_restore_button) {
            setMode(2);
            
        } else {
            super.onClick(v);
        }
    }
    
    // onSelection
    @Override
    public void onSelection(final MaterialDialog dialog, final View itemView, final int which, final CharSequence text) {
        // dialogAction 2 is the file selection list; a which below 0 is ignored.
        switch (dialogAction) {
        case 2: // select file
            if (which >= 0) {
                // save selected position
                selectedIndex = which;
                // The chosen position is stored before startRestore builds the progress and calls
                // prepareBackup.
                startRestore();
            }
            break;
        default:
            super.onSelection(dialog, itemView, which, text);
        }
    }
    
    ///// WebServerListener /////
    
    // server started
    @Override
    public void onServerStarted() {
        // Every WebServerListener method is called from the server thread, so each one only posts
        // a Runnable to the UI thread.
        runOnUiThread(new ServerStartedNotifier(this));
    }
    
    // port changed
    @Override
    public void onServerPortChanged() {
        // Fired after a bind failure has already moved the port up; PortErrorNotifier reads the
        // new port from webServer.
        runOnUiThread(new PortErrorNotifier(this));
    }
    
    // receiving data
    @Override
    public void onDataReceived(final byte[] data) {
        // The uploaded bytes travel with the task, which shows the restore dialog and keeps them
        // for ConfirmRestoreListener.
        runOnUiThread(new RestoreConfirmDialogTask(this, data));
    }
    
    // on message
    @Override
    public void onMessage(final String msg) { 
        // A null message posts nothing; any other message is shown and then the activity finishes.
        if (msg != null) {      // final message
            runOnUiThread(new MessageDisplayTask(this, msg));
        }
    }
    
    // on server fail
    @Override
    public void onServerFailed() {
        // Fired only when no bind attempt succeeded; the task shows a notice and then finishes the
        // activity.
        runOnUiThread(new ServerFailedTask(this));
    }
}
