/*
 * Event carrying the item whose Like button was tapped.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.dto.ListingItem;

import lombok.Data;

@Data
public final class MenuItemLikeClickEvent {
    private final ListingItem item;
}
