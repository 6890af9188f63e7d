/*
 * A task run on a Timer thread that, unless the activity is finishing, hands a
 * ShowKeyboardRunnable to the activity's UI thread.
 */
package com.valdarex.model.processor;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Asks again for the soft keyboard from a Timer (DateUtils.showSoftKeyboardWithTimer): the
 * request itself runs on the activity's UI thread.
 */
final class ShowKeyboardTask extends TimerTask {

	private final Activity activity;
	private final EditText edit;

	ShowKeyboardTask(Activity activity, EditText edit) {
		this.activity = activity;
		this.edit = edit;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Views and the input method are touched only on the UI thread, never on the Timer thread
		// where run is called.
		activity.runOnUiThread(new ShowKeyboardRunnable(edit, imm));
	}
}
