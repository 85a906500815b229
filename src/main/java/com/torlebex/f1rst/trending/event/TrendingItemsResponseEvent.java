/*
 * Carries a list of trending items as an event payload. Equality and hash code depend only on that
 * list, with a null list matching only another null list.
 */
package com.torlebex.f1rst.trending.event;

import com.torlebex.f1rst.dto.TrendingItem;

import java.util.List;

import lombok.Data;

@Data
public final class TrendingItemsResponseEvent {
    private final List<TrendingItem> items;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TrendingItemsResponseEvent)) {
            return false;
        }
        TrendingItemsResponseEvent other = (TrendingItemsResponseEvent) o;
        List<TrendingItem> thisItems = getItems();
        List<TrendingItem> otherItems = other.getItems();
        return thisItems == null ? otherItems == null : thisItems.equals(otherItems);
    }

    @Override
    public int hashCode() {
        List<TrendingItem> thisItems = getItems();
        // A null list hashes to 59, so two events with equal lists always get equal hashes, as
        // equals requires.
        return (thisItems == null ? 0 : thisItems.hashCode()) + 59;
    }
}
