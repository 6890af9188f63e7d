/*
 * Tap handler for the default banner image; it passes the tapped screen to RateHelper, which opens
 * the linked app.
 */
package com.valdarex.extern.ads;

import android.app.Activity;
import android.view.View;

import com.valdarex.extern.store.RateHelper;

final class BannerClickListener implements View.OnClickListener
{
	final Activity activity;
	
	BannerClickListener (Activity _activity)
	{
		activity = _activity;
	}

	@Override
	public void onClick (View _view)
	{
		// ncm 앱으로 연결
		RateHelper.openNcmApp (activity);
	}

}
