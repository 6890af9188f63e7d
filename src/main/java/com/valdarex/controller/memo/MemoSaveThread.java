package com.valdarex.controller.memo;

import android.graphics.Bitmap;

import com.evernote.edam.type.Note;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.note.memo.submemo.BaseMemoItem;

import java.util.ArrayList;

/**
 * Save memo.
 */
class MemoSaveThread extends Thread {
    final AmznMemoActivity activity;

	/**
	 * Constructor.
	 */
	MemoSaveThread(final AmznMemoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// View clearing and progress display are posted to the UI thread because this runs on a
		// worker thread.
		this.activity.runOnUiThread(new MemoClearViewsRunnable(this));

		// Update the submemo list.
		final ArrayList memoList = this.activity.memo.getSubmemos();
		// The submemo list is rebuilt from the current items, so removed items disappear; a null
		// item list leaves it empty.
		memoList.clear();
		if(this.activity.memoItems != null) {
			for(final BaseMemoItem item : this.activity.memoItems) {
				// Each item saves its edits before its memo is collected.
				item.onSave();
				memoList.add(item.getMemo());
			}
		}

		boolean cloudSyncWanted = this.activity.memo.isCloudSyncEnabled();

		// Update thumbnail image.
        if(cloudSyncWanted) {
            final Bitmap thumb = this.activity.createThumbnail();
            if(thumb != null) {
                this.activity.memo.setThumbnail(thumb);
                // The bitmap is recycled right after being handed to the memo, so it must not be
                // used again here.
                thumb.recycle();
            }
        }

		// If cloud sync, save in cloud.
		if(cloudSyncWanted && this.activity.evernoteSync != null) {
            // Authentication is attempted only when not already authenticated; failure shows a
            // toast and returns without onSaveFinished.
            if(this.activity.evernoteSync.isAuthenticated() || this.activity.evernoteSync.authenticate()) {
                final Note note = this.activity.evernoteSync.buildNote(this.activity.memo, this.activity.memoItems);
				// A null note or a refused save falls through to onSaveFinished below.
				if(note != null && this.activity.evernoteSync.saveNote(this.activity.memo, note, new MemoSyncCallback(this))) {
                    // The callback ends the job.
                    return;
                }
            } else {
                ToastUtil.show(this.activity, ResourceIds3.msg_authenticate_fail);
                return;
            }
		}
		
		// End job.
		this.activity.onSaveFinished(cloudSyncWanted);
	}

}
