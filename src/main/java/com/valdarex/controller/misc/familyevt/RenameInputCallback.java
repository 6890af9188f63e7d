/*
 * Applies a rename typed into the input dialog to the selected person and refreshes the person
 * list.
 */
package com.valdarex.controller.misc.familyevt;

import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.DateUtils;

class RenameInputCallback implements MaterialDialog.InputCallback {

	final ListOptionCallback parent;

	RenameInputCallback(ListOptionCallback outer) {
		parent = outer;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		// Empty input is ignored, leaving the name unchanged.
		if (!TextUtils.isEmpty(input)) {
			String newName = input.toString();
			// The name is set and the list redrawn only when DateUtils.equalsOrDefault reports the
			// old and new names as different.
			if (!DateUtils.equalsOrDefault(parent.listActivity.selectedPerson.name, newName, true)) {
				parent.listActivity.selectedPerson.setName(newName, true);
				parent.listActivity.personAdapter.notifyDataSetChanged();
			}
		}
	}
}
