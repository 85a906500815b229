/*
 * Lombok value pairing a listing item with a Place; equality compares both fields.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.types.Place;

import lombok.Value;

@Value
public class PlaceForItemResponseEvent {
  ListingItem item;
  Place place;
}
