/*
 * Runnable for the edit screen that re-lays out its item scroll and, when lastItemEdit is set,
 * shows the keyboard for it, focuses it, then clears it so later runs skip it.
 */
package com.valdarex.controller.misc.mission;

import com.valdarex.model.processor.DateUtils;

class FocusRequester implements Runnable {

	final AmznMissionEditActivity activity;
	
	FocusRequester(AmznMissionEditActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.itemScroll.requestLayout();
		
		if (activity.lastItemEdit != null) {
			DateUtils.showKeyboard(activity, activity.lastItemEdit);
			activity.lastItemEdit.requestFocus();
			activity.lastItemEdit = null;
		}
	}

}
