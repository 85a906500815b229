/*
 * Immutable event holding one ListingItem; Lombok generates constructor, getter and equality.
 */
package com.torlebex.f1rst.main.explore.event;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Data;

@Data
public final class ExploreItemClickEvent {

  private final ListingItem item;
}
