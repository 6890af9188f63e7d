/*
 * When run, opens the system location-source settings screen through ActivityLauncher and then
 * calls finishDelayed(1000L) on the map activity, after the settings screen has been started.
 */
package com.valdarex.controller.custom;

import android.content.Intent;

import com.valdarex.model.processor.ActivityLauncher;

/**
 * ロケーションサービスの設定画面を開く
 */
class LocationSettingsRunnable
	implements Runnable
{
	/** AmznMapV2Activity */
	final AmznMapV2Activity activity;
	
	/**
	 * ロケーションサービスの設定画面を開く
	 * @param activity  AmznMapV2Activity
	 */
	LocationSettingsRunnable(AmznMapV2Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * ロケーションサービスの設定画面を開く
	 */
	public void run()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		ActivityLauncher.startActivity(activity, intent);
		activity.finishDelayed(1000L);
	}
}
