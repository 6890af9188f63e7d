/*
 * Button callback that shows the msg_based_on_cdatetime toast whenever any button it is attached
 * to is clicked; the dialog and the button pressed are ignored.
 */
package com.valdarex.controller.calendar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

class InfoDialogClickListener implements MaterialDialog.SingleButtonCallback {
	final AmznMemoCalendarActivity activity;
	InfoDialogClickListener(AmznMemoCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(MaterialDialog dialog, DialogAction which) {
		ToastUtil.showToastRes(activity, ResourceIds3.msg_based_on_cdatetime, 17);
	}
}
