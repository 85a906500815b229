/*
 * Fills a pinned-section list with rows in this order: a photo row for the place; then, for each
 * category the listing groups under the given filtering options, a header row and up to five item
 * rows; and last, an add-item row. The constructor and every later refresh share update, which
 * clears and rebuilds all rows and then notifies the list.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.common.view.PinnedSectionListView;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.dto.ListingWrapper;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.types.Place;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * This class represent an adapter used to display the menu items as list view.
 */
public final class MenuCatalogueListAdapter extends AbstractBaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private final EventBus eventBus;

    public MenuCatalogueListAdapter(final EventBus eventBus, final Place place, final FilteringOptions filteringOptions) {
        this.eventBus = eventBus;
        update(place, filteringOptions);
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only rows of view type 1 stay pinned while scrolling; which row adapters report that
        // type is up to those adapters.
        return viewType == 1;
    }

    public void update(final Place place, final FilteringOptions filteringOptions) {
        items.clear();
        items.add(new SlidingPhotosItemAdapter(eventBus, place, filteringOptions));

        ListingWrapper menuItems = place.listing;
        final Map<MenuItemCategory, List<ListingItem>> groupedItems = menuItems.getItemsGroupedInCategories(filteringOptions);

        for(final Map.Entry<MenuItemCategory, List<ListingItem>> categoryToItems : groupedItems.entrySet()) {
            final MenuItemCategory category = categoryToItems.getKey();
            items.add(new CategoryHeaderItemAdapter(category, place.isRestaurant()));

            // Show at most 5 items per category
            final int max = Math.min(5, categoryToItems.getValue().size());
            // A category holding 8 items gives max 5 and shows items 0 to 4; one holding 3 items
            // shows all 3.
            for(int i = 0; i < max; i++) {
                final ListingItem item = categoryToItems.getValue().get(i);
                items.add(new MenuItemItemAdapter(eventBus, item));
            }
        }
        items.add(new AddMenuItemItemAdapter(eventBus, place));
        notifyDataSetChanged();
    }
}
