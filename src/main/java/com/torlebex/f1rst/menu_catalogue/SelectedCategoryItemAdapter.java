/*
 * List row for a chosen menu item category that also takes part in text filtering. bindView always
 * shows the category name. For restaurants it also shows an icon looked up from the category id;
 * for other places the icon view is hidden.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.utils.ViewUtils;

public final class SelectedCategoryItemAdapter implements ItemAdapter, FilterableCategoryItemAdapter {

    private final boolean isRestaurant;
    private final MenuItemCategory category;

    public SelectedCategoryItemAdapter(MenuItemCategory category, boolean isRestaurant) {
        this.category = category;
        this.isRestaurant = isRestaurant;
    }

    @Override
    public MenuItemCategory getItem() {
        return this.category;
    }

    @Override
    public long getItemId() {
        // Every row of this kind reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.menu_item_selected_category_item;
    }

    @Override
    public void bindView(View convertView) {
        // Whether the place is a restaurant is fixed at construction, so a given adapter always
        // binds the same way.
        if (isRestaurant) {
            int icon = MenuItemCategoryHelper.selectedIconForId(this.category.getId());
            ViewUtils.setImage(icon, convertView, R.id.menu_item_selected_category_item_icon);
        } else {
            ViewUtils.hideView(convertView, R.id.menu_item_selected_category_item_icon);
        }
        ViewUtils.setText(this.category.getName(), convertView, R.id.menu_item_selected_category_item_text);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only the name is lower-cased, so filter must already be in lower case: "Soups" matches
        // "sou" but not "Sou".
        return this.category.getName().toLowerCase().contains(filter);
    }
}
