/*
 * Immutable event carrying one listing item, with value-based equality.
 */
package com.torlebex.f1rst.event;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Value;

@Value
public class PlaceMenuItemUploadResponseEvent {
    private ListingItem item;
}
