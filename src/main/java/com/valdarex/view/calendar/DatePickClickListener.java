/*
 * Applies the date chosen in a LunarDatePickerDialog to the page view's navigator when the
 * positive button is pressed; other buttons do nothing.
 */
package com.valdarex.view.calendar;

import android.content.DialogInterface;

import com.valdarex.view.control.dialog.LunarDatePickerDialog;

class DatePickClickListener implements DialogInterface.OnClickListener {
	/*package*/ final AmznDatePageControlView pageView;
	/*package*/ final LunarDatePickerDialog holder;
	
	DatePickClickListener(AmznDatePageControlView pageView, LunarDatePickerDialog holder) {
		this.pageView = pageView;
		this.holder = holder;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
            // The result tag holds year, month and day in that order.
            int[] ymd = (int[])holder.getTags().get(LunarDatePickerDialog.dateResultKey);
            if (pageView.navigator != null) pageView.navigator.changeYearMonth(ymd[0], ymd[1], ymd[2]);
		}
	}
}
