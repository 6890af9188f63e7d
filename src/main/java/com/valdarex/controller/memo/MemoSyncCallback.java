/*
 * Ends a cloud save started by the save thread. Success reports true to the activity's
 * onSaveFinished, and an exception reports false.
 */
package com.valdarex.controller.memo;

import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.Note;

/**
 * Callback of saving the memo in the cloud service.
 */
class MemoSyncCallback extends OnClientCallback<Note> {
	final MemoSaveThread thread;

	/**
	 * Constructor.
	 */
	MemoSyncCallback(final MemoSaveThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void onSuccess(final Note data) {
		this.onNoteSaved(data);
	}

    /**
     * Ignores the saved note and only reports a successful save to the activity.
     */
    public void onNoteSaved(Note note) {
		this.thread.activity.onSaveFinished(true);
	}

    @Override
	public void onException(final Exception exception) {
    	this.thread.activity.onSaveFinished(false);
	};

}
