/*
 * Forwards each choice of the alarm-kind spinner to the mission editor, which enables or disables
 * the hour and repeat spinners.
 */
package com.valdarex.controller.misc.mission;

import android.view.View;
import android.widget.AdapterView;

/** The alarm kind of a mission: the hour and repeat apply only when a kind is chosen. */
final class AlarmTypeListener implements AdapterView.OnItemSelectedListener {
	final AmznMissionEditActivity activity;

	AlarmTypeListener(AmznMissionEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The spinner position is passed on unchanged; position 0 means no alarm.
		activity.onAlarmTypeChanged(position);
	}

	/**
	 * With nothing selected, the hour and repeat spinners keep their current state.
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
