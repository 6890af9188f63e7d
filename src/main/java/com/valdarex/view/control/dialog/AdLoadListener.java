/*
 * Reacts to the ad that DialogHelper.loadAd requests. A failed load hides the spinner and
 * re-enables the dialog. A successful load does the same, then shows the default ad image and
 * stamps DialogHelper.lastAdTime.
 */
package com.valdarex.view.control.dialog;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
	final DialogHelper owner;
	final ImageView adView;
	
	AdLoadListener(DialogHelper dialog, ImageView defaultAdView) {
		owner = dialog;
		adView = defaultAdView;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		owner.hideAd();
	}
	
	@Override
	public void onAdLoaded() {
		owner.setLoading(true);
		owner.hideAd();
		
		// Cancels loadAd's pending timeout messages so they do not fire after the ad has arrived.
		owner.handler.removeCallbacksAndMessages(null);
		
		adView.setVisibility(View.VISIBLE);
		DialogHelper.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onAdOpened() {
	}
	
	@Override
	public void onAdClosed() {
	}
	
	@Override
	public void onAdLeftApplication() {
	}
}
