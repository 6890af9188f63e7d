/*
 * Removes the list activity's selected person when the positive button is pressed, then clears the
 * selection.
 */
package com.valdarex.controller.misc.familyevt;

import android.content.DialogInterface;

class PersonDeleteConfirmListener implements DialogInterface.OnClickListener {

	final ListOptionCallback parent;

	PersonDeleteConfirmListener(ListOptionCallback outer) {
		parent = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		// The null check keeps a second confirmation from removing anything once the selection is
		// cleared.
		if (buttonId == DialogInterface.BUTTON_POSITIVE && parent.listActivity.selectedPerson != null) {
			parent.listActivity.removePerson(parent.listActivity.selectedPerson);
			parent.listActivity.selectedPerson = null;
		}
	}
}
