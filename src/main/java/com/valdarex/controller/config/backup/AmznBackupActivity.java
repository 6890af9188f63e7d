/*
 * Fills the backup screen's hooks for local backups: a title, a backup comment naming the backup
 * directory, an action button, the restore section and a list of backup files below it. A tap on a
 * list item asks to restore that file, showing its name and size, and hands the answer to
 * RestoreConfirmCallback; a long press offers move and delete. dialogAction tells the shared
 * dialog callbacks apart: 1 after a finished backup, 5 for the options, and anything else passes
 * to the base class. The list is disabled while a backup is prepared and runs, and it is reloaded
 * after a backup and after a move.
 */
package com.valdarex.controller.config.backup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.valdarex.R;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.controller.custom.AmznFilePickerActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.BackupListener;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.view.control.dialog.DialogHelper;

public class AmznBackupActivity extends AmznAbsBackupActivity implements
	OnItemClickListener, OnItemLongClickListener {

	// launch

	private static boolean storagePermissionGranted = false;

	// ストレージ権限の確認後に起動 ス....
	public static void requestStoragePermission(final AmznBaseActivity context) {
		// LaunchBackupRunnable, holding the context, is passed to checkPermissions as the action
		// for the storage permissions, together with the rationale string.
		context.checkPermissions(ProStatus.storagePermissions, context.getString(
			R.string.reqAccessPermissionExtStorageReadWrite),
			new LaunchBackupRunnable(context), null);
	}

	// state

	ListView backupListView;
	/**
	 * File names from listBackupFiles, null when there are none; list positions index into it.
	 */
	String[] backupNames;

	/**
	 * dialogAction value for the long-press options dialog.
	 */
	private final int OPTION_MODE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.finishing) return;

		if (!storagePermissionGranted) {
			storagePermissionGranted = AdHelper.initialize(this);
		}
	}

	@Override
	protected void onDestroy() {
	// 画面破棄
		super.onDestroy();
	}

	@Override
	protected void initTitleBar() {
		this.createTitleBar(R.string.word_backup);
	}

	@Override
	protected void setBackupComment() {
		// The word target in the resource text is replaced with the backup directory path.
		this.addBackupSection(ResourceHelper
			.getString(R.string.msg_data_backup_comment)
			.replace("target", StoragePaths.getBackupDir()));
	}

	@Override
	protected void addBackupButton() {
		this.addActionButton(R.string.msg_make_backup);
	}

	@Override
	protected void buildExtraSections() {
		// The restore section comes first, so the list sits below its comment.
		this.addRestoreSection();
		this.buildBackupList();
	}

	// backup file list

	private void buildBackupList() {
	// バックアップファイルリスト生成 ス....
		this.loadBackupNames();

		// With no names, the adapter starts empty.
		final ArrayAdapter adapter = (this.backupNames != null) ?
			new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.backupNames)
			: new ArrayAdapter(this, android.R.layout.simple_list_item_1);

		this.backupListView = new ListView(this);

		this.backupListView.setBackgroundResource(
			R.drawable.shape_dddddd_stroke_1px_ffffff_solid_round_1px);
		this.backupListView.setAdapter(adapter);
		this.backupListView.setCacheColorHint(0);
		this.backupListView.setOnItemClickListener(this);
		this.backupListView.setOnItemLongClickListener(this);

		final TextView emptyView = this.createTextView(ResourceHelper.getString(
			R.string.msg_no_data_backuped), 22.0f, Color.DKGRAY, 0,
			Gravity.CENTER, 0);
		this.backupListView.setEmptyView(emptyView);

		this.contentLayout.addView(this.backupListView, LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A new adapter is set because each ArrayAdapter is built on the array it was given; this runs
	 * after the done dialog and after a move.
	 */
	final void refreshBackupList() {
	// バックアップファイルリスト再ロード ス....
		this.loadBackupNames();

		final ArrayAdapter adapter = (this.backupNames != null) ?
			new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.backupNames)
			: new ArrayAdapter(this, android.R.layout.simple_list_item_1);

		this.backupListView.setAdapter(adapter);
	}

	@Override
	protected void onScanSectionReset() {
		super.onScanSectionReset();

		this.updateRestoreComment();
		// The list goes back at the end of contentLayout once the scan rows are gone; it must have
		// no parent here, since addView throws for a view that already has one.
		this.contentLayout.addView(this.backupListView,
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

		DialogHelper.showNotice(this, R.string.msg_restore_backup_done,
			new ResetDialogClickListener(this));
	}

	private void loadBackupNames() {
		this.backupNames = this.listBackupFiles();
	}

	// Events

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
	// バックアップファイルリストタップ:リストア確認dialog ス....
		if (this.backupNames == null) return;
		// A null name array, or a position past its end, shows nothing.
		if (position >= this.backupNames.length) return;

		if (this.pendingIndex < 0) return;

		final String backupFileName = this.backupNames[position];
		if (backupFileName == null) return;

		final String backupFilePath = StoragePaths.getBackupPathPrefix() + backupFileName;
		// The file's size goes into the confirmation text as the name, a dash and the formatted
		// size.
		final long backupFileSize = FileUtils.getFileSize(backupFilePath);

		StringBuilder backupDetails = new StringBuilder(backupFileName);
		backupDetails.append("-");
		backupDetails.append(DateUtils.formatSize((long)backupFileSize));
		final String details = backupDetails.toString();

		// Stored before the dialog opens; RestoreConfirmCallback receives this activity.
		this.pendingIndex = position;
		new Builder(this).title(R.string.word_restore)
			.content(ResourceHelper.getString(R.string.msg_restore_confirm) + "("
				+ details + ")").positiveText(R.string.word_yes)
			.negativeText(R.string.word_no)
			.onPositive(new RestoreConfirmCallback(this))
			.onNegative(null).show();
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
	// リスト選択：ファイル操作 ス....
		this.pendingIndex = position;
		// The position and mode 5 are set before the dialog, so onSelection takes the options
		// branch for this item.
		this.dialogAction = this.OPTION_MODE;

		new Builder(this).title(R.string.word_option).items(
			new String[] {
				ResourceHelper.getString(R.string.word_move),
				ResourceHelper.getString(R.string.word_delete) })
			.itemsCallback(this).show();
		// Returning true consumes the long press, so no item click follows.
		return true;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		switch (this.dialogAction) {
			// onBackupFinished sets 1; backingUp is already false, so the reset keeps the new
			// file, then the button returns and the list reloads to include it.
			case 1 :
				this.resetBackupState();

				this.backupProgressLayout.setVisibility(View.GONE);
				this.actionButton.setVisibility(View.VISIBLE);

				this.refreshBackupList(); // バックアップファイルリスト再ロード
				break;
			default :
				break;
		}
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which,
		CharSequence text) {
	// オプション操作ダイアログ(ListCallback) ス....
		switch (this.dialogAction) {
			case OPTION_MODE :
				// Item 0 opens a folder picker; item 1 asks to delete the file at pendingIndex,
				// with its name put in place of target in the message.
				if (which == 0) {
					AmznFilePickerActivity.startForFolder(this);
				} else if (which == 1) {
					DialogHelper.showConfirm(this, ResourceHelper.getString(
						R.string.msg_delete_target_confirm).replace("target",
						this.backupNames[this.pendingIndex]), new DeleteConfirmListener(this));
				}
				break;
			default :
				// Other values, such as the 2 of the backup type dialog, go to the base class.
				super.onSelection(dialog, itemView, which, text);
				break;
		}
	}

	// Override

	@Override
	protected void onBackupFinished() {
	// バックアップ完了 ス....

		this.dialogAction = 1;

		// dialogAction 1 is set first and this activity is the positive callback, so OK runs case
		// 1 of onClick; the base version is not called, so backupPath stays unset.
		new Builder(this).title(R.string.word_notice).content(
			ResourceHelper.getString(R.string.msg_backup_done) + "\n("
				+ this.backupFilePath + ")").positiveText(R.string.word_ok).onPositive(
			this).show();

		// バックアップ通知終了：完了
		Preferences.putValue("backup_noti_dayofyear", ProStatus.dayOfYear, false);
		// Records ProStatus's day of year and today's value as the time of the last backup.
		Preferences.putValue("backup_last_yyyymmdd", ProStatus.today, true);
	}

	@Override
	protected boolean prepareBackup(BackupListener listener) {
		// The list is disabled before scanning and enabled again only when preparing fails; on
		// success it stays disabled until resetBackupState.
		this.backupListView.setEnabled(false);
		if (!super.prepareBackup(this)) {
			this.backupListView.setEnabled(true);
			return false;
		}
		return true;
	}

	@Override
	protected void resetBackupState() {
		// The list may not exist when onCreate returned early, and onDestroy still calls this.
		if (this.backupListView != null)
		this.backupListView.setEnabled(true);

		super.resetBackupState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Request code 500 is the only one handled.
			case 500 :
				if (resultCode == Activity.RESULT_OK) {
					String chosenOutputPath = data.getStringExtra("4001634164");
					// The extra holds a folder path, and nothing happens unless checkDirectory
					// accepts it.
					if (!FileUtils.checkDirectory(chosenOutputPath, true)) return;

					final String sourcePath = StoragePaths.getBackupPathPrefix()
						+ this.backupNames[this.pendingIndex];

					String fullOutputPath;
					// A slash is added only when the folder path lacks one: both backups and
					// backups/ become backups/ followed by the file name.
					if (chosenOutputPath.charAt(chosenOutputPath.length()-1) == '/' ) {
						fullOutputPath = chosenOutputPath + backupNames[this.pendingIndex];
					} else {
						fullOutputPath = chosenOutputPath + "/"
							+ backupNames[this.pendingIndex];
					}
					// Only a successful move shows the old and new paths in a toast and reloads
					// the list, since the file has left the backup directory.
					if (FileUtils.moveFile(sourcePath, fullOutputPath)) {
						final String message = sourcePath + "\n" + "----------" + "\n"
							+ " -> " + "\n" + "----------" + "\n" + fullOutputPath;
						ToastUtil.showTextToast(this, message, Gravity.CENTER, 1);
						this.refreshBackupList();
					}
				}
				break;
			default :
				break;
		}
	}

}
