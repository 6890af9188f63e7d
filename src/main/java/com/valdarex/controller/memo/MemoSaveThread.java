package com.valdarex.controller.memo;

import android.graphics.Bitmap;

import com.evernote.edam.type.Note;
import com.valdarex.extern.evernote.EvernoteManager;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

import java.util.ArrayList;

/**
 * Save memo.
 */
class MemoSaveThread extends Thread {
    final AmznMemoActivity activity;
    /** The editor's Evernote account when the save starts; the editor drops its own right after. */
    final EvernoteManager evernoteAccount;
    /** The preview, drawn from the sub-memo views on the UI thread before the thread starts and clears them. */
    final Bitmap thumb;

	/**
	 * Constructor.
	 */
	MemoSaveThread(final AmznMemoActivity activity) {
		this.activity = activity;
		this.evernoteAccount = activity.evernoteAccount;
		this.thumb = activity.buildPreview();
	}

	@Override
	public void run() {
		// View clearing and progress display are posted to the UI thread because this runs on a
		// worker thread.
		this.activity.runOnUiThread(new MemoClearViewsRunnable(this));

		// Update the submemo list.
		final ArrayList memoList = this.activity.editor.getSubmemos();
		// The submemo list is rebuilt from the current items, so removed items disappear; a null
		// item list leaves it empty.
		memoList.clear();
		if(this.activity.submemoViews != null) {
			for(final BaseMemoItem item : (ArrayList<BaseMemoItem>) this.activity.submemoViews) {
				// Each item saves its edits before its memo is collected.
				item.onSave();
				memoList.add(item.getMemo());
			}
		}

		boolean cloudSyncWanted = this.evernoteAccount != null;

		// Update thumbnail image: a new memo stores it with its row, a saved one right after the
		// update (saveThumbnail recycles the bitmap, so it must not be used again here).
        final boolean isNew = this.activity.editor.isNew();
        if(thumb != null && isNew) {
            this.activity.editor.setThumbnail(thumb);
        }
        // Save the memo and its sub-memos.
        final boolean saved = this.activity.editor.save();
        if(thumb != null && !isNew && saved) {
            this.activity.editor.saveThumbnail(thumb);
        }

		// If cloud sync, save in cloud.
		if(cloudSyncWanted && saved) {
            // Authentication is attempted only when not already authenticated; failure shows a
            // toast and ends the job.
            if(this.evernoteAccount.isAuthenticated() || this.evernoteAccount.authenticate()) {
                final Note note = this.evernoteAccount.buildNote(this.activity.editor, this.activity.submemoViews);
				// A null note or a refused save falls through to onSaveFinished below.
				if(note != null && this.evernoteAccount.saveNote(this.activity.editor, note, new MemoSyncCallback(this))) {
                    // The callback ends the job.
                    return;
                }
            } else {
                ToastUtil.show(this.activity, ResourceIds3.msg_authenticate_fail);
                this.activity.onSaveFinished(saved);
                return;
            }
		}
		
		// End job.
		this.activity.onSaveFinished(saved);
	}

}
