/*
 * Acts on the rename-or-delete choice for the category that the category screen holds as pending,
 * leading to the name input or to a delete confirm.
 */
package com.valdarex.controller.misc.dday;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.DialogHelper;

/** The long-press choices of a D-Day category: 0 rename, 1 delete (after a confirm). */
final class CategoryOptionCallback implements MaterialDialog.ListCallback {
	final AmznDDayCtgActivity activity;

	CategoryOptionCallback(AmznDDayCtgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		// Nothing happens when no category is pending. Rename prefills the current title. Delete
		// runs only after the confirm, through CategoryDeleteRunnable. Any other position does
		// nothing.
		if (activity.pendingCategory == null) return;
		if (which == 0) activity.showNameInput(activity.pendingCategory.title);
		else if (which == 1) DialogHelper.confirm(activity, ResourceIds3.msg_delete_confirm, new CategoryDeleteRunnable(activity));
	}
}
