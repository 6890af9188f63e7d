/*
 * Moves the marker and camera to the point the user tapped on the map.
 */
package com.valdarex.controller.custom;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * The OnMapClickListener for MapReadyCallback.
 */
class MapClickListener implements GoogleMap.OnMapClickListener {
	final MapReadyCallback owner;
	MapClickListener(MapReadyCallback callback) {
		owner = callback;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Clearing this flag stops MapLoadedListener from moving the camera back to the saved
		// position when loading finishes.
		owner.activity.useSavedPosition = false;
		owner.activity.moveMarker(latLng.latitude, latLng.longitude);
		owner.activity.moveCamera(latLng.latitude, latLng.longitude);
	}
}
