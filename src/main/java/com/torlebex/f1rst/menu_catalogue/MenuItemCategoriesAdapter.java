/*
 * Holds every category row, plus an add-category button for places that are not restaurants, and
 * shows a filtered subset of them. Each filter call rebuilds the visible rows. An empty filter
 * shows all rows; otherwise filterable category rows that don't match are dropped, and every other
 * row is kept.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.text.TextUtils;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.MenuItemCategory;

import java.util.ArrayList;
import java.util.List;

public final class MenuItemCategoriesAdapter extends AbstractBaseAdapter {

    private List<ItemAdapter> original = new ArrayList<ItemAdapter>();
    private String filter = "";

    public MenuItemCategoriesAdapter(final List<MenuItemCategory> categories, final MenuItemCategory selectedCategory, boolean isRestaurant) {
        for(final MenuItemCategory category : categories) {
            // Only a category equal to selectedCategory gets the selected row type; if none is
            // equal, no row is marked.
            if(category.equals(selectedCategory)) {
                original.add(new SelectedCategoryItemAdapter(category, isRestaurant));
            } else {
                original.add(new CategoryItemAdapter(category, isRestaurant));
            }
        }
        if (!isRestaurant) {
            original.add(new AddCategoryButtonItemAdapter());
        }
        filter();
    }

    private void filter() {
        items.clear();
        if(TextUtils.isEmpty(filter)) {
            items.addAll(original);
        } else {
            for(final ItemAdapter itemAdapter : original) {
                if(isCategoryItemAdapter(itemAdapter) && !matchesFilter(itemAdapter)) continue;
                items.add(itemAdapter);
            }
        }
        notifyDataSetChanged();
    }

    private boolean isCategoryItemAdapter(ItemAdapter itemAdapter) {
        return itemAdapter instanceof FilterableCategoryItemAdapter;
    }

    private boolean matchesFilter(final ItemAdapter itemAdapter) {
        return ((FilterableCategoryItemAdapter)itemAdapter).matchesFilter(filter);
    }

    public void filter(final String filter) {
        // The text is lowercased here, so each row's matchesFilter receives lowercase input. A
        // null argument is not accepted, because toLowerCase is called on it.
        this.filter = filter.toLowerCase();
        filter();
    }
}
