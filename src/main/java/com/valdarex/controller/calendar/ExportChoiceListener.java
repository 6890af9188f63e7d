/*
 * Acts on a pick from the export dialog's list: item 0 shares the file at the activity's export
 * path, item 1 starts the file picker in move mode, index 2 leaves everything as it is, and any
 * other index, such as -1, clears the export path.
 */
package com.valdarex.controller.calendar;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valdarex.controller.ActivityLauncher;
import com.valdarex.controller.custom.AmznFilePickerActivity;

import java.util.ArrayList;

class ExportChoiceListener implements MaterialDialog.ListCallbackSingleChoice {
	final ExportDialogRunnable parent;
	ExportChoiceListener(ExportDialogRunnable parent) {
		this.parent = parent;
	}
	@Override
	public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// Matches .pdf anywhere in the path, so a path like a.pdf.png is shared as a PDF.
		final boolean isPdf = parent.activity.exportPath.lastIndexOf(".pdf") != -1;
		if(which == 0) {
			final ArrayList<String> pathList = new ArrayList<String>(1);
			pathList.add(parent.activity.exportPath);
			if(isPdf) {
				ActivityLauncher.shareFiles(parent.activity, "application/pdf", "PDF", pathList);
			} else {
				ActivityLauncher.shareFiles(parent.activity, "image/png", "Image", pathList);
			}
		} else if(which == 1) {
			AmznFilePickerActivity.startForMove(parent.activity);
		} else if(which != 2) {
			parent.activity.exportPath = null;
		}
		return true;
	}
}
