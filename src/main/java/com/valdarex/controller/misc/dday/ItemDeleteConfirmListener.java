/*
 * Handles the delete confirm of the D-Day screen, reading that screen's item and manager directly.
 */
package com.valdarex.controller.misc.dday;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * On the positive button, deletes the shown D-Day through the manager (row, alarm and calendar
 * event) and closes the screen with RESULT_OK.
 */
final class ItemDeleteConfirmListener implements DialogInterface.OnClickListener {
	final AmznDDayItemActivity activity;

	ItemDeleteConfirmListener(AmznDDayItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		// Any other button, or a screen with no item, does nothing and the screen stays open. The
		// delete goes by dbId, not by the item object.
		if (buttonId == DialogInterface.BUTTON_POSITIVE && activity.item != null) {
			activity.dayManager.removeItemById(activity.item.dbId);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
}
