/*
 * Run by the temperature/humidity dialog, it sets that dialog's input-text title and labels its
 * first and third buttons cancel and OK, passing 0 for the middle one.
 */
package com.valdarex.view.note.memo.submemo;

import com.valdarex.R;
import com.valdarex.view.control.dialog.CustomDialog;

class DialogTitleRunnable implements Runnable {

	final DiaryMemoView owner;
	final CustomDialog dialog;

	DialogTitleRunnable(DiaryMemoView owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}


	@Override
	public void run() {
		dialog.setTitle(R.string.word_inputtext);
		dialog.setButtonLabels(R.string.word_cancel, 0, R.string.word_ok);
	}

}
