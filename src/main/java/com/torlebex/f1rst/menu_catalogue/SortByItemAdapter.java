/*
 * Binds one row of a sort-order chooser. The row's text shows the order's display name, a tick
 * drawable marks it when it is the current order, and tapping the text reports that order to the
 * SelectListener given at construction.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.utils.ViewUtils;

public final class SortByItemAdapter implements ItemAdapter {

    public interface SelectListener {

        void onSelect(FilteringOptions.SortOrder sortOrder);

    }

    private final FilteringOptions.SortOrder sortOrder;
    private final boolean selected;
    private final SelectListener listener;
    /**
     * Passed as the drawable resource ID when the row is not selected, so that no tick is shown.
     */
    private static final int NO_IMAGE = 0;

    public SortByItemAdapter(
            FilteringOptions.SortOrder sortOrder,
            boolean selected,
            SelectListener listener) {
        this.sortOrder = sortOrder;
        this.selected = selected;
        this.listener = listener;
    }

    /**
     * Just a stub method.
     */
    @Override
    public Object getItem() {
        return null;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getItemLayout() {
        return R.layout.sort_by_item;
    }

    @Override
    public boolean isEnabled() {
        // The row reports itself as disabled, so taps reach only the listener set on the text view
        // in initSortOrderView.
        return false;
    }

    @Override
    public void bindView(View convertView) {
        initSortOrderView(convertView);
    }

    private void initSortOrderView(View convertView) {
        ViewUtils.setText(sortOrder.getDisplayedText(), convertView, R.id.sort_by_item_text);
        int drawableResId = selected ? R.drawable.menu_filter_selected_category_tick : NO_IMAGE;
        ViewUtils.setRightCompoundDrawable(
                drawableResId, convertView, R.id.sort_by_item_text);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(sortOrder);
            }
        };
        ViewUtils.setOnClickListener(onClickListener, convertView, R.id.sort_by_item_text);
    }
}
