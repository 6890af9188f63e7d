/*
 * Handles the answer to the macro delete confirmation by removing the activity's pending macro
 * from the store.
 */
package com.valdarex.controller.custom;

import android.content.DialogInterface;

/**
 * The DialogInterface.OnClickListener object for confirming a delete from AmznMyMacroListActivity
 */
class MacroConfirmListener implements DialogInterface.OnClickListener {
	final AmznMyMacroListActivity activity;
	MacroConfirmListener(AmznMyMacroListActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The adapter is set on the list again only when removeItem reports success; a cancel or a
		// failed removal leaves the list as it is.
		if (which == DialogInterface.BUTTON_POSITIVE && activity.macroStore.removeItem(activity.pendingMacro, true)) {
			activity.listView.setAdapter(activity.adapter);
		}
	}
}
