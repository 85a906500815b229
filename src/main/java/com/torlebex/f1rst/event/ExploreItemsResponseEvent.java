/*
 * Immutable event carrying a list of listing items, with value-based equality.
 */
package com.torlebex.f1rst.event;

import com.torlebex.f1rst.dto.ListingItem;

import java.util.List;

import lombok.Value;

@Value
public class ExploreItemsResponseEvent {
    private List<ListingItem> items;
}
