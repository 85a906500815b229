/*
 * A blank, non-selectable list row whose layout reserves the space under the map. It has no data,
 * so it returns null and zero ids, and bindView has nothing to fill.
 */
package com.torlebex.f1rst.main.activity.ui;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;

public final class ActivityPlaceholderUnderMapItemAdapter implements ItemAdapter {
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
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.activity_placeholder_under_map;
    }

    @Override
    public void bindView(View parent) {

    }

    /**
     * Returning false keeps taps on this row from selecting it as a list item.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }
}
