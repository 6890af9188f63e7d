package com.valdarex.controller.memo.submemo;

import android.view.View;
import android.widget.AdapterView;

class PenWidthListener implements AdapterView.OnItemSelectedListener {
	
	final AmznSPenDrawActivity activity;
	
	PenWidthListener(final AmznSPenDrawActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Stores the spinner position as beginArrowSize; despite the class name it does not change the
	 * pen width.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent,
			final View v, final int position, final long id) {
		// Thay đổi thông tin kích thước mũi tên đầu của đường nét vẽ
		this.activity.beginArrowSize = position;
	}
	
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// Do nothing
	}

}
