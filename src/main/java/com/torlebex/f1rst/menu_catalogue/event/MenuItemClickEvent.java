/*
 * Lombok value wrapping one listing item; two instances are equal when their items are equal.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Value;

@Value
public class MenuItemClickEvent {
  ListingItem item;
}
