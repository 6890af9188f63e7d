/*
 * Builds a screen that packs the app's database files, and on request its data files, into one
 * backup file, and restores a chosen backup. onCreate stacks a title bar, content sections made by
 * overridable hooks and an ad banner, then starts a scan task. A backup goes startBackup,
 * onSelection, showBackupProgress, prepareBackup, which gathers paths into pendingPaths and gives
 * the first to a BackupWriter; the writer's thread then calls onEntryStart, onEntryBytes and
 * onEntryWritten, and each onEntryWritten adds the next path. Counters and labels are written on
 * that thread and read by runnables posted to the UI thread. A restore goes importSelected,
 * extractAsync, onComplete.
 */
package com.valdarex.controller.config.backup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.valdarex.R;
import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.extern.ads.AdHelper;
import com.valdarex.model.Preferences;
import com.valdarex.model.database.FamilyEventDbHelper;
import com.valdarex.model.database.CheckTaskDbHelper;
import com.valdarex.model.database.DDayDbHelper;
import com.valdarex.model.database.EtcNoteDbHelper;
import com.valdarex.model.database.DatabaseHelper;
import com.valdarex.model.database.WomanTablesHelper;
import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.BackupListener;
import com.valdarex.model.processor.BackupWriter;
import com.valdarex.model.processor.BitmapRecycler;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.FileUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.model.group.GroupRepository;
import com.valdarex.model.alarm.StoragePaths;
import com.valdarex.view.control.wrapper.ToolbarWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.zip.ZipEntry;

