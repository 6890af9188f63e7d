// Stand-in for Google Maps (com.google.android.gms.maps.model.CameraPosition): where the map
// looks (target) and how far it is zoomed in.
package com.google.android.gms.maps.model;

/**
 * No tilt or bearing, unlike Google's.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
