/*
 * Adapts NewLocationService to the maps LocationSource contract. activate stores the map's
 * listener and registers one fixed callback with the service; deactivate unregisters that callback
 * and drops the listener. Fixes then reach the map through the stored listener.
 */
package com.torlebex.f1rst.location;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;

public final class LocationSourceImpl implements LocationSource {
    private final NewLocationService locationService;
    private final NewLocationService.LocationUpdatesCallback callback;
    /**
     * Null before activate and after deactivate; fixes arriving then are dropped.
     */
    private OnLocationChangedListener onLocationChangedListener;

    public LocationSourceImpl(final NewLocationService locationService) {
        this.locationService = locationService;
        // Created once so the same instance is added and later removed; the service matches
        // callbacks by equality and throws on duplicates or unknown ones.
        callback = createCallback();
    }

    @Override
    public void activate(final OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
        // Calling activate twice without deactivate makes the service throw, because this callback
        // is already registered.
        locationService.requestLocationUpdates(callback);
    }

    @Override
    public void deactivate() {
        locationService.removeLocationUpdates(callback);
        // Cleared after unregistering, so any late delivery is ignored by the null check below.
        onLocationChangedListener = null;
    }

    private NewLocationService.LocationUpdatesCallback createCallback() {
        return new NewLocationService.LocationUpdatesCallback() {
            @Override
            public void onLocationChange(final Location location) {
                if (onLocationChangedListener != null) onLocationChangedListener.onLocationChanged(location);
            }
        };
    }
}
