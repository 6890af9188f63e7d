/*
 * Shows the export dialog offering share and move, with no item preselected because the initial
 * index is -1, and sends each pick to an ExportChoiceListener that holds this runnable's activity.
 */
package com.valdarex.controller.calendar;

import android.view.Gravity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.model.processor.ToastUtil;
import com.valdarex.resources.ResourceIds3;

class ExportDialogRunnable implements Runnable {
	final AmznMemoCalendarActivity activity;
	ExportDialogRunnable(AmznMemoCalendarActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		final String[] items = {
				ResourceHelper.getString(ResourceIds3.word_share),
				ResourceHelper.getString(ResourceIds3.word_move)
		};
		new MaterialDialog.Builder(activity)
		.title(ResourceIds3.word_export_image)
		.items(items)
		.itemsCallbackSingleChoice(-1, new ExportChoiceListener(this))
		.positiveText(ResourceIds3.word_ok)
		.negativeText(ResourceIds3.word_cancel)
		.show();
		// show() returns at once, so this toast of the export path appears while the dialog is
		// still open.
		ToastUtil.showToast(activity, activity.exportPath, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
}
