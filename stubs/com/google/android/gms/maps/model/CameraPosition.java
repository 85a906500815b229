// Stand-in for Google Play services' CameraPosition (not the real library): where the map's camera
// points (target) and how far it is zoomed in (zoom).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Takes no tilt or bearing, which Play services' CameraPosition also carries.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
