/*
 * Turns a flat listing into rows of two cards each, placed after a single placeholder row that
 * always comes first.
 */
package com.torlebex.f1rst.main.explore;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.main.explore.ui.PlaceholderUnderSearchPlacesItemsItemAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class ExploreItemsAdapter extends AbstractBaseAdapter {

    public ExploreItemsAdapter(EventBus eventBus) {
        this.eventBus = eventBus;
        items.add(new PlaceholderUnderSearchPlacesItemsItemAdapter());
    }

    /**
     * Rebuilds every row from scratch. With 5 items the rows are placeholder, (0,1), (2,3) and (4,
     * none). An empty list leaves only the placeholder. menuItems must not be null.
     */
    public void update(List<ListingItem> menuItems) {
        items.clear();
        items.add(new PlaceholderUnderSearchPlacesItemsItemAdapter());

        for (int i = 0; i < menuItems.size(); i += 2) {
            ListingItem left = menuItems.get(i);
            ListingItem right = i + 1 < menuItems.size() ? menuItems.get(i + 1) : null;
            ExploreItemItemAdapter r = new ExploreItemItemAdapter(left, right, eventBus);
            items.add(r);
        }

        notifyDataSetChanged();
    }

    private final EventBus eventBus;
}
