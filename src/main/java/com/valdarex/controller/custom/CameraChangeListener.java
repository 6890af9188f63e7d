/*
 * Receives camera-change events from the map for a MapReadyCallback and ignores them; the stored
 * owner reference is not read in this class.
 */
package com.valdarex.controller.custom;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * The OnCameraChangeListener for MapReadyCallback.
 */
class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
	final MapReadyCallback owner;
	CameraChangeListener(MapReadyCallback callback) {
		owner = callback;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Do nothing

	}

}
