/*
 * Runs on the UI thread to focus an edit field and force its keyboard open.
 */
package com.valdarex.model.processor;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for an edit field (DateUtils.showSoftKeyboardAfter posts it with a
 * delay); with no field it asks the keyboard to show for whatever has the focus.
 */
final class ShowKeyboardRunnable implements Runnable {

	private final EditText edit;
	private final InputMethodManager imm;

	ShowKeyboardRunnable(EditText edit, InputMethodManager imm) {
		this.edit = edit;
		this.imm = imm;
	}

	@Override
	public void run() {
		if (edit != null) {
			edit.requestFocus();
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		} else {
			// Without a field the keyboard is toggled, so if it is already open this call can
			// close it.
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}
}
