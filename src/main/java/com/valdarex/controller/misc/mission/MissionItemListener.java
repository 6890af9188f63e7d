/*
 * Reacts to a choice in the list screen's per-mission dialog: choice 0 opens the edit screen for
 * the selected mission, choice 1 asks for confirmation and hands the answer to
 * DeleteConfirmListener, which reaches the activity back through this listener; other choices do
 * nothing.
 */
package com.valdarex.controller.misc.mission;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.view.control.dialog.DialogHelper;

class MissionItemListener implements MaterialDialog.ListCallback {

	final AmznMissionListActivity activity;
	
	MissionItemListener(AmznMissionListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
		if (which == 0) {
			AmznMissionEditActivity.startWithMission(activity, activity.selectedMission);
			
		} else if (which == 1) {
			DialogHelper.showConfirm(activity, ResourceIds3.msg_delete_confirm,
					new DeleteConfirmListener(this));
		}
	}

}
