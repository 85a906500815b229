// Stand-in for Google Play services' Marker (not the real library): a marker on the stand-in
// GoogleMap, with its position, icon and visibility; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mapMarkers;
    /**
     * Fixed when the marker is made; Play services' Marker can move it with setPosition.
     */
    private final LatLng position;
    private BitmapDescriptor icon;
    private boolean visible;

    /** Made by the stand-in GoogleMap, which passes its own marker list. */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        mapMarkers.remove(this);
    }
}
