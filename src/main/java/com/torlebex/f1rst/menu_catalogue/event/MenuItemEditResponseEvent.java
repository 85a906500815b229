/*
 * Immutable Lombok value carrying one updated listing item, read through getUpdatedItem.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Value;

@Value
public class MenuItemEditResponseEvent {
  ListingItem updatedItem;
}
