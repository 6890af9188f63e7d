/*
 * Makes the next location update place the marker, and drops the saved start position.
 */
package com.valdarex.controller.custom;

import com.google.android.gms.maps.GoogleMap;

/**
 * The OnMyLocationButtonClickListener for MapReadyCallback.
 */
class MyLocationButtonListener implements GoogleMap.OnMyLocationButtonClickListener {
	final MapReadyCallback owner;
	MyLocationButtonListener(MapReadyCallback callback) {
		owner = callback;
	}

	@Override
	public boolean onMyLocationButtonClick() {
		owner.activity.useSavedPosition = false;
		owner.activity.awaitingLocation = true;
		// Returning false keeps the map's default behaviour of centring on the user's location.
		return false;
	}
}
