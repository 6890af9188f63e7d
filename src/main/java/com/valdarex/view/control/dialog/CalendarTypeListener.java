/*
 * Checks a calendar radio change in LunarDatePickerDialog against the date it holds. An accepted
 * choice is saved in checkedRadioId and dateValues[3]; a choice that makes the date impossible
 * shows a toast and restores the old button.
 */
package com.valdarex.view.control.dialog;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.valdarex.model.processor.CalendarUtils;
import com.valdarex.resources.ResourceIds3;
import com.valdarex.resources.ViewIds;

class CalendarTypeListener implements RadioGroup.OnCheckedChangeListener {
	final LunarDatePickerDialog dialog;
	
	CalendarTypeListener(LunarDatePickerDialog thisDialog) {
		dialog = thisDialog;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other button counts as solar, so the lunar flag stays -1 and the type stays 0.
		int selectedLunar = -1;
		int selectedType = 0;	// 0 양력, 1 음력 평달, 2 음력 윤달
		
		if (checkedId == ViewIds.rdoLunar) {
			selectedLunar = 0;
			selectedType = 1;
		} 
		else if (checkedId == ViewIds.rdoLunarLeap) {
			selectedLunar = 1;
			selectedType = 2;
		}

		// Type 2 passes leap flag 1, and types 0 and 1 pass 0.
		if (!CalendarUtils.isValidDate(dialog.dateValues[0], 
									dialog.dateValues[1], 
									dialog.dateValues[2], 
									selectedType != 0, 
									selectedType == 2 ? 1 : 0)) {
			
			int resId;
			
			if (selectedLunar == 1) {
				resId = ResourceIds3.msg_not_exsit_leapmonth;
			} 
			else if( selectedLunar == 0) {
				resId = ResourceIds3.msg_not_exsit_lunardate;
			}
			else {
				resId =ResourceIds3.msg_not_exsit_date;
			}
			
			Toast.makeText(dialog.context, resId, Toast.LENGTH_SHORT).show();
			
			// Checking the old id calls this listener again, which validates that id and stores
			// it.
			group.check(dialog.checkedRadioId);
		} 
		else {
			dialog.checkedRadioId = checkedId;
			dialog.dateValues[3] = selectedLunar;
		}
	}
}
