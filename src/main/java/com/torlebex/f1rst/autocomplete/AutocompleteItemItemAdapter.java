/*
 * Represents one menu item hit in the autocomplete list. It fills the shared row with the item's
 * thumbnail, name and price, and leaves opening the item to the hosting activity.
 */
package com.torlebex.f1rst.autocomplete;

import android.app.Activity;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.AutocompleteItem;
import com.torlebex.f1rst.utils.ViewUtils;

public final class AutocompleteItemItemAdapter implements ItemAdapter, AutocompleteClickableItem {
    private final AutocompleteItem item;

    public AutocompleteItemItemAdapter(final AutocompleteItem item) {
        this.item = item;
    }

    @Override
    public Object getItem() {
        return item;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.autocomplete_list_item;
    }

    @Override
    public void bindView(final View view) {
        ViewUtils.hideView(view, R.id.distance);
        // Here the second text line carries the price, so it takes the price color rather than the
        // default styling.
        ViewUtils.setTextColorRes(R.color.menu_item_price_color, view, R.id.auto_text2);
        ViewUtils.loadImage(item.getThumb(), view, R.id.thumbImage);
        ViewUtils.setText(item.getName(), view, R.id.auto_text1);
        ViewUtils.setText(item.getPrice(), view, R.id.auto_text2);
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Opening is delegated, and the activity must implement AutocompleteItemLoader or the cast
     * throws ClassCastException. Unlike the other rows, no event is tracked and the activity is
     * not finished.
     */
    @Override
    public void onClick(final Activity activity) {
        ((AutocompleteItemLoader) activity).showItem(item);
    }
}
