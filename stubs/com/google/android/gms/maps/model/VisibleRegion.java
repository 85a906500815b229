// Stand-in for Google Play services' VisibleRegion (not the real library): the far (top) corners
// of the map area on screen.
package com.google.android.gms.maps.model;

/**
 * Holds only the far corners; Play services' VisibleRegion also has nearLeft, nearRight and
 * latLngBounds.
 */
public final class VisibleRegion {
    public final LatLng farLeft;
    public final LatLng farRight;

    public VisibleRegion(LatLng farLeft, LatLng farRight) {
        this.farLeft = farLeft;
        this.farRight = farRight;
    }
}
