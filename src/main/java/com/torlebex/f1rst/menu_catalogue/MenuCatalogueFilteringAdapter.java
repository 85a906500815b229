/*
 * Builds the rows of the filtering list from a FilteringOptions value and rebuilds them after
 * every change. The rows are a categories header, then the categories paired two per row, then a
 * sort header, then one row per SortOrder value. A category toggle or a sort choice replaces the
 * options object with a new one, rebuilds all rows and notifies observers, and getFilteringOptions
 * then returns the new object.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MenuCatalogueFilteringAdapter extends AbstractBaseAdapter {

    private FilteringOptions filteringOptions;

    public MenuCatalogueFilteringAdapter(final FilteringOptions options) {
        filteringOptions = options;
        updateItems();
    }

    private void updateItems() {
        items.clear();
        items.add(new FilterHeaderItemAdapter("CATEGORIES"));

        final List<MenuItemCategory> categories = filteringOptions.getAllCategories();
        final Set<MenuItemCategory> selected = filteringOptions.getSelectedCategories();
        // Pairs the categories two per row. With five categories, i takes 0, 2 and 4, giving rows
        // (0,1), (2,3) and (4, null), so an odd count leaves the last right slot null.
        for(int i = 0; i < categories.size(); i+=2) {
            MenuItemCategory left = categories.get(i);
            MenuItemCategory right;
            if(i+1 < categories.size()) {
                right = categories.get(i+1);
            } else {
                right = null;
            }
            items.add(new FilterCategoryItemAdapter(left, selected.contains(left),
                    right, selected.contains(right),
                createCategoryToggleListener()));
        }


        items.add(new FilterHeaderItemAdapter("SORT ITEMS BY"));
        for(final FilteringOptions.SortOrder sortOrder : FilteringOptions.SortOrder.values()) {
            // Only the row whose value equals the current sort order is marked selected; if that
            // order is null, no row is marked.
            items.add(new SortByItemAdapter(sortOrder, sortOrder.equals(filteringOptions.getSortOrder()), createSortOrderSelectListener()));
        }

        notifyDataSetChanged();
    }

    private SortByItemAdapter.SelectListener createSortOrderSelectListener() {
        return new SortByItemAdapter.SelectListener() {
            @Override
            public void onSelect(final FilteringOptions.SortOrder sortOrder) {
                // The result of withSortOrder is assigned back, so the options object is replaced
                // rather than changed in place.
                filteringOptions = filteringOptions.withSortOrder(sortOrder);
                updateItems();
            }
        };
    }

    private FilterCategoryItemAdapter.ToggleListener createCategoryToggleListener() {
        return new FilterCategoryItemAdapter.ToggleListener() {
            @Override
            public void onToggle(final MenuItemCategory category) {
                // Copies the selection into a new HashSet so the old options' set is left as it
                // was. The toggle removes the category if it is present and adds it if not, and
                // the rebuilt options keep all categories and the sort order.
                Set<MenuItemCategory> newSelectedCategories = new HashSet<>(filteringOptions.getSelectedCategories());
                if(newSelectedCategories.contains(category)) {
                    newSelectedCategories.remove(category);
                } else {
                    newSelectedCategories.add(category);
                }
                filteringOptions = FilteringOptions.builder()
                        .allCategories(filteringOptions.getAllCategories())
                        .selectedCategories(newSelectedCategories)
                        .sortOrder(filteringOptions.getSortOrder()).build();
                updateItems();
            }
        };
    }

    public FilteringOptions getFilteringOptions() {
        return filteringOptions;
    }
}
