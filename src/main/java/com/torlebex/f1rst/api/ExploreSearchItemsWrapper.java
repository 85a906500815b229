/*
 * Holds the search endpoint's response body, whose listing items sit inside a nested data object.
 */
package com.torlebex.f1rst.api;

import com.torlebex.f1rst.dto.ListingItem;

import java.util.List;

import lombok.Data;

@Data
public final class ExploreSearchItemsWrapper {
    private final ItemsWrapper data;

    @Data
    public static final class ItemsWrapper {
        private final List<ListingItem> items;
    }
}
