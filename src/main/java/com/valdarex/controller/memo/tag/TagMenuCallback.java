/*
 * Dispatches the tag long-press menu: 0 makes a shortcut, 1 asks to confirm a delete, 2 renames.
 */
package com.valdarex.controller.memo.tag;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class TagMenuCallback implements MaterialDialog.ListCallback {
	final AmznTagListActivity activity;
	final int position;

	TagMenuCallback(AmznTagListActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// Stored first because createShortcut, renameTag and deleteTag read selectedPosition.
		activity.selectedPosition = position;
		
		if (which == 0) {
			activity.createShortcut();
		}
		else if (which == 1) {
			activity.confirmDelete(position);
		}
		else if (which == 2) {
			activity.renameTag();
		}
	}
}
