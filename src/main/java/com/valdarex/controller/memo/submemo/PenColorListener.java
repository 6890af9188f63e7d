package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

class PenColorListener implements AdapterView.OnItemSelectedListener {
	
	final AmznSPenDrawActivity activity;
	
	PenColorListener(AmznSPenDrawActivity activity) {
		this.activity = activity;
	}	
	
	/**
	 * Stores the spinner position as beginArrowType; despite the class name it does not change the
	 * pen color.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent,
			final View v, final int position, final long id) {
		// Thay đổi thông tin kiểu mũi tên đầu của đường nét vẽ
		this.activity.beginArrowType = position;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing
	}
}
