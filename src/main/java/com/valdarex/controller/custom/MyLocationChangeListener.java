/*
 * Moves the marker and camera to the first location update received after the my-location button
 * was pressed.
 */
package com.valdarex.controller.custom;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

/**
 * The OnMyLocationChangeListener for MapReadyCallback.
 */
class MyLocationChangeListener implements GoogleMap.OnMyLocationChangeListener {
	final MapReadyCallback owner;
	MyLocationChangeListener(MapReadyCallback callback) {
		owner = callback;
	}

	@Override
	public void onMyLocationChange(Location location) {
		if (owner.activity.awaitingLocation) {
			// The flag is cleared first, so later location updates do not keep moving the marker
			// and camera.
			owner.activity.awaitingLocation = false;
			owner.activity.moveMarker(location.getLatitude(), location.getLongitude());
			owner.activity.moveCamera(location);
		}
	}
}
