package com.valdarex.extern.ads;

import com.google.android.gms.ads.AdListener;

/**
 * Drives one slot: a loaded ad shows it, and a failed load hides it, removing the ad view and
 * resetting the shared show time.
 */
final class BannerAdListener extends AdListener
{
	final AdBannerSlot slot;
	
	BannerAdListener (AdBannerSlot _slot)
	{
		slot = _slot;
	}
	
	@Override
	public void onAdLoaded ()
	{
		// 정상적인 로드
		// Hooray! Now display the ad.
		slot.show ();
	}

	@Override
	public void onAdClosed ()
	{
		// complete ad remove
	}

	@Override
	public void onAdFailedToLoad (int errCode)
	{
		// 실패시 광고를 가림
		slot.hide ();
		
		switch (errCode)
		{
		default:
			break;
		}
	}

	@Override
	public void onAdLeftApplication ()
	{
		// complete ad click
	}

	@Override
	public void onAdOpened ()
	{
		// open ad click
	}
	
}
