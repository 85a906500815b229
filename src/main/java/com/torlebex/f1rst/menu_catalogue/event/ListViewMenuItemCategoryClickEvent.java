/*
 * Immutable Lombok value wrapping one MenuItemCategory, with generated accessor and equality.
 */
package com.torlebex.f1rst.menu_catalogue.event;

import com.torlebex.f1rst.dto.MenuItemCategory;

import lombok.Value;

@Value
public class ListViewMenuItemCategoryClickEvent {
  MenuItemCategory category;
}
