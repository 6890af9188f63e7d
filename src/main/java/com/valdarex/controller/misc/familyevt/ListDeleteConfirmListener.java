/*
 * Removes the list activity's selected item when the positive button is pressed, then clears the
 * selection so a repeat press does nothing.
 */
package com.valdarex.controller.misc.familyevt;

import android.content.DialogInterface;

class ListDeleteConfirmListener implements DialogInterface.OnClickListener {

	final AmznFamilyEventListActivity activity;

	ListDeleteConfirmListener(AmznFamilyEventListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		// Nothing happens when the selection was already cleared.
		if (buttonId == DialogInterface.BUTTON_POSITIVE && activity.selectedItem != null) {
			activity.removeItem(activity.selectedItem);
			activity.selectedItem = null;
		}
	}
}
