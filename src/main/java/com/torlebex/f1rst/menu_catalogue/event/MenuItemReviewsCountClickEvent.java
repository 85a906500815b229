/*
 * Lombok value wrapping one listing item, with generated equals, hashCode and toString.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Value;

@Value
public class MenuItemReviewsCountClickEvent {
  ListingItem item;
}
