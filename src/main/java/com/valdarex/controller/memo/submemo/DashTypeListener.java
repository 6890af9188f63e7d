package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bắt sự kiện thay đổi kiểu nét đứt của đường nét vẽ ở tuỳ chỉnh "line-style".
 */

class DashTypeListener implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Listener state is written straight onto the activity's fields, so the activity must outlive
	 * the spinner.
	 */
	final AmznSPenDrawActivity activity;
	
	DashTypeListener(final AmznSPenDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View v, final int position, final long id) {
		// The spinner position is used directly as the dash type, so the item order must match the
		// dash type values.
		this.activity.lineStyleEffect.setDashType(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing
	}

}