public abstract class AmznAbsBackupActivity extends AmznBaseActivity implements OnClickListener,
	ListCallback, SingleButtonCallback, BackupListener {

	/**
	 * These sizes are computed once, when the class is initialized, from DisplayUtils and the
	 * screenWidth it holds at that moment.
	 */
	protected final static int PADDING_SMALL = DisplayUtils.dpToPx(8.0f);
	/**
	 * Screen width less the 8 dp padding on both sides; the two-column progress rows give each
	 * column half of it.
	 */
	protected final static int CONTENT_WIDTH = DisplayUtils.screenWidth - PADDING_SMALL * 2;
	protected final static int TITLE_HEIGHT = DisplayUtils.dpToPx(36.0f);
	protected final static int ROW_HEIGHT = DisplayUtils.dpToPx(62.0f);
	protected final static int TALL_ROW_HEIGHT = DisplayUtils.dpToPx(80.0f);
	protected final static int BUTTON_HEIGHT = DisplayUtils.dpToPx(48.0f);
	protected final static int BUTTON_MARGIN = DisplayUtils.dpToPx(46.0f);
	/**
	 * 48 + 46 * 2 = 140 dp: the action button with its top and bottom margins, so the progress
	 * block laid at this height in the button's place keeps the screen from shifting.
	 */
	protected final static int BUTTON_BLOCK_HEIGHT = BUTTON_HEIGHT + BUTTON_MARGIN * 2;
	/**
	 * One fifth of the block, with integer division, for each of the five rows buildBackupProgress
	 * stacks: title, file bar, file counts, total bar, total counts.
	 */
	protected final static int PROGRESS_ROW_HEIGHT = BUTTON_BLOCK_HEIGHT / 5;
	protected final static int SMALL_GAP = DisplayUtils.dpToPx(5.0f);

	protected LinearLayout rootLayout;
	protected LinearLayout contentLayout;
	protected LinearLayout backupProgressLayout;
	protected LinearLayout scanLayout;
	protected Button actionButton;
	protected TextView progressTitleText;
	protected TextView currentCountText;
	protected TextView currentSizeText;
	protected TextView totalCountText;
	protected TextView totalSizeText;
	protected TextView restoreCommentText;
	/** The restore section's title; RestoreConfirmCallback shows "restoring" in it. */
	protected TextView statusTitleText;
	protected ToolbarWrapper titleBarWrapper;
	public TextView scanStatusText;
	protected TextView scanDetailText;
	protected ProgressBar fileProgressBar;
	protected ProgressBar totalProgressBar;
	protected ProgressBar scanSpinner;
	public BackupWriter backupWriter;
	/**
	 * Absolute paths to back up, filled by scanPath in prepareBackup and read at currentIndex on
	 * the writer's thread; null outside a backup, which also makes scanPath add nothing.
	 */
	protected ArrayList pendingPaths;
	/**
	 * Directory names that scanPath and scanDirectory skip at any depth; it exists only while
	 * prepareBackup scans.
	 */
	protected HashSet excludedNames;
	/**
	 * Index in pendingPaths of the file being written; onEntryWritten advances it and ends the
	 * backup when it reaches pathCount.
	 */
	protected int currentIndex;
	protected int pathCount;
	/**
	 * Share of the current file written, 0 to 100, the same scale as both progress bars' max.
	 */
	protected int percentDone;
	/**
	 * Bytes of the current file written so far and that file's size; both restart for each file in
	 * onEntryWritten.
	 */
	protected int bytesDone;
	protected int bytesTotal;
	protected String currentEntryName;
	protected String totalSizeLabel;
	/**
	 * For 12 paths this is " / 12"; totalSizeLabel likewise holds " / " and the current file's
	 * formatted size.
	 */
	protected String countLabel;
	protected String currentFileName;
	/**
	 * Path of the backup being written; resetBackupState deletes that file only while backingUp is
	 * still true.
	 */
	protected String backupFilePath;
	/**
	 * 0 picks database files only and any other value adds the data directory (see prepareBackup);
	 * importSelected reads it as an index into listBackupFiles.
	 */
	protected int selectedIndex;
	/**
	 * List position the subclass acts on after its dialogs.
	 */
	protected int pendingIndex;
	/**
	 * Tells the shared dialog callbacks which dialog answered: startBackup sets 2, and onSelection
	 * and onClick switch on it.
	 */
	protected int dialogAction;
	/**
	 * While set, back, cancel and the action button only show a toast.
	 */
	protected boolean backingUp;
	public boolean restoring;
	/**
	 * When set, a file passed straight to scanPath with no extension filter is kept only if its
	 * absolute path is in this set; files found inside directories are not checked against it.
	 */
	protected HashSet allowedPaths;
	protected final int KIND_SINGLE = 1;
	protected final int KIND_DOUBLE = 2;
	protected final int KIND_DEFAULT = 1;
	protected final float titleTextSize = 19.0f;
	protected final float bodyTextSize = 15.0f;
	protected final float subtitleTextSize = 17.0f;
	protected final float commentTextSize = 13.0f;

	/**
	 * The preference holds a path only from the start of writing in prepareBackup until the last
	 * onEntryWritten, so a value found here belongs to a backup that never reached its end; it is
	 * handled before onCreate, before a new backup can record its own path.
	 */
	public AmznAbsBackupActivity() {
	// 初期化 constructor() ス....
		String prevPath = Preferences.getString("backup_current_filepath", null);
		if (prevPath != null) {
			// 前回中断されたバックアップファイルを削除
			FileUtils.deleteFile(prevPath);
			Preferences.putString("backup_current_filepath", null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag is inherited; when it is set after super.onCreate no views are built, and
		// onResume returns early on it too.
		if (finishing) {
			return;
		}

		// View 構築
		this.rootLayout = new LinearLayout(this);
		this.rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(this.rootLayout);

		// The title bar is made with rootLayout before contentLayout and the banner are added to
		// it.
		this.initTitleBar();

		// buildLayout must fill contentLayout before it is added below.
		this.buildLayout();

		final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// With weight 1 the content takes the height left over after the title bar and the 50 dp
		// banner.
		contentParams.weight = 1.0f;

		this.rootLayout.addView(this.contentLayout, contentParams);

		final RelativeLayout adLayout =
			(RelativeLayout) View.inflate(this, R.layout.common_ad_banner, null);
		this.rootLayout.addView(adLayout, ViewGroup.LayoutParams.MATCH_PARENT,
			DisplayUtils.dpToPx(50.0f));

		AdHelper.loadBanner(this, adLayout, 0L);

		this.startDataScan(); // スキャン開始 ス....
	}

	@Override
	protected void onResume() {
	// 画面再表示.
		super.onResume();
		if (this.finishing) {
			return;
		}

		// Checked on every resume, not only on create; if storage is not mounted, the notice's
		// callback finishes the screen.
		if (!Environment.getExternalStorageState()
			.equals(Environment.MEDIA_MOUNTED)) {
			// ディスクのマウントができる状態になかった場合 ス....
			this.showAlert(R.string.msg_backup_restore_mount_sdcard, new ActivityFinisher(this));
		}
	}

	@Override
	protected void onDestroy() {
	// 画面破棄
		ToastUtil.release(this);

		// Nulling backupWriter keeps resetBackupState from closing the cancelled writer again;
		// with backingUp still true, resetBackupState then deletes the half-written backup file.
		if (this.backupWriter != null) { // child thread もろとも 破棄ス....
			this.backupWriter.cancel();
			this.backupWriter = null;
		}

		// 以下 [GC]
		this.resetBackupState();
		this.currentFileName = null;

		if (this.backupProgressLayout != null) {
			this.backupProgressLayout =
				(LinearLayout) BitmapRecycler.recycle(this.backupProgressLayout);
		}
		if (this.scanLayout != null) {
			this.scanLayout = (LinearLayout) BitmapRecycler.recycle(this.scanLayout);
		}
		// The listener is removed first so the button no longer holds this activity.
		if (this.actionButton != null) {
			this.actionButton.setOnClickListener(null);
			this.actionButton = (Button) BitmapRecycler.recycle(this.actionButton);
		}
		this.currentSizeText = null;
		this.currentCountText = null;
		this.progressTitleText = null;
		this.totalSizeText = null;
		this.totalCountText = null;
		this.scanDetailText = null;
		this.scanStatusText = null;
		this.restoreCommentText = null;
		this.scanSpinner = null;
		this.totalProgressBar = null;
		this.fileProgressBar = null;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
	// executed when inactive ス....
		super.onPause();

		// The slide-down exit animation is applied only when the holder reports this activity as
		// the top one.
		if (topActivityHolder != null && topActivityHolder.getActivity() == this) {
			this.overridePendingTransition(R.anim.activity_hold,
				R.anim.activity_slidedown_0_to_100);
		}
	}

	/**
	 * By default this calls the empty setupTitle hook; subclasses override either one, usually
	 * calling createTitleBar.
	 */
	protected void initTitleBar() {
	// タイトルバー
		this.setupTitle();
	}

	/**
	 * This activity is the toolbar's click listener, so its views reach onClick(View), which
	 * finishes the screen when the view's id is imgTitBarLeft.
	 */
	protected final void createTitleBar(final int captionResId) {
	// タイトルバー生成 ス....
		this.titleBarWrapper = ToolbarWrapper.create(this, this, this.rootLayout, captionResId,
			R.drawable.ic_arrow_back_black_48dp, 0, 0, 0);
	}

	/**
	 * The calls fix the order on screen: backup comment, action button, progress block, then the
	 * extra sections; the progress block starts hidden and showBackupProgress swaps it in for the
	 * button.
	 */
	protected void buildLayout() {
	// 画面構築 ス....
		this.contentLayout = ToastUtil.createPaddedLayout(this, 1, -1, PADDING_SMALL, PADDING_SMALL,
			PADDING_SMALL, PADDING_SMALL);

		this.setBackupComment();
		this.addBackupButton();
		this.buildBackupProgress();
		this.backupProgressLayout.setVisibility(View.GONE);

		this.buildExtraSections();
	}

	/**
	 * By default only the restore section is added; subclasses add more after it.
	 */
	protected void buildExtraSections() {
		this.addRestoreSection();
	}

	// backup section ...

	protected void setBackupComment() {
	// override it. ス....
		this.setupComment();
	}

	/**
	 * Adds a two-line title row at TITLE_HEIGHT and a one-line comment row at ROW_HEIGHT;
	 * createTextView ends longer text with an ellipsis.
	 */
	protected final void addBackupSection(final String comment) {
	// 「バックアップ」情報.
		final TextView titleView = this.createTextView(ResourceHelper.getString(
			R.string.word_data_backup), this.titleTextSize, Color.DKGRAY, 0,
			Gravity.CENTER_VERTICAL, 2);
		this.contentLayout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, TITLE_HEIGHT);

		final TextView commentView = this.createTextView(comment, this.bodyTextSize, Color.GRAY, 0,
			Gravity.CENTER_VERTICAL, 1);
		this.contentLayout.addView(commentView, LinearLayout.LayoutParams.MATCH_PARENT,
			ROW_HEIGHT);
	}

	/**
	 * By default this calls the empty setupButtons hook, so no button exists unless a subclass
	 * adds one.
	 */
	protected void addBackupButton() {
	// override it. ス....
		this.setupButtons();
	}

	/**
	 * Id 1 is not imgTitBarLeft, so a tap takes the backup branch of onClick(View).
	 */
	protected final void addActionButton(final int buttonCaptionResId) {
	// バックアップ作成ボタン ス....
		this.actionButton = this.createStyledButton(buttonCaptionResId);
		this.actionButton.setId(1);
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, BUTTON_HEIGHT);
		buttonParams.topMargin = buttonParams.bottomMargin = BUTTON_MARGIN;

		this.contentLayout.addView(this.actionButton, buttonParams);
	}

	/**
	 * Every button made here, including through createButton, has this activity as its listener,
	 * so any tap other than on imgTitBarLeft starts a backup when neither a backup nor a restore
	 * is running.
	 */
	protected final Button createStyledButton(final int captionResId) {
		final Button styledButton = new Button(this);

		styledButton.setBackgroundResource(R.drawable.amzrenew_btn_bg_bluesky);
		styledButton.setPadding(0, 0, 0, 0);
		styledButton.setTextColor(0xffffffff);
		styledButton.setText(captionResId);
		styledButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.subtitleTextSize);
		styledButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		styledButton.setOnClickListener(this);

		return styledButton;
	}

	protected void buildBackupProgress() {
	// progress 以下 ス....
		this.backupProgressLayout = ToastUtil.createBackgroundLayout(this, 1, R.drawable.edittext_bg1,
			0, 0, 0, 0);
		// progressLayout and backupProgressLayout name the same layout.
		this.progressLayout = this.backupProgressLayout;

		this.fileProgressBar = new ProgressBar(this, null,
			android.R.attr.progressBarStyleHorizontal);
		this.fileProgressBar.setPadding(PADDING_SMALL, 0, PADDING_SMALL, 0);
		// A max of 100 matches percentDone's 0 to 100 scale.
		this.fileProgressBar.setMax(100);
		this.totalProgressBar = new ProgressBar(this, null,
			android.R.attr.progressBarStyleHorizontal);
		this.totalProgressBar.setPadding(PADDING_SMALL, 0, PADDING_SMALL, 0);
		this.totalProgressBar.setMax(100);

		this.progressTitleText = this.createTextView(null, this.commentTextSize, Color.DKGRAY, 0,
			Gravity.RIGHT | Gravity.CENTER_VERTICAL, 2);
		this.progressTitleText.setPadding(0, 0, SMALL_GAP, 0);

		this.currentCountText = this.createTextView(null, this.commentTextSize, Color.DKGRAY, 0,
			Gravity.CENTER, 2);
		this.currentSizeText = this.createTextView(null, this.commentTextSize, Color.DKGRAY, 0,
			Gravity.CENTER, 2);
		this.totalCountText = this.createTextView(null, this.commentTextSize, Color.DKGRAY, 0,
			Gravity.CENTER, 2);
		this.totalSizeText = this.createTextView(null, this.commentTextSize, Color.DKGRAY, 0,
			Gravity.CENTER, 2);

		this.backupProgressLayout.addView(this.progressTitleText,
			LinearLayout.LayoutParams.MATCH_PARENT, PROGRESS_ROW_HEIGHT);
		this.backupProgressLayout.addView(this.fileProgressBar,
			LinearLayout.LayoutParams.MATCH_PARENT, PROGRESS_ROW_HEIGHT);

		final LinearLayout horizontalLayout1 = new LinearLayout(this);
		// Two columns of CONTENT_WIDTH / 2 each, side by side in a horizontal row.
		horizontalLayout1.addView(this.currentCountText, CONTENT_WIDTH / 2, PROGRESS_ROW_HEIGHT);
		horizontalLayout1.addView(this.currentSizeText, CONTENT_WIDTH / 2, PROGRESS_ROW_HEIGHT);
		this.backupProgressLayout.addView(horizontalLayout1,
			LinearLayout.LayoutParams.MATCH_PARENT, PROGRESS_ROW_HEIGHT);

		this.backupProgressLayout.addView(this.totalProgressBar,
			LinearLayout.LayoutParams.MATCH_PARENT, PROGRESS_ROW_HEIGHT);

		final LinearLayout horizontalLayout2 = new LinearLayout(this);
		horizontalLayout2.addView(this.totalCountText, CONTENT_WIDTH / 2, PROGRESS_ROW_HEIGHT);
		horizontalLayout2.addView(this.totalSizeText, CONTENT_WIDTH / 2, PROGRESS_ROW_HEIGHT);
		this.backupProgressLayout.addView(horizontalLayout2,
			LinearLayout.LayoutParams.MATCH_PARENT, PROGRESS_ROW_HEIGHT);

		// BUTTON_BLOCK_HEIGHT holds the five rows of PROGRESS_ROW_HEIGHT added above.
		this.contentLayout.addView(this.backupProgressLayout, LinearLayout.LayoutParams.MATCH_PARENT,
			BUTTON_BLOCK_HEIGHT);
	}

	// restore seciton ...

	protected void addRestoreSection() {
	// 「リストア」情報.
		final TextView titleView = this.createTextView(ResourceHelper.getString(
			R.string.word_data_restore), this.titleTextSize, Color.DKGRAY, 0,
			Gravity.CENTER_VERTICAL, 2);
		// statusTitleText and statusView both point at this title view.
		this.statusTitleText = this.statusView = titleView;
		this.contentLayout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, TITLE_HEIGHT);

		this.restoreCommentText = this.createTextView(null, this.bodyTextSize, Color.GRAY, 0,
			Gravity.CENTER_VERTICAL, 1);
		this.updateRestoreComment();
		// Screens 480 px wide or less get the 80 dp row instead of the 62 dp one.
		this.contentLayout.addView(restoreCommentText, LinearLayout.LayoutParams.MATCH_PARENT,
			(DisplayUtils.screenWidth <= 480) ? TALL_ROW_HEIGHT : ROW_HEIGHT);
	}

	/**
	 * Builds HTML from two resource strings, the second in red after a line break, and renders it
	 * with Html.fromHtml; restoreCommentText must already exist.
	 */
	protected final void updateRestoreComment() {
	// 「リストア」説明語.
		final StringBuilder commentBuilder = new StringBuilder(
			ResourceHelper.getString(R.string.msg_data_restore_comment)).append("<br>");
		commentBuilder.append("<font color=#ff0000>");
		commentBuilder
			.append(ResourceHelper.getString(R.string.msg_data_restore_warnning_comment));
		commentBuilder.append("</font>");

		this.restoreCommentText.setText(Html.fromHtml(commentBuilder.toString()));
	}

	// sub routines.

	protected TextView createTextView(final String captionText, final float textSize,
		final int textColor, final int backgroundColor, final int gravity, final int maxLine) {
	// create TextView.
		final TextView style = ToastUtil.createTextView(this, 0, captionText, textSize, textColor,
			backgroundColor, gravity, maxLine);
		// Text longer than maxLine lines ends in an ellipsis.
		style.setEllipsize(TruncateAt.END);

		return style;
	}

	/**
	 * Returns the bare names, not paths, that start with amznotebackup_ in the backup directory,
	 * sorted with ReverseStringComparator; it returns null, never an empty array, when the
	 * directory can't be listed, is empty or holds no such name.
	 */
	protected final String[] listBackupFiles() {
	// ls backup files. ス....
		final File targetDirectory = new File(StoragePaths.getBackupDir());

		// File.list returns null when the path is not a directory that can be read.
		final String[] filenames = targetDirectory.list();
		if (filenames != null && filenames.length > 0) {
			ArrayList nameList = null;
			for (String filename : filenames) {
				if (filename.startsWith("amznotebackup_")) {
					// Created lazily, so no list is made when nothing matches.
					if (nameList == null) nameList = new ArrayList();
					nameList.add(filename);
				}
			}

			if (nameList != null) {
				final int size = nameList.size();
				if (size > 1) Collections.sort(nameList, new ReverseStringComparator());

				final String[] names = new String[size];
				int index = 0;
				for (Object name : nameList) {
					names[index] = (String) name;
					index++;
				}
				nameList.clear();

				return names;
			}
		}

		return null;
	}

	// Override

	@Override
	protected void onCancelled(int kind) {
		// While a backup or restore runs, only a toast shows and the screen stays, and the backup
		// message wins if both flags are set; otherwise closeScreen cancels the activity.
		final boolean backuping = (this.backingUp);
		final boolean restoring = (this.restoring);

		if (backuping || restoring) {
			if (backuping) {
				ToastUtil.showToast(this, R.string.msg_during_the_backup, Gravity.CENTER);
			} else {
				ToastUtil.showToast(this, R.string.msg_during_the_restore, Gravity.CENTER);
			}
			return;
		}

		this.closeScreen();
	}

	@Override
	public void onBackPressed() {
		// Same rule as onCancelled: back is refused with a toast during a backup or restore.
		final boolean backuping = (this.backingUp);
		final boolean restoring = (this.restoring);

		if (backuping || restoring) {
			if (backuping) {
				ToastUtil.showToast(this, R.string.msg_during_the_backup, Gravity.CENTER);
			} else {
				ToastUtil.showToast(this, R.string.msg_during_the_restore, Gravity.CENTER);
			}
			return;
		}

		super.onBackPressed();
	}

	/**
	 * prepareBackup gets this activity as the writer's listener; only when it returns true does
	 * the progress block replace the action button, with the total bar reset to 0.
	 */
	protected final void showBackupProgress() {
	// バックアップ処理に入る前ちょっと待った ス....
		if (this.prepareBackup(this)) {
			this.actionButton.setVisibility(View.GONE);
			this.backupProgressLayout.setVisibility(View.VISIBLE);
			this.totalProgressBar.setProgress(0);
		}
	}

	// data scan section (SDCard) ###/*************

	private void startDataScan() {
	// スキャン処理開始 ス....
		final BackupTask task = new BackupTask(this);
		task.execute();
	}

	// Events

	@Override
	public void onClick(View view) {
	// タイトルボタン「戻る」ビュー押下.
		if (view.getId() == R.id.imgTitBarLeft) {
			// The back arrow finishes the screen even during a backup; onDestroy then cancels the
			// writer.
			this.finish();
			return;
		}

		// Any other view, such as the action button, starts a backup only when neither a backup
		// nor a restore is running.
		if (this.backingUp) {
			ToastUtil.showToast(this, R.string.msg_during_the_backup, Gravity.CENTER);
		} else if (this.restoring) {
			ToastUtil.showToast(this, R.string.msg_during_the_restore, Gravity.CENTER);
		} else {
			this.startBackup();
		}
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		// No dialog action has a handler here; subclasses override this.
		switch (this.dialogAction) {
			default :
				break;
		}
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int position,
		CharSequence text) {
		switch (this.dialogAction) {
			// startBackup sets 2; position 0 is the database-only item and 1 the database-and-data
			// item, kept in selectedIndex for prepareBackup.
			case 2 :
				// A negative position selects nothing.
				if (position < 0) return;
				this.selectedIndex = position;
				this.showBackupProgress();
				break;
			default :
				break;
		}
	}

	// start backup ###/******************************************************************/

	public final void startBackup() {
	// ユーザーへバックアップ対象の説明 ス....
		this.dialogAction = 2;

		new Builder(this).title(R.string.word_backup).items(
			new String[] {
				ResourceHelper.getString(R.string.msg_backup_only_db),
				ResourceHelper.getString(R.string.msg_backup_db_data) }).itemsCallback(
			this).show();
	}

	// ###___________________________________________________________________________________/
	// ###/ backup process --- startBackup() → showBackupProgress() → prepareBackup() → onEntry*()...

	protected boolean prepareBackup(BackupListener listener) {
	// call from showBackupProgress() ス....
		this.excludedNames =
			new HashSet(Arrays.asList(new String[] { "backup", "temp" }));

		this.pendingPaths = new ArrayList();

		// From the database directory only names ending in _db are taken; for example notes_db is
		// taken and notes_db-journal is not.
		this.scanPath(StoragePaths.getDatabaseDir(this), "_db");

		// Added after the first scan, so the second skips any directory named databases.
		this.excludedNames.add("databases");

		// Any item but the first also takes every file under the data directory, with no extension
		// filter.
		if (this.selectedIndex != 0) {
			this.scanPath(StoragePaths.getDataDir(), null);
		}

		this.excludedNames.clear();
		this.excludedNames = null;

		if (!this.pendingPaths.isEmpty()) {
			final String fileName = StoragePaths.newBackupFileName();
			// The preference below records this path so that an unfinished file can be deleted
			// later.
			this.backupFilePath = StoragePaths.getBackupPathPrefix() + fileName;
			this.currentIndex = 0;
			this.pathCount = this.pendingPaths.size();
			// For 12 paths this is " / 12".
			this.countLabel = " / " + this.pathCount;

			this.backupWriter = new BackupWriter();

			// If open fails, control falls through to resetBackupState and false; backingUp is
			// still false then, so no file is deleted.
			if (this.backupWriter.open(this.backupFilePath, listener)) {
				final String targetPath = (String) this.pendingPaths.get(this.currentIndex);
				this.bytesDone = 0;
				// Size of the first file only; onEntryWritten sets it again for each later file.
				this.bytesTotal = (int) FileUtils.getFileSize(targetPath);
				this.totalSizeLabel = " / " + DateUtils.formatSize(this.bytesTotal);
				// Set before the first addFile, so the writer's callbacks see a running backup.
				this.backingUp = true;

				// 作成中のバックアップファイルを記録
				Preferences.putString("backup_current_filepath", this.backupFilePath);

				// Added last: the writer's thread may write every file and clear both marks above
				// before this call returns.
				this.backupWriter.addFile(targetPath, false);

				return true;
			}

		} else {
			this.showMessage(R.string.msg_no_data_backup);
		}

		// Reached when no file was found or the writer could not be opened.
		this.resetBackupState();
		return false;
	}

	/**
	 * Releases every per-backup field; the backup file is deleted only while backingUp is true, so
	 * once onEntryWritten has cleared the flag the finished file stays. The preference that marks
	 * an unfinished file is not changed here. A second call does nothing more, since each field is
	 * checked for null first.
	 */
	protected void resetBackupState() {
		this.countLabel = null;
		this.totalSizeLabel = null;
		this.currentEntryName = null;

		if (this.pendingPaths != null) {
			this.pendingPaths.clear();
			this.pendingPaths = null;
		}

		if (this.excludedNames != null) {
			this.excludedNames.clear();
			this.excludedNames = null;
		}

		if (this.backupWriter != null) {
			this.backupWriter.close();
			this.backupWriter = null;
		}

		if (this.backupFilePath != null) {
			if (this.backingUp) FileUtils.deleteFile(this.backupFilePath);
			this.backupFilePath = null;
		}

		this.backingUp = false;
	}

	// override

	@Override
	public void onEntryStart(ZipEntry entry) {
	// child Thread ス....
		this.currentEntryName = entry.getName();
		this.runOnUiThread(new ProgressUpdater(this));
	}

	/**
	 * Runs on the writer's thread for each chunk; bytesDone sums the chunks of the current file,
	 * and 100L makes the product a long, so a bytesDone of 30,000,000 gives 3,000,000,000 without
	 * passing the int limit before the division.
	 */
	@Override
	public void onEntryBytes(ZipEntry entry, int bytesRead) {
	// child Thread ス....
		this.bytesDone += bytesRead;
		// Percentage of the current file, not the whole backup. Example: 300 of 1200 bytes gives
		// 300 * 100 / 1200 = 25. An empty file, with bytesTotal 0, would divide by zero.
		this.percentDone = (int) ((this.bytesDone * (100L)) / this.bytesTotal); // [int]

		// ByteCountUpdater is posted with this activity and runs later on the UI thread.
		this.runOnUiThread(new ByteCountUpdater(this));
	}

	@Override
	public void onEntryWritten(ZipEntry entry) {
	// child Thread ス....
		this.currentIndex++;
		// Called once per written file; with 3 paths, the calls after files 0 and 1 add the next
		// path and the call after file 2 ends the backup.
		if (this.currentIndex < this.pathCount) {
			final String entryAbsolutePath = (String) this.pendingPaths.get(this.currentIndex);
			this.runOnUiThread(new ProgressResetter(this));
			// Counters are reset before addFile, so the next file's onEntryBytes counts from 0
			// against its own size.
			this.bytesDone = 0;
			this.bytesTotal = (int) FileUtils.getFileSize(entryAbsolutePath);
			this.totalSizeLabel = " / " + DateUtils.formatSize(this.bytesTotal);
			// Each file is added only after the one before it is written, so files go into the
			// backup one at a time in pendingPaths order.
			this.backupWriter.addFile(entryAbsolutePath, false);
		} else {
			// Cleared before the finish step, so a later resetBackupState keeps the finished file.
			this.backingUp = false;

			// バックアップ終了
			Preferences.putString("backup_current_filepath", null);

			this.runOnUiThread(new FinishBackupRunnable(this));
		}
	}

	/**
	 * The base version records the path in backupPath and calls the empty showBackupDoneDialog
	 * hook; AmznBackupActivity replaces it with its own dialog.
	 */
	protected void onBackupFinished() {
	// Override me ス....
		this.backupPath = this.backupFilePath;
		this.showBackupDoneDialog();
	}

	/**
	 * Clears the group cache and each database helper; importSelected calls it before extracting a
	 * backup into the data folder.
	 */
	public void clearAllCaches() {
		GroupRepository.clearCache();
		DatabaseHelper.clear();
		CheckTaskDbHelper.clear();
		DDayDbHelper.clear();
		FamilyEventDbHelper.clear();
		EtcNoteDbHelper.clear();
		WomanTablesHelper.clear();
	}

	// override

	@Override
	public void onEntryExtracting(ZipEntry entry, String currentFile) {
	// child Thread ス....
		this.currentFileName = currentFile;
		this.runOnUiThread(new StatusTextUpdater(this));
	}
	/**
	 * No per-entry count or end is shown during a restore.
	 */
	@Override
	public void onEntryProgress(ZipEntry entry, int currentNumber, int totalNumber) {
	}
	@Override
	public void onEntryDone(ZipEntry entry) {
	}
	/**
	 * Releases the writer and posts RefreshRunnable; backingUp and restoring are left as they are.
	 */
	public void onBackupCancelled() {
		if (this.backupWriter != null) {
			this.backupWriter.close();
			this.backupWriter = null;
		}
		this.runOnUiThread(new RefreshRunnable(this));
	}

	/**
	 * The extraction of a restore has ended (writer's thread): the writer is released and the
	 * screen's restore-done step runs on the UI thread.
	 */
	@Override
	public void onComplete() {
		if (this.backupWriter != null) {
			this.backupWriter.close();
			this.backupWriter = null;
		}
		// Cleared on the writer's thread, so back, cancel and the action button are accepted
		// again.
		this.restoring = false;
		this.runOnUiThread(new RefreshRunnable(this));
	}

	/** The names this screen uses for cancelActivity / showNoticeThen. */
	protected final void closeScreen() {
		this.cancelActivity();
	}

	protected final void showAlert(int message, Runnable ok) {
		this.showNoticeThen(message, ok);
	}

	/**
	 * Adds a row with a small spinner, PROGRESS_ROW_HEIGHT square, and a multi-line status text
	 * filling the rest of the screen width, then a right-aligned detail text of up to two lines;
	 * onScanSectionReset removes both.
	 */
	public void addScanSection() {
		this.scanLayout = ToastUtil.createLayout(this, 0, 0);
		this.scanSpinner = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		final LinearLayout.LayoutParams scanSpinnerLayoutParams =
			new LinearLayout.LayoutParams(PROGRESS_ROW_HEIGHT, PROGRESS_ROW_HEIGHT);
		scanSpinnerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.scanLayout.addView(this.scanSpinner, scanSpinnerLayoutParams);

		this.scanStatusText = this.createTextView(null, this.bodyTextSize, Color.DKGRAY, 0,
			Gravity.CENTER, 0);
		this.scanStatusText.setSingleLine(false);
		this.scanStatusText.setGravity(Gravity.CENTER_VERTICAL);
		this.scanLayout.addView(this.scanStatusText,
			DisplayUtils.screenWidth - PROGRESS_ROW_HEIGHT, LinearLayout.LayoutParams.MATCH_PARENT);

		this.contentLayout.addView(this.scanLayout, LinearLayout.LayoutParams.MATCH_PARENT,
			ROW_HEIGHT);

		this.scanDetailText = this.createTextView(null, this.commentTextSize, Color.DKGRAY, 0,
			Gravity.RIGHT, 1);
		this.scanDetailText.setMaxLines(2);

		this.contentLayout.addView(this.scanDetailText, LinearLayout.LayoutParams.MATCH_PARENT,
			(int) (ROW_HEIGHT * 2));
	}

	/**
	 * Removes the scan row and the detail text, hides the spinner and drops the views, then calls
	 * the onRestoreDone hook last.
	 */
	protected void onScanSectionReset() {
		this.contentLayout.removeView(this.scanLayout);
		if (this.scanSpinner != null) {
			this.scanSpinner.setVisibility(View.INVISIBLE);
			this.scanSpinner = null;
		}
		this.scanStatusText = null;
		this.scanLayout = null;
		this.contentLayout.removeView(this.scanDetailText);
		this.scanDetailText = null;
		this.onRestoreDone();
	}

	/**
	 * Entry point of a scan. A null path, or a call while pendingPaths is null outside
	 * prepareBackup, adds nothing, and excludedNames must be set. A directory whose own name is
	 * excluded is skipped whole and any other goes to scanDirectory; a file ending in .nomedia is
	 * never added.
	 */
	protected final void scanPath(final String entryAbsolutePath, final String withExt) {
	// [RECURSIVE] ス...
		if (entryAbsolutePath == null) return;
		if (this.pendingPaths == null) return;

		final File targetFile = new File(entryAbsolutePath);
		if (targetFile.isDirectory()) {
			final String fileName = targetFile.getName();
			if (!this.excludedNames.contains(fileName)) {
				this.scanDirectory(targetFile, withExt);
			}
		} else {
			final String targetPath = targetFile.getAbsolutePath();
			if (targetPath.endsWith(".nomedia")) return;

			// With no extension filter a file is taken unless allowedPaths is set and lacks it;
			// with a filter only names ending in withExt are taken.
			if (withExt == null) {
				if (this.allowedPaths != null) {
					if (this.allowedPaths.contains(targetPath)) {
						this.pendingPaths.add(targetPath);
					}
				} else {
					this.pendingPaths.add(targetPath);
				}
			} else {
				if (targetPath.endsWith(withExt)) {
					this.pendingPaths.add(targetPath);
				}
			}
		}
	}

	/**
	 * Walks the tree depth first, in the order File.listFiles returns; excluded directory names
	 * are checked at every level, but allowedPaths is not consulted here.
	 */
	protected final void scanDirectory(final File dir, final String withExt) {
	// [RECURSIVE] ス...
		if (dir == null) return;

		// listFiles returns null on an I/O error or for a non-directory, and such an entry adds
		// nothing.
		final File[] childFiles = dir.listFiles();
		if (childFiles != null) {
			for (File childFile : childFiles) {
				if (childFile.isDirectory()) {
					final String fileName = childFile.getName();
					if (!this.excludedNames.contains(fileName)) {
						this.scanDirectory(childFile, withExt);
					}
				} else {
					final String targetPath = childFile.getAbsolutePath();
					if (targetPath.endsWith(".nomedia")) continue;

					if (withExt == null) {
						this.pendingPaths.add(targetPath);
					} else {
						if (targetPath.endsWith(withExt)) {
							this.pendingPaths.add(targetPath);
						}
					}
				}
			}
		}
	}


	// ###___________________________________________________________________________________/
	// ###/ the names an older version of this screen gave its parts (DropBoxBackupActivity)

	protected final AmznAbsBackupActivity activity = this;
	/** The path of the backup just finished (onBackupFinished). */
	protected String backupPath;
	/** The action button's row, with the buttons a subclass adds to it (addDefaultButtons). */
	protected LinearLayout controlLayout;
	/**
	 * The same object as controlLayout after addDefaultButtons; while it is null, resetButtons and
	 * disableControls return at once.
	 */
	protected LinearLayout buttonLayout;
	/**
	 * Set to backupProgressLayout by buildBackupProgress.
	 */
	protected LinearLayout progressLayout;
	/**
	 * Set to the restore title view by addRestoreSection.
	 */
	protected TextView statusView;
	/**
	 * Set to scanStatusText by showRestoreProgress; importSelected shows the backup's name in it.
	 */
	protected TextView fileNameView;
	protected final int buttonHeight = BUTTON_HEIGHT;
	protected final int buttonMargin = BUTTON_MARGIN;
	/** The action button's caption (setBackupButtonText). */
	protected int backupButtonTextResId = R.string.msg_make_backup;

	/** Hook of initTitleBar. */
	protected void setupTitle() {
	}

	/**
	 * Like createTitleBar(int), but with a caption string instead of a resource id.
	 */
	protected final void createTitleBar(final String caption) {
		this.titleBarWrapper = ToolbarWrapper.create(this, this, this.rootLayout, caption,
			R.drawable.ic_arrow_back_black_48dp, 0, 0, 0);
	}

	/** Hook of setBackupComment. */
	protected void setupComment() {
	}

	/**
	 * Adds the backup title and this comment; meant for the setupComment hook.
	 */
	protected final void setComment(final String comment) {
		this.addBackupSection(comment);
	}

	/** Hook of addBackupButton. */
	protected void setupButtons() {
	}

	/** Hook for the action button's caption, asked before the button is made. */
	protected void setupBackupButtonText() {
	}

	/**
	 * The id is kept for addDefaultButtons, and a button that already exists shows the new caption
	 * at once.
	 */
	protected final void setBackupButtonText(final int captionResId) {
		this.backupButtonTextResId = captionResId;
		if (this.actionButton != null) this.actionButton.setText(captionResId);
	}

	/**
	 * Buttons made here also report to onClick(View).
	 */
	protected final Button createButton(final int captionResId) {
		return this.createStyledButton(captionResId);
	}

	/** The button row with the action button (id 1), as addActionButton lays it. */
	protected final void addDefaultButtons() {
		// The caption hook runs first, so a caption it sets with setBackupButtonText is used for
		// the button.
		this.setupBackupButtonText();
		// Vertical, so buttons a subclass adds stack under the action button.
		this.controlLayout = this.buttonLayout = new LinearLayout(this);
		this.buttonLayout.setOrientation(LinearLayout.VERTICAL);
		this.actionButton = this.createStyledButton(this.backupButtonTextResId);
		this.actionButton.setId(1);
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, this.buttonHeight);
		buttonParams.topMargin = buttonParams.bottomMargin = this.buttonMargin;
		this.buttonLayout.addView(this.actionButton, buttonParams);
		this.contentLayout.addView(this.buttonLayout, LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/** The button row back to the action button alone, usable again. */
	protected final void resetButtons() {
		if (this.buttonLayout == null) return;
		// Every child is removed and the action button alone is put back, enabled and visible,
		// with the same height and margins.
		this.buttonLayout.removeAllViews();
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, this.buttonHeight);
		buttonParams.topMargin = buttonParams.bottomMargin = this.buttonMargin;
		this.actionButton.setEnabled(true);
		this.actionButton.setVisibility(View.VISIBLE);
		this.buttonLayout.addView(this.actionButton, buttonParams);
		this.controlLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Disables every button in the row, the action button too; resetButtons enables the action
	 * button again.
	 */
	protected final void disableControls() {
		if (this.buttonLayout == null) return;
		for (int i = 0; i < this.buttonLayout.getChildCount(); i++) {
			this.buttonLayout.getChildAt(i).setEnabled(false);
		}
	}

	/** The scan section shows the file being restored (fileNameView). */
	protected final void showRestoreProgress() {
		// The scan section's status text serves as fileNameView.
		this.addScanSection();
		this.fileNameView = this.scanStatusText;
	}

	/** The same as startBackup. */
	protected final void makeBackup() {
		this.startBackup();
	}

	/** Hook: the backup is written; the default shows nothing more. */
	protected void showBackupDoneDialog() {
	}

	/** A finished backup is put away and the action button comes back. */
	protected void finishBackup() {
		// After onEntryWritten has cleared backingUp, the reset keeps the file; the progress
		// block's visibility is not changed here.
		this.resetBackupState();
		if (this.actionButton != null) this.actionButton.setVisibility(View.VISIBLE);
	}

	/** Hook: a restore's files are extracted (onScanSectionReset). */
	protected void onRestoreDone() {
	}

	/** Restores the local backup at selectedIndex of listBackupFiles, as a tap on the list does. */
	protected void importSelected() {
		final String[] names = this.listBackupFiles();
		// Does nothing when no backup exists or selectedIndex is out of range; with 3 backups,
		// only 0, 1 and 2 go on.
		if (names == null || this.selectedIndex < 0 || this.selectedIndex >= names.length) return;
		// Set before extraction starts, so back and the action button are refused until
		// onComplete.
		this.restoring = true;
		// Caches are cleared before extraction begins.
		this.clearAllCaches();
		this.showRestoreProgress();
		this.fileNameView.setText(names[this.selectedIndex]);
		this.backupWriter = new BackupWriter();
		// Extraction runs with this activity as listener: onEntryExtracting reports each file and
		// onComplete ends it. The source is the backup folder plus the chosen name, and the target
		// is the data folder.
		this.backupWriter.extractAsync(this, StoragePaths.getDataFolder(),
			StoragePaths.getBackupFolder() + names[this.selectedIndex], this);
	}
}
