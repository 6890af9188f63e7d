// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker on the stand-in
// map; it holds its position, title and whether its info window (the title bubble) shows, and
// asks the map to redraw on each change.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private String title;
    private boolean infoWindowShown;
    private boolean removed;
    private final Runnable onChange;

    /** Made by GoogleMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown && !removed;
    }

    public void showInfoWindow() {
        // Other markers' bubbles stay shown; the real map shows one info window at a time.
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        changed();
    }

    public void remove() {
        removed = true;
        changed();
    }

    public boolean isRemoved() {
        return removed;
    }

    private void changed() {
        if (onChange != null) onChange.run();
    }
}
