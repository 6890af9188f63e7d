/*
 * Passes the name typed in the input dialog to the category screen's applyName.
 */
package com.valdarex.controller.misc.dday;

import com.afollestad.materialdialogs.MaterialDialog;

/** The name typed for a new or renamed D-Day category. */
final class CategoryNameCallback implements MaterialDialog.InputCallback {
	final AmznDDayCtgActivity activity;

	CategoryNameCallback(AmznDDayCtgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		// A null input is passed on as null rather than as an empty string.
		activity.applyName(input != null ? input.toString() : null);
	}
}
