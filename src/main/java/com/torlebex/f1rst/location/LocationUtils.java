/*
 * Turns an Android Location into the LatLng used by the map classes, keeping only latitude and
 * longitude and dropping accuracy, altitude and time.
 */
package com.torlebex.f1rst.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Conversions between Android locations and map coordinates.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    public static LatLng toLatLng(final Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
