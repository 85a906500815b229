/*
 * Immutable Lombok value holding one category string, compared by value.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import lombok.Value;

@Value
public class AddCatagoryClickEvent {
  String category;
}
