/*
 * Supplies a selectable row for one menu item category, showing its name and, for restaurants, an
 * icon from MenuItemCategoryHelper; for other places the icon view is hidden. It also takes part
 * in filtering by matching the filter text against the lowercased category name.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.utils.ViewUtils;

public final class CategoryItemAdapter implements ItemAdapter, FilterableCategoryItemAdapter {

    private final MenuItemCategory category;

    private final boolean isRestaurant;

    public CategoryItemAdapter(MenuItemCategory category, boolean isRestaurant) {
        this.category = category;
        this.isRestaurant = isRestaurant;
    }

    @Override
    public MenuItemCategory getItem() {
        return category;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.menu_item_category_item;
    }

    @Override
    public void bindView(View convertView) {
        if (isRestaurant) {
            int icon = MenuItemCategoryHelper.iconForId(category.getId());
            ViewUtils.setImage(icon, convertView, R.id.menu_item_category_item_icon);
        } else {
            ViewUtils.hideView(convertView, R.id.menu_item_category_item_icon);
        }
        ViewUtils.setText(category.getName(), convertView, R.id.menu_item_category_item_text);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only the name is lowercased, so the caller must pass a lowercase filter: "sal" matches
        // "Salads" but "Sal" does not. An empty filter matches every category.
        return category.getName().toLowerCase().contains(filter);
    }

}
