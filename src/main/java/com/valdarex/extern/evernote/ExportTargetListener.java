/*
 * List dialog callback that maps the chosen row to a group and opens the export screen for that
 * group, passing along the activity's group names and labels.
 */
package com.valdarex.extern.evernote;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.group.Group;

class ExportTargetListener implements MaterialDialog.ListCallback {
	
	final EverNoteDataExchangeActivity activity;
	
	ExportTargetListener(final EverNoteDataExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelection(final MaterialDialog materialdialog, final View view, final int which, final CharSequence charsequence) {
		// The row index is used against groupNames, so the dialog's items must follow that array's
		// order. When no group has the title, nothing is started.
		final Group target = activity.groupRepository.getGroupByTitle(activity.groupNames[which]);
		if (target != null)
			EverNoteExportActivity.start(activity, target, activity.groupNames, activity.groupLabels);
	}
 }
