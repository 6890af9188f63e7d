/*
 * Opens the table view's font dialog for the list row picked, passing the row position through as
 * the target; any position other than 0 or 1 is ignored.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The "set font" list of the table sub-memo: 0 opens the font dialog for the header, 1 for the
 * cells.
 */
class TableFontListener implements MaterialDialog.ListCallback {

	final AmznTableMemoView view;

	TableFontListener(AmznTableMemoView v) {
		this.view = v;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		if (which == 0 || which == 1) {
			view.showFontDialog(which);
		}
	}
}
