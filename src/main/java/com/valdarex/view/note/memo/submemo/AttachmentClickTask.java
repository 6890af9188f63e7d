/*
 * Keeps the owner and the clicked view so that run can pass the same view to owner.onClick later.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.View;

/**
 * Replays a click on the attachment sub-memo once the user has agreed to switch to edit mode.
 */
class AttachmentClickTask implements Runnable {
	final AttachmentFieldView owner;
	final View view;

	AttachmentClickTask(AttachmentFieldView owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	public void run() { owner.onClick(view); }
}
