/*
 * Handles the answer to AmznMyTemplateListActivity's delete dialog: on the positive button it
 * deletes the selected template from the store and, only if that succeeds, sets the adapter again
 * to redraw the list.
 */
package com.valdarex.controller.custom;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final AmznMyTemplateListActivity activity;
	DeleteConfirmListener(final AmznMyTemplateListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if ((which == DialogInterface.BUTTON_POSITIVE) &&
				this.activity.templateStore.delete(this.activity.selectedTemplate, true)) {
			this.activity.templateListView.setAdapter(this.activity.adapter);
		}
	}
}
