/*
 * Passes a positive-button click on to the shared listener in SingleChoiceDialogs.resultListener,
 * at most once.
 */
package com.valdarex.view.control.dialog;

import android.content.DialogInterface;

final class ResPositiveListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
		if (SingleChoiceDialogs.resultListener != null) {
			final DialogInterface.OnClickListener listener = SingleChoiceDialogs.resultListener;
			// Cleared before the call, so any later click finds null and does nothing.
			SingleChoiceDialogs.resultListener = null;
			
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
