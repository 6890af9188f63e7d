/*
 * Forwards a tap on a marker's info window to the owning activity's openMarkerInfo, whatever
 * marker was tapped.
 */
package com.valdarex.controller.custom;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The OnInfoWindowClickListener class for MapReadyCallback.
 */
class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
	final MapReadyCallback owner;
	InfoWindowClickListener(MapReadyCallback callback) {
		owner = callback;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		owner.activity.openMarkerInfo();
	}
}
