/*
 * Handles gestures on the location map image. Taps act only when setActive(true) returns false: a
 * single tap with a stored location opens the map with the GPS check while reorderEnabled is true,
 * else shows the location through ActivityLauncher; without a location, or on a double tap,
 * editing is turned on when reorderEnabled is false and the map opens with the GPS check. A long
 * press only turns on editing if it is off.
 */
package com.valdarex.view.note.memo.submemo;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valdarex.controller.ActivityLauncher;

class MapGestureListener extends GestureDetector.SimpleOnGestureListener {

	final LocationMemoView owner;

	MapGestureListener(LocationMemoView owner) {
		super();
		this.owner = owner;
	}


	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (owner.setActive(true) == false) {
			if (owner.locationData.hasLocation() == true) {
				if (BaseMemoItem.reorderEnabled == true) {
					owner.openMap(true);
				} else {
					ActivityLauncher.showLocation(BaseMemoItem.activity, owner.locationData.getLatitude(), owner.locationData.getLongitude());
				}
			} else {
				if (BaseMemoItem.reorderEnabled == false) {
					BaseMemoItem.activity.setEditing(true, true);
				}

				owner.openMap(true);
			}
		}

		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if (owner.setActive(true) == false) {
			if (BaseMemoItem.reorderEnabled == false) {
				BaseMemoItem.activity.setEditing(true, true);
			}

			owner.openMap(true);
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (BaseMemoItem.activity.isEditing() == false) {
			BaseMemoItem.activity.setEditing(true, true);
		}
	}

}
