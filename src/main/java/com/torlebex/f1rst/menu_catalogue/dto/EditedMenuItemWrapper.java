/*
 * Immutable Lombok value that wraps one listing item.
 */
package com.torlebex.f1rst.menu_catalogue.dto;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Value;

@Value
public class EditedMenuItemWrapper {

    private final ListingItem item;

}
