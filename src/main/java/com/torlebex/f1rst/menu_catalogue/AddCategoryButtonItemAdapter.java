/*
 * Supplies the list row for the add-category button, with a fixed layout and no data; it holds no
 * state and binds nothing.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;

public final class AddCategoryButtonItemAdapter implements ItemAdapter {

    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.add_category_button_item;
    }

    @Override
    public void bindView(View convertView) {}

    @Override
    public int getItemViewType() {
        // View type 2 keeps this row apart from the other row kinds here, which use 0, 1 and 3.
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
