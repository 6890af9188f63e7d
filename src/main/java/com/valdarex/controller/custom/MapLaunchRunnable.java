/*
 * When run, starts AmznMapV2Activity for a result, passing the latitude, longitude and an optional
 * place name as intent extras.
 */
package com.valdarex.controller.custom;

import android.content.Intent;

import com.valdarex.controller.AmznBaseActivity;
import com.valdarex.model.processor.ActivityLauncher;

final class MapLaunchRunnable
	implements Runnable
{
	/** 親アクティビティ */
	final AmznBaseActivity activity;
	
	/** 地点情報 */
	final double latitude;
	final double longitude;
	/** 地点名称 */
	final String placeName;
	/** リクエストコード */
	final int requestCode;
	
	MapLaunchRunnable(AmznBaseActivity activity, double latitude, double longitude, String placeName, int requestCode)
	{
		this.activity = activity;
		this.latitude = latitude;
		this.longitude = longitude;
		this.placeName = placeName;
		this.requestCode = requestCode;
	}
	
	public void run()
	{
		Intent intent = new Intent(activity, AmznMapV2Activity.class);
		intent.putExtra("9474073837351", latitude);
		intent.putExtra("9474073837352", longitude);
		// The name extra is added only when non-null, so its absence marks a missing name.
		if (placeName != null) intent.putExtra("9474073837353", placeName);
		// Started for a result under requestCode, so the parent can tell this map result apart
		// from its others.
		ActivityLauncher.startActivityForResult(activity, intent, requestCode);
	}
}
