/*
 * Checks each date the picker reports against the calendar kind held in dateValues[3]. A valid
 * date is copied into dateValues and the title is refreshed; an invalid one is named in a toast
 * and the picker is set back to the stored date.
 */
package com.valdarex.view.control.dialog;

import android.widget.DatePicker;

import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

class DateChangeListener implements DatePicker.OnDateChangedListener {
	final LunarDatePickerDialog dialog;
	
	DateChangeListener(LunarDatePickerDialog thisDialog) {
		dialog = thisDialog;
	}
	
	// dateValues: {년, 월, 일, 음력 구분(-1 양력, 0 평달, 1 윤달)}
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		int selectedYear = year;
		// The picker's months run 0 to 11 while dateValues keeps 1 to 12, so picker month 1 is
		// stored as 2.
		int selectedMonth = month + 1;
		int selectedDay = day;
		boolean isLunar = (dialog.dateValues[3] != -1);
		
		if (!CalendarUtils.isValidDate(selectedYear, selectedMonth, selectedDay, isLunar, dialog.dateValues[3])) {
			String dateStr;
			
			if (!isLunar) {
				dateStr = String.format("%04d.%02d.%02d", selectedYear, selectedMonth, selectedDay);
			} 
			else {
				dateStr = String.format("%s %04d.%02d.%02d %s", ResourceHelper.getString(ResourceIds3.datetype_lunar), selectedYear, selectedMonth, selectedDay, ResourceHelper.getString(dialog.dateValues[3] == 0 ? ResourceIds3.lunarmonth_normal : ResourceIds3.lunarmonth_leap) );
			}
			ToastUtil.makeToast(dialog.context, ResourceHelper.getString(ResourceIds3.msg_not_exsit_date) + "(" + dateStr + ") ");
			
			// Subtracting 1 turns the stored 1-based month back into the picker's 0-based form.
			dialog.datePicker.updateDate(dialog.dateValues[0],
			dialog.dateValues[1] - 1,
			dialog.dateValues[2]);
		} 
		else {
			dialog.dateValues[0] = selectedYear;
			dialog.dateValues[1] = selectedMonth;
			dialog.dateValues[2] = selectedDay;
			
			dialog.updateTitle();
		}
	}
}
