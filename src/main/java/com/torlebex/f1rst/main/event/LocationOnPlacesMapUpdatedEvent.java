/*
 * Immutable Lombok @Value event carrying one map position as a LatLng.
 */
package com.torlebex.f1rst.main.event;

import com.google.android.gms.maps.model.LatLng;

import lombok.Value;

@Value
public final class LocationOnPlacesMapUpdatedEvent {
    private final LatLng visibleLocation;
}
