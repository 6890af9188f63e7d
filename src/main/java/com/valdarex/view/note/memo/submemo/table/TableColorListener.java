/*
 * Hands the colour picked in the dialog to the table view when the positive button is pressed,
 * together with the target code it was built with; any other button changes nothing.
 */
package com.valdarex.view.note.memo.submemo.table;

import android.content.DialogInterface;

import com.valdarex.view.control.dialog.ColorPickerDialog;

/**
 * Takes the colour picked for the table's header or cell text.
 */
class TableColorListener implements DialogInterface.OnClickListener {

	final AmznTableMemoView view;
	final ColorPickerDialog dialog;
	/**
	 * Passed to applyColor unchanged; its meaning is decided by the table view.
	 */
	final int target;

	TableColorListener(AmznTableMemoView v, ColorPickerDialog dialog, int target) {
		this.view = v;
		this.dialog = dialog;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			view.applyColor(target, dialog.getSelectedColor());
		}
	}
}
