/*
 * Handles the option list for the list activity's selected person. Choice 0 opens a text input
 * dialog prefilled with the current name and handled by RenameInputCallback. Choice 1 opens a
 * delete confirmation handled by PersonDeleteConfirmListener, and any other index is ignored.
 */
package com.valdarex.controller.misc.familyevt;

import android.text.InputType;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.DialogHelper;

class ListOptionCallback implements MaterialDialog.ListCallback {

	final AmznFamilyEventListActivity listActivity;

	ListOptionCallback(AmznFamilyEventListActivity act) {
		listActivity = act;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		if (which == 0) {
			// rename
			new MaterialDialog.Builder(listActivity).title(ResourceIds3.word_rename)
			.content(ResourceIds3.msg_input_name)
			.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
			.input("", listActivity.selectedPerson.name, new RenameInputCallback(this)).show();
		}
		else if (which == 1) {
			// delete
			DialogHelper.createConfirm(listActivity, listActivity.selectedPerson.name == null 
					? ResourceHelper.getString(ResourceIds3.msg_delete_confirm) 
							: ResourceHelper.getString(ResourceIds3.msg_delete_target_confirm).replace("target", listActivity.selectedPerson.name), 
							new PersonDeleteConfirmListener(this));
		}
	}
}
