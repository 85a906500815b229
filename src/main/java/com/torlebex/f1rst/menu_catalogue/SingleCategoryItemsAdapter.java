/*
 * Builds one MenuItemItemAdapter row for each item of the given category, in the order
 * getSortedItemsFromCategory returns for the sort order; every row is handed the same EventBus.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.types.Place;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SingleCategoryItemsAdapter extends AbstractBaseAdapter {

    public SingleCategoryItemsAdapter(EventBus eventBus, Place place, MenuItemCategory category, FilteringOptions.SortOrder sortOrder) {
        List<ListingItem> listingItems = place.listing.getSortedItemsFromCategory(category, sortOrder);
        for (ListingItem listingItem : listingItems) {
            items.add(new MenuItemItemAdapter(eventBus, listingItem));
        }
    }

}
