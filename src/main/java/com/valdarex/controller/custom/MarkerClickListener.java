/*
 * Handles marker taps by acting on the activity's selected marker rather than the marker passed
 * in.
 */
package com.valdarex.controller.custom;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The OnMarkerClickListener class for MapReadyCallback.
 */
class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
	final MapReadyCallback owner;
	MarkerClickListener(MapReadyCallback callback) {
		owner = callback;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (owner.activity.selectedMarker != null) {
			// If the info window is not showing it is hidden and shown again; if it is already
			// showing, the tap opens the marker info.
			if (!owner.activity.selectedMarker.isInfoWindowShown()) {
				owner.activity.selectedMarker.hideInfoWindow();
				owner.activity.selectedMarker.showInfoWindow();
			} else {
				owner.activity.openMarkerInfo();
			}
		}
		// Returning false lets the map also run its default marker-click behaviour.
		return false;
	}
}
