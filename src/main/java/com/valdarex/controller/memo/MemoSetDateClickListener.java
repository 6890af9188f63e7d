/*
 * Applies the color selected in the given ColorPickerDialog through the activity, but only for the
 * positive button. Other buttons leave the color as it was.
 */
package com.valdarex.controller.memo;

import android.content.DialogInterface;

import com.valdarex.view.control.dialog.ColorPickerDialog;

/**
 * Applies the picked color.
 */
class MemoSetDateClickListener implements DialogInterface.OnClickListener {
	final AmznMemoActivity activity;
	final ColorPickerDialog option;

    /**
     * Constructor.
     */
	MemoSetDateClickListener(final AmznMemoActivity activity, final ColorPickerDialog option) {
		this.activity = activity;
		this.option = option;
	}

    @Override
    public void onClick(DialogInterface dialogIntreface, int which) {
        if(which == DialogInterface.BUTTON_POSITIVE) {
        	this.activity.applyColor(this.option.getSelectedColor());
        }
    }

}
