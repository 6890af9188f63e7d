/*
 * When run, calls cancelActivity on the map activity it was built with.
 */
package com.valdarex.controller.custom;

class MapUpdateRunnable
	implements Runnable
{
	/** マップアクティビティ */
	final AmznMapV2Activity activity;
	
	MapUpdateRunnable(AmznMapV2Activity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		activity.cancelActivity();
	}
}
