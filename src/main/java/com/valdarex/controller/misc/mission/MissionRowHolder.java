/*
 * Holds one mission row's layout and child views, filled once by MissionListAdapter and kept as
 * the row's tag for reuse.
 */
package com.valdarex.controller.misc.mission;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class MissionRowHolder {

	public RelativeLayout layout;
	public TextView titleView;
	public TextView contentView;
	public TextView dateView;
	public TextView alarmView;
	public ImageView eraseView;
	public ImageView lockView;
	
}
