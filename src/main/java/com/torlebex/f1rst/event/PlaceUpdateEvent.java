/*
 * Immutable event carrying a single Place, with value-based equality.
 */
package com.torlebex.f1rst.event;

import com.torlebex.f1rst.types.Place;

import lombok.Value;

@Value
public class PlaceUpdateEvent {
    private Place place;
}
