/*
 * Dialog click listener that, on any button press, asks the shared activity held by SubmemoBase to
 * refresh its page.
 */
package com.valdarex.view.note.memo.submemo;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	private final CashSubmemoPage pageView;

	CancelDialogListener(CashSubmemoPage v) {
		pageView = v;
	}

	public void onClick(DialogInterface dialog, int which) {
		SubmemoBase.activity.refreshPage();
	}

}
