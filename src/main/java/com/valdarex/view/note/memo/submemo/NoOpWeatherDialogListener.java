/*
 * Button listener given to the weather list dialog; it ignores every button press, whichever
 * button it is.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;

class NoOpWeatherDialogListener implements DialogInterface.OnClickListener {

	final DiaryMemoView owner;

	NoOpWeatherDialogListener(DiaryMemoView owner) {
		this.owner = owner;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no operation
	}

}
