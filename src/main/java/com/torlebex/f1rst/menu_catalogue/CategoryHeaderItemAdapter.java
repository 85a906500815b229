/*
 * Supplies a header row for one menu item category. The row is a text view that shows the category
 * name, with a right arrow at its end and, for restaurants only, an inverted category icon at its
 * start.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;
import android.widget.TextView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.utils.ViewUtils;

public final class CategoryHeaderItemAdapter implements ItemAdapter {

    private final MenuItemCategory category;

    private final boolean restaurant;

    public CategoryHeaderItemAdapter(MenuItemCategory category, boolean restaurant) {
        this.category = category;
        this.restaurant = restaurant;
    }

    @Override
    public Object getItem() {
        return category;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.category_header_item;
    }

    @Override
    public void bindView(View convertView) {
        TextView v = (TextView) ViewUtils.findView(convertView, R.id.category_header_item_text);
        v.setText(category.getName());
        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right and bottom resource ids,
        // where 0 means none. So restaurants get the icon on the left, and every header gets the
        // arrow on the right.
        if (restaurant) {
            int icon = MenuItemCategoryHelper.invertedIconForId(category.getId());
            v.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.arrow_rigth_icon, 0);
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_rigth_icon, 0);
        }
    }

    @Override
    public int getItemViewType() {
        // View type 1 separates headers from plain category rows, which use 0.
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
