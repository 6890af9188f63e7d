package com.valdarex.model.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OnClickListener
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Activity that is finished on click when the flag is set.
	 */
	final Activity activity;
	final boolean finishEnabled;

	/**
	 * Constructor
	 * @param finishFlag finish flag
	 * @param activity the activity
	 */
	FinishOnClickListener(final boolean finishFlag, final Activity activity)
	{
		finishEnabled = finishFlag;
		this.activity = activity;
	}

	/**
	 * Handle the click event
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// 액티비티 종료
		if (finishEnabled)
		{
			// The activity is finished before the dismiss, but the dialog is dismissed whether or
			// not the flag is set.
			activity.finish();
		}

		// 다이얼로그 종료
		dialog.dismiss();
	}
}
