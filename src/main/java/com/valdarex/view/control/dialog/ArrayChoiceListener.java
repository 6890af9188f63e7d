package com.valdarex.view.control.dialog;

import android.content.DialogInterface;

final class ArrayChoiceListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		// Records the tapped index for reading through SingleChoiceDialogs.selectedIndex.
		SingleChoiceDialogs.selectedIndex = which;
	}
}
