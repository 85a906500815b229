/*
 * Binds one row of a category filter list that shows up to two categories side by side, with a
 * tick on each selected one. Tapping a category hands it to the ToggleListener. The row reports
 * itself disabled and carries no item, while each category cell has its own click listener; view
 * type 1 keeps these rows apart from header rows, which use 0.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.MenuItemCategory;
import com.torlebex.f1rst.utils.ViewUtils;

public final class FilterCategoryItemAdapter implements ItemAdapter {

    public interface ToggleListener {
        void onToggle(MenuItemCategory category);
    }

    /**
     * Passed in place of the tick drawable when a category is not selected.
     */
    private static final int NO_IMAGE = 0;
    private final MenuItemCategory left;
    private final boolean leftSelected;
    private final MenuItemCategory right;
    private final boolean rightSelected;
    private final ToggleListener listener;

    /**
     * Either category may be null to leave that half of the row empty.
     */
    public FilterCategoryItemAdapter(MenuItemCategory left, boolean leftSelected, MenuItemCategory right, boolean rightSelected, ToggleListener listener) {
        this.left = left;
        this.leftSelected = leftSelected;
        this.right = right;
        this.rightSelected = rightSelected;
        this.listener = listener;
    }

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
        return R.layout.filter_category_item;
    }

    @Override
    public void bindView(View view) {
        initCategoryView(view, R.id.filter_category_item_left_category, left, leftSelected);
        initCategoryView(view, R.id.filter_category_item_right_category, right, rightSelected);
    }

    private void initCategoryView(View convertView, int categoryView, MenuItemCategory category, boolean categorySelected) {
        // INVISIBLE keeps the empty cell's space, so a lone left category stays at its own width
        // and place. A reused view whose cell was hidden earlier is made visible again for a real
        // category.
        if (category == null) {
            ViewUtils.setVisibility(View.INVISIBLE, convertView, categoryView);
        } else {
            ViewUtils.setVisible(true, convertView, categoryView);
            initCategoryViewImpl(convertView, categoryView, category, categorySelected);
        }
    }

    private void initCategoryViewImpl(View convertView, int categoryView, final MenuItemCategory category, boolean categorySelected) {
        ViewUtils.setText(category.getName(), convertView, categoryView);
        // The listener is set again on every bind, so a reused view toggles the category of its
        // current row; listener must be non-null by the time a cell is tapped.
        ViewUtils.setRightCompoundDrawable(categorySelected ? R.drawable.menu_filter_selected_category_tick : NO_IMAGE, convertView, categoryView);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToggle(category);
            }
        }, convertView, categoryView);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
