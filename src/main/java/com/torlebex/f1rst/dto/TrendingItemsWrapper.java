/*
 * Immutable holder for a single list of trending items named data.
 */
package com.torlebex.f1rst.dto;

import java.util.List;

import lombok.Value;

@Value
public class TrendingItemsWrapper {
    private List<TrendingItem> data;
}
