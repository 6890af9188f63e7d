/*
 * Click handler for one mission item row. It keeps the row it was built with and hands that row to
 * the edit activity's removeRow when clicked.
 */
package com.valdarex.controller.misc.mission;

import android.view.View;

/** The remove button of one mission item row. */
final class RowRemoveListener implements View.OnClickListener {
	final AmznMissionEditActivity activity;
	final View row;

	RowRemoveListener(AmznMissionEditActivity activity, View row) {
		this.activity = activity;
		this.row = row;
	}

	@Override
	public void onClick(View view) {
		activity.removeRow(row);
	}
}
