/*
 * Immutable Lombok value wrapping one listing item, with field-based equality.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Value;

@Value
public class AllReviewsClickEvent {
  ListingItem item;
}
