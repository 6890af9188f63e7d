// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap). Google's map renderer and its
// tiles cannot be had here: this map holds the camera (target and zoom), the markers, the
// switches and the listeners, and its MapView draws a plain placeholder map (a grid of degree
// lines, the markers and their title bubbles). Taps on it reach the listeners as on the real map;
// the my-location button asks the device's LocationManager for its last known position.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final MapView view;
    final UiSettings uiSettings = new UiSettings();
    final ArrayList<Marker> markers = new ArrayList<Marker>();
    LatLng target = new LatLng(0.0, 0.0);
    float zoom = 2.0f;
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    boolean indoorEnabled;
    boolean trafficEnabled;
    boolean buildingsEnabled;

    OnCameraChangeListener cameraChangeListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    OnMyLocationButtonClickListener myLocationButtonClickListener;
    OnMyLocationChangeListener myLocationChangeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.invalidate();
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        // Only satellite and hybrid darken the placeholder; none still draws the grid, where the
        // real map drops its base tiles.
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Needs no location permission here; the real map throws SecurityException without one.
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Void here, while the real method returns whether indoor maps could be turned on; the flag
     * changes nothing drawn.
     */
    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    /**
     * Only stored: the placeholder draws no traffic or buildings.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /**
     * Called here only when the my-location button moves the camera, not on each new fix as on the
     * real map.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    /** Called back once, after the map is drawn for the first time. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.whenLoaded(callback);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), update.zoom));
        }
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
    }

    /** No animation here: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMinZoomLevel() {
        return 2.0f;
    }

    /**
     * Fixed for every place and map type, unlike the real maximum, which depends on both.
     */
    public float getMaxZoomLevel() {
        return 21.0f;
    }

    /** Draws the map as it is now and hands the picture over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = view.drawSnapshot();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** Markers not removed. */
    ArrayList<Marker> liveMarkers() {
        ArrayList<Marker> live = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (!marker.isRemoved()) live.add(marker);
        }
        return live;
    }
}
