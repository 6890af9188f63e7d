/*
 * Adapts the shared backup screen to Dropbox: backups can be exported to Dropbox and imported from
 * it. onCreate requires a linked session; if there is none, it shows a non-cancelable dialog that
 * returns RESULT_OK with "dropbox_auth" and closes. Every dialog reports to one DialogInterface
 * listener, which chooses its action from DialogState.current. On export, the new local backup is
 * uploaded or deleted, or an existing local file is picked and uploaded. On import, the remote
 * list is loaded on a thread, the chosen entry is downloaded and confirmed, startRestore extracts
 * it, and the final dialog deletes the file, resets the database and restarts.
 */
package com.valdarex.extern.dropbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.valdarex.controller.config.backup.AmznAbsBackupActivity;
import com.valdarex.extern.util.DialogUtil;
import com.valdarex.model.common.DialogState;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.BackupWriter;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.model.processor.ActivityLauncher;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.AlertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DropBoxBackupActivity extends AmznAbsBackupActivity implements DialogInterface.OnClickListener {

/**
 * Dialog ids 5 to 10 are kept apart from 1, 2 and 3, which onClick also switches on, so each
 * dialog maps to exactly one case.
 */
private final int authDialogId = 5;
	
	private final int restoreDialogId = 6;
	
	private final int restoreDoneDialogId = 7;
	
	private final int backupDialogId = 8;
	
	private final int backupSelectDialogId = 9;
	
	private final int restoreSelectDialogId = 10;
	
	protected Button importButton;
	
	protected final int importButtonId = 2;
	
	private DropBoxManager dropBoxManager;

	private AndroidAuthSession authSession;
	
	private String pendingRestorePath;
	
	private String pendingRestoreName;
	
	private String selectedBackupName;
	
	ArrayList backupEntries;
	
	private String[] backupFileNames;
	
	@Override
	protected void setupTitle() {
		createTitleBar("Dropbox");
	}
	
	public void confirmRestore(BackupEntry entry, String filePath) {
		// Asks for confirmation only when the downloaded file is present; otherwise the call does
		// nothing.
		if (FileUtils.exists(filePath, false)) {
			pendingRestorePath = filePath;
			// A null entry leaves an empty display name.
			pendingRestoreName = (entry != null ? entry.name : "");
			AlertUtil.show(this, restoreSelectDialogId, ResourceIds3.word_notice,
				ResourceIds3.msg_restore_confirm, ResourceIds3.word_yes, ResourceIds3.word_no, this
			);
		}
	}
	
	@Override
	protected void setupButtons() {
		addDefaultButtons();
        importButton = createButton(ResourceIds3.word_import);
        importButton.setId(importButtonId);
        addImportButton();
	}

	@Override
	protected void setupComment() {
		// Replaces the "target" placeholder in the shared comment text with the Dropbox backup
		// folder.
		setComment(ResourceHelper.getString(ResourceIds3.msg_data_backup_comment).
			replace("target", "Dropbox : /App/AmazingNote/Backup/")
		);
	}

	@Override
	protected void setupBackupButtonText() {
		setBackupButtonText(ResourceIds3.word_export);
	}
	
	@Override
	protected void finishBackup() {
		// Captures backupPath into selectedBackupName before the base class finishes, so that the
		// upload or delete in dialog case 1 acts on this file.
		selectedBackupName = backupPath;
		super.finishBackup();
	}
	
	@Override
	protected void showBackupDoneDialog() {
		// The message joins the done text, the backup path in parentheses and the upload question.
		AlertUtil.show(activity, 1,
			ResourceIds3.word_notice,
			ResourceHelper.getString(ResourceIds3.msg_backup_done)+"("+backupPath+")"+"\n"+ResourceHelper.getString(ResourceIds3.msg_upload_confirm),
			ResourceIds3.word_yes, ResourceIds3.word_no, this, this
		);
	}

	public void onClick(DialogInterface dialog, int which) {
		// The action is chosen from DialogState.current, not from the dialog argument. The value
		// of which is either a button constant or a list row index.
		switch (DialogState.current) {
		case 1:	// 내보내기 완료
			finishBackup();
			progressLayout.setVisibility(LinearLayout.GONE);
			controlLayout.setVisibility(LinearLayout.VISIBLE);
			// Yes uploads the file if it still exists. Any other button deletes the local file, so
			// declining the upload leaves no local copy.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (FileUtils.exists(selectedBackupName, false)) {
					(new UploadTask(this, selectedBackupName)).execute();
				}
			}	else {
				FileUtils.delete(selectedBackupName);
			}
			break;
		case 2:	// 가져오기 : 파일 선택
			// Only values of zero or more are list rows; negative button constants are ignored.
			if (which >= 0) {
				selectedIndex = which;
				importSelected();
			}
			break;
		case 3:
			finish();
			break;
		case authDialogId:
			{
				Intent data = new Intent();
				data.putExtra("dropbox_auth", true);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case restoreDialogId:
			if (which >= 0) {
				// which indexes backupEntries directly, so the list shown must be in the same
				// sorted order.
				new RestoreDownloadTask(this, (BackupEntry)backupEntries.get(which)).execute();
			}
			break;
		case restoreDoneDialogId:
			// Deletes the downloaded file first, then resets the database and restarts, so that
			// the restored data is reloaded.
			FileUtils.delete(pendingRestorePath);
			pendingRestorePath = null;
			DatabaseHelper.getInstance(this).resetData();
			ActivityLauncher.restart(this);
			break;
		case backupDialogId:
			if (which == DialogInterface.BUTTON_POSITIVE) {
				makeBackup();
			} else {
				backupFileNames = listBackupFiles();
				if (backupFileNames != null && backupFileNames.length > 0) {
					// Strips the shared prefix for display. For example, "amznotebackup_abc" is
					// listed as "abc".
					final int bsLen = "amznotebackup_".length();
					String[] dispNames = new String[backupFileNames.length];
					int idx = 0;
					for (String b : backupFileNames) {
						dispNames[idx++] = b.substring(bsLen);
					}
					AlertUtil.showList(this, backupSelectDialogId, android.R.drawable.ic_menu_more,
						ResourceIds3.word_select, dispNames, ResourceIds3.word_cancel, this
					);
				}
			}
			break;
		case backupSelectDialogId:
			// Checks which against the array bounds before using it as an index.
			if (which >= 0 && backupFileNames != null && which < backupFileNames.length) {
				// Rebuilds the full local path from the backup folder and the
				// unprefixed-in-display file name.
				selectedBackupName = StoragePaths.getBackupFolder() + backupFileNames[which];
				if (FileUtils.exists(selectedBackupName, false)) {
					(new UploadTask(this, selectedBackupName)).execute();
				} else {
					ToastUtil.showToast(this, "File notfound!("+selectedBackupName+")", Gravity.CENTER);
				}
			}
			break;
		case restoreSelectDialogId:
			if (which == DialogInterface.BUTTON_POSITIVE)
				startRestore();
			else {
				pendingRestoreName = null;
				pendingRestorePath = null;
			}
			break;
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			AlertUtil.show(this, backupDialogId,
				ResourceIds3.word_notice, ResourceIds3.msg_make_backup_confirm,
				ResourceIds3.word_yes, ResourceIds3.word_no, this
			);
			break;
		case importButtonId:
			// Shows progress and loads the remote list on a separate thread instead of the UI
			// thread.
			ToastUtil.showProgress(this);
			(new BackupListLoader(this)).start();
			break;
		}
	}
	
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        dropBoxManager = DropBoxManager.getInstance();
        authSession = dropBoxManager.getSession();
        // A missing session and an unlinked session are both treated as needing authentication.
        if (authSession == null || !authSession.isLinked()) {
			AlertUtil.show(this, authDialogId, ResourceIds3.word_notice, 
				ResourceIds3.config_backup_dropbox_need_auth, ResourceIds3.word_ok, this
			).setCancelable(false);
        } else  {
        	DialogUtil.show(this);
        }
    }
    
    @Override
    protected void onDestroy() {
    	ToastUtil.dismissProgress((Context)this);
    	ToastUtil.releaseActivity(this);
    	if (backupEntries != null) {
    		backupEntries.clear();
    		backupEntries = null;
    	}
    	backupFileNames = null;
    	pendingRestoreName = null;
    	pendingRestorePath = null;
    	selectedBackupName = null;
    	DropBoxManager.releaseInstance();
    	authSession = null;
    	dropBoxManager = null;
    	super.onDestroy();
    }
    
    @Override
    protected void onRestoreDone() {
    	super.onRestoreDone();
    	// startRestore removed the import button, so it is added back after the base buttons are
    	// reset.
    	resetButtons();
    	addImportButton();
    	AlertUtil.show(activity, restoreDoneDialogId,
			ResourceIds3.word_notice,
			ResourceHelper.getString(ResourceIds3.msg_restore_backup_done),
			ResourceIds3.word_ok, 0, this, this
		);
    }
    
    protected void addImportButton() {
    	LinearLayout.LayoutParams lpv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
		lpv.topMargin = lpv.bottomMargin = buttonMargin;
		buttonLayout.addView(importButton, lpv);
    }
    
    @SuppressWarnings("unchecked")
	protected void loadBackupList() {
    	try {
			List entries = dropBoxManager.getApi().search(
				"/Backup/", "amznotebackup_", 0, false
			);
			// An empty or null result returns early, which leaves any earlier backupEntries
			// unchanged.
			if (entries == null || entries.isEmpty()) {
				return;
			}
	    	// Reuses the existing list when there is one, clearing its previous contents.
	    	if (backupEntries == null)
	    		backupEntries = new ArrayList();
	    	else 
	    		backupEntries.clear();
			for (Object o : entries) {
				DropboxAPI.Entry e = (DropboxAPI.Entry)o;
				if (e != null)
					backupEntries.add(new BackupEntry(e));
			}
			// Sorts with BackupEntryComparator only when there are two or more entries.
			if (backupEntries.size() > 1) {
				Collections.sort(backupEntries, new BackupEntryComparator());
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			// On failure the list is set to null, so that no partial results remain.
			if (backupEntries != null) {
				backupEntries.clear();
				backupEntries = null;
			}
		}
    }
    
    protected void startRestore() {
    	// If the downloaded file is gone, the pending path is cleared and the restore does not
    	// start.
    	if (!FileUtils.exists(pendingRestorePath, false)) {
    		pendingRestorePath = null;
    		return;
    	}
    	Preferences.putBoolean("taskdb_check_flag", false);
    	
		statusView.setText(ResourceIds3.word_restoring);
		buttonLayout.removeView(importButton);
		showRestoreProgress();
		if (pendingRestoreName != null)
			fileNameView.setText(pendingRestoreName);
		// Marks the screen as restoring and disables its controls before extraction begins.
		restoring = true;
		disableControls();
		
		//복원시작
		backupWriter = new BackupWriter();
		// Extracts the downloaded archive into the data folder asynchronously, passing this
		// activity as the listener.
		backupWriter.extractAsync(this, StoragePaths.getDataFolder(), pendingRestorePath, this);
    }
	
}
