package com.valdarex.view.note.memo.submemo.voice;

import android.content.DialogInterface;
import android.view.View;

/**
 * --------------------------------------------------------------------------
 * ボタン
 * --------------------------------------------------------------------------
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

	final VoiceRecordButtons owner;
	final View view;

	/**
	 * Replays a button click after the user confirms ending the current edit.
	 */
	ConfirmClickListener(VoiceRecordButtons pOwner, View pView) {
		super();
		owner = pOwner;
		view = pView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE) {
			owner.activity.setEditMode(true, false);
			// Edit mode is switched on first, so the replayed click passes the isEditModeOn check.
			owner.onClick(view);
		}
	}

} // end class
