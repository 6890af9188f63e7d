/*
 * Applies the sort position picked in the list's dialog to the list screen, then closes the
 * dialog.
 */
package com.valdarex.controller.misc.dday;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/** The sort choice of the D-Day list: 0 by id, 1 by D-count, 2 by title. */
final class SortChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {
	final AmznDDayListActivity activity;

	SortChoiceCallback(AmznDDayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		// which is the position in the ddaySortTypes array. The dialog is closed here, and
		// returning true marks the choice as handled.
		activity.setSortType(which);
		dialog.dismiss();
		return true;
	}
}
