package com.valdarex.model.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * DialogInterface.OnCancelListener
 */
final class FinishOnCancelListener implements DialogInterface.OnCancelListener
{
	/**
	 * Held so that cancelling the dialog can close the screen that showed it.
	 */
	final Activity activity;
	final boolean finishEnabled;

	/**
	 * Constructor
	 * @param finishFlag the finishing flag
	 * @param activity the activity
	 */
	FinishOnCancelListener(final boolean finishFlag, final Activity activity)
	{
		finishEnabled = finishFlag;
		this.activity = activity;
	}

	/**
	 * Handle the cancel event
	 */
	@Override
	public void onCancel(final DialogInterface dialog)
	{
		// 액티비티 종료
		if (finishEnabled)
		{
			// A cancel has already closed the dialog, so only the activity is finished here.
			activity.finish();
		}
	}
}
