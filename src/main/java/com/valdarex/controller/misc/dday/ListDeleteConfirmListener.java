/*
 * Forwards a positive answer to the list's delete confirm to the list screen, which holds the
 * long-pressed D-Day.
 */
package com.valdarex.controller.misc.dday;

import android.content.DialogInterface;

/** On the positive button, deletes the D-Day long-pressed in the list. */
final class ListDeleteConfirmListener implements DialogInterface.OnClickListener {
	final AmznDDayListActivity activity;

	ListDeleteConfirmListener(AmznDDayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		// Any other button leaves selectedItem as it is; the next long press replaces it.
		if (buttonId == DialogInterface.BUTTON_POSITIVE) activity.deleteSelectedItem();
	}
}
