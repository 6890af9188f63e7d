/*
 * Handles the GPS prompt shown by LocationMemoView.openMap: the positive button opens the system
 * location settings, any other button opens the map without the GPS check.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsDialogListener implements DialogInterface.OnClickListener {

	final LocationMemoView owner;

	GpsDialogListener(LocationMemoView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			BaseMemoItem.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} else {
			owner.openMap(false);
		}
	}

}
