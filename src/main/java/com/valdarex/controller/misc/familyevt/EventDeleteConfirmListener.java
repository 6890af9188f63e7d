/*
 * Deletes one chosen event through AmznFamilyEventPersonActivity.deleteItem, but only when the
 * confirm dialog's positive button is pressed.
 */
package com.valdarex.controller.misc.familyevt;

import android.content.DialogInterface;

import com.valdarex.model.h.familyevent.FamilyEvent;

class EventDeleteConfirmListener implements DialogInterface.OnClickListener {

	final AmznFamilyEventPersonActivity activity;
	/**
	 * The entry is captured when the dialog is built, so a later change of list position does not
	 * change which record is deleted.
	 */
	final FamilyEvent entry;

	EventDeleteConfirmListener(AmznFamilyEventPersonActivity act, FamilyEvent item) {
		activity = act;
		entry = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {
			activity.deleteItem(entry);
		}
	}
}
