/*
 * Once the map has loaded, restores the saved camera centre and zoom, unless a map tap or the
 * my-location button has already cleared useSavedPosition.
 */
package com.valdarex.controller.custom;

import com.google.android.gms.maps.GoogleMap;

/**
 * The OnMapLoadedCallback for MapReadyCallback.
 */
class MapLoadedListener implements GoogleMap.OnMapLoadedCallback {
	final MapReadyCallback owner;
	MapLoadedListener(MapReadyCallback callback) {
		owner = callback;
	}

	@Override
	public void onMapLoaded() {
		if (owner.activity.useSavedPosition) {
			owner.activity.moveCamera(owner.activity.savedLatitude, owner.activity.savedLongitude);
			owner.activity.zoomMapTo(owner.activity.savedZoom);
		}
	}
}
