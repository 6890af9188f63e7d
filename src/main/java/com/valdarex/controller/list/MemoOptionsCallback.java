/*
 * Runs the option picked from the options dialog for the activity's current memo, chosen by list
 * index 0 to 6. Indexes 0, 1, 3, 4 and 5 show an unlock notice instead while the memo's hasImage
 * flag is set. Index 2 switches that flag through the passcode, and index 6 adds a shortcut
 * whatever its value. Some branches clear the current memo at once; others leave it set for a
 * later dialog or screen.
 */
package com.valdarex.controller.list;

import android.view.Gravity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.custom.AmznPasscodeActivity;
import com.valdarex.controller.memo.AmznMemoInfoActivity;
import com.valdarex.controller.memo.tag.AmznTagSelectActivity;
import com.valdarex.model.calendar2.PassCode;
import com.valdarex.model.memo.MemoSession;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.controller.ActivityLauncher;
import com.valdarex.resources.ResourceIds;
import com.valdarex.view.control.dialog.DialogHelper;
import com.valdarex.resources.ResourceIds3;

/**
 * The ListCallback for selecting an operation on a memo on AmznMemoListActivity.
 */
class MemoOptionsCallback implements MaterialDialog.ListCallback {
	final AmznMemoListActivity activity;

	MemoOptionsCallback(AmznMemoListActivity owner) {
		activity = owner;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		switch (which) {
			case 0 :
			// currentMemo must be set before this dialog opens, since each index reads it without
			// a null check.
			if (activity.currentMemo.hasImage) {
				new MaterialDialog.Builder(activity)
					.title(ResourceIds3.word_notice)
					.content(ResourceIds3.msg_memo_plz_unlock)
					.positiveText(ResourceIds3.word_ok)
					.show();
			} else {
				AmznMemoInfoActivity.startView(activity, activity.currentMemo);
			}
			break;
			case 1 :
			if (activity.currentMemo.hasImage) {
				new MaterialDialog.Builder(activity)
					.title(ResourceIds3.word_notice)
					.content(ResourceIds3.msg_memo_plz_unlock)
					.positiveText(ResourceIds3.word_ok)
					.show();
			} else {
				// infoBuilder is read right after this call, so showMemoDetails(true) must leave
				// it filled for this memo; only infoBuilder is used after the current memo is
				// cleared.
				activity.showMemoDetails(true);
				activity.clearCurrent();
				// With a list of share choices the user picks one through ShareOptionCallback;
				// otherwise shareType 0, 1 or 2 shares text, image files or audio files, and any
				// other value shares nothing.
				if (activity.infoBuilder.shareItems != null) {
					new MaterialDialog.Builder(activity)
						.title(ResourceIds3.word_share)
						.items(activity.infoBuilder.shareItems)
						.itemsCallback(new ShareOptionCallback(this))
						.show();
				} else {
					switch (activity.infoBuilder.shareType) {
						case 0 :
						ActivityLauncher.shareText(activity, "text/plain", activity.infoBuilder.title, activity.infoBuilder.text);
						break;
						case 1 :
						ActivityLauncher.shareFiles(activity, "image/*", activity.infoBuilder.title, activity.infoBuilder.imageFiles);
						break;
						case 2 :
						ActivityLauncher.shareFiles(activity, "audio/*", activity.infoBuilder.title, activity.infoBuilder.audioFiles);
						break;
					}
				}
			}
			break;
			case 2 :
			if (activity.currentMemo.hasImage) {
				// A memo with hasImage set is unlocked by entering the current passcode, not
				// switched here.
				AmznPasscodeActivity.startNoExit(activity, PassCode.getCurrentPassNums());
			} else {
				PassCode passCode = PassCode.loadInstance();
				// With no stored passcode the user is first sent to create one, and the memo is
				// left unchanged.
				if (passCode == null) {
					AmznPasscodeActivity.startLock(activity);
				} else {
					// This branch runs only when hasImage is false, so the switch below always
					// sets it to true and the lock-on message is shown; the encrypted digits are
					// also written to the memo's record by row id.
					activity.currentMemo.imageData = passCode.getEncryptedPassNums();
					activity.currentMemo.hasImage = !activity.currentMemo.hasImage;
					MemoSession.setPasswordById(activity.currentMemo.rowId, activity.currentMemo.imageData);
					ToastUtil.makeToastWithDuration(activity, activity.currentMemo.hasImage ?
						ResourceIds3.msg_memo_lockon : ResourceIds3.msg_memo_lockoff, Gravity.CENTER);
					if (activity.currentLineView != null) {
						// List mode 3 uses a different lock refresh on the row view; in both cases
						// the row content is then updated.
						if (activity.listMode == 3) {
							activity.currentLineView.refreshLockedListState();
						} else {
							activity.currentLineView.refreshLockState();
						}
						activity.currentLineView.updateContent();
					}
					activity.clearCurrent();
				}
			}
			break;
			case 3 :
			if (activity.currentMemo.hasImage) {
				new MaterialDialog.Builder(activity)
					.title(ResourceIds3.word_notice)
					.content(ResourceIds3.msg_memo_plz_unlock)
					.positiveText(ResourceIds3.word_ok)
					.show();
			} else {
				// An untitled memo gets the plain confirmation; otherwise the word target in the
				// message is replaced with the memo's title.
				String msg = (activity.currentMemo.title == null) ?
					ResourceHelper.getString(ResourceIds3.msg_delete_confirm) :
					ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm).replace("target", activity.currentMemo.title);
				// The current memo is not cleared here, because DeleteConfirmListener reads it
				// when the user answers.
				DialogHelper.createConfirm(activity, msg, new DeleteConfirmListener(this));
			}
			break;
			case 4 :
			if (activity.currentMemo.hasImage) {
				new MaterialDialog.Builder(activity)
					.title(ResourceIds3.word_notice)
					.content(ResourceIds3.msg_memo_plz_unlock)
					.positiveText(ResourceIds3.word_ok)
					.show();
			} else {
				activity.chooseGroup();
			}
			break;
			case 5 :
			if (activity.currentMemo.hasImage) {
				new MaterialDialog.Builder(activity)
					.title(ResourceIds3.word_notice)
					.content(ResourceIds3.msg_memo_plz_unlock)
					.positiveText(ResourceIds3.word_ok)
					.show();
			} else {
				// Any earlier session is released before the current memo's record is loaded into
				// a new one for tag selection.
				if (activity.memoSession != null)
					activity.memoSession.release();
				activity.memoSession = MemoSession.load(activity, activity.currentMemo.rowId, false);
				AmznTagSelectActivity.startForTargetMode(activity, activity.memoSession, true);
			}
			break;
			case 6 :
			// Index 6 has no hasImage check, so a shortcut can be made for a memo with that flag
			// set.
			DateUtils.addMemoShortcut(activity, activity.currentMemo.title, activity.currentMemo.rowId);
			ToastUtil.makeToastWithDuration(activity, ResourceIds3.msg_create_shortcut_done, Gravity.CENTER);
			activity.clearCurrent();
			break;
		}
	}
}
