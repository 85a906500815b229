package com.torlebex.f1rst.menu_catalogue;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.utils.ViewUtils;

/**
 * Binds a section title row in the filter list. It has no item, id 0, view type 0 and is reported
 * disabled, so it shows only text.
 */
public final class FilterHeaderItemAdapter implements ItemAdapter {

    private final String title;

    public FilterHeaderItemAdapter(String title) {
        this.title = title;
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
        return R.layout.filter_header_item;
    }

    @Override
    public void bindView(View view) {
        ViewUtils.setText(title, view, R.id.filter_header_item_text);
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
