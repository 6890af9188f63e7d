/*
 * Confirms a mission delete: on the positive button it deletes the list screen's selected mission
 * through MissionNotifier and refreshes the adapter only when that call returns true.
 */
package com.valdarex.controller.misc.mission;

import android.content.DialogInterface;

import com.valdarex.model.h.missionstmt.MissionNotifier;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final MissionItemListener listCallback;
	
	DeleteConfirmListener(MissionItemListener listCallback) {
		this.listCallback = listCallback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE &&
				MissionNotifier.delete(listCallback.activity, listCallback.activity.selectedMission)) {
			
			listCallback.activity.adapter.notifyDataSetChanged();
		}
	}

}
