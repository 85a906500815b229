/*
 * Immutable Lombok @Value event carrying one place id as a string.
 */
package com.torlebex.f1rst.main.event;

import lombok.Value;

@Value
public class PlaceWithIdClickEvent {
    private final String placeId;
}
