/*
 * Data holder extending Feed, with public fields for a person's name and picture URL, a place name
 * and id, review text, and the ListingItem.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.types.Feed;

public final class MenuItemRelatedActivity extends Feed {

    public String whoProfilePictureUrl;

    public String whoName;

    public String where;

    public String whereId;

    public String review;

    public ListingItem item;

}
