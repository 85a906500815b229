/*
 * Adapts one ListingItem into a list row whose content is a horizontal two-page ViewPager. The
 * pager pages come from MenuItemItemPagerAdapter, which posts click events to the same EventBus
 * that is handed in here.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public final class MenuItemItemAdapter implements ItemAdapter {

    private final EventBus eventBus;
    private final ListingItem item;

    public MenuItemItemAdapter(EventBus eventBus, ListingItem item) {
        this.eventBus = eventBus;
        this.item = item;
    }

    @Override
    public ListingItem getItem() {
        return item;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.menu_item_item;
    }

    @Override
    public void bindView(View convertView) {
        // A new pager adapter is set on every bind. Calling setCurrentItem(0) shows the front page
        // again when a recycled row had been swiped to its back page.
        ViewPager viewPager = (ViewPager) ViewUtils.findView(convertView, R.id.menu_item_item_pager);
        viewPager.setAdapter(new MenuItemItemPagerAdapter(eventBus, item));
        viewPager.setCurrentItem(0);
        // The row view is tagged with its item so code that receives the view can recover which
        // item it shows.
        convertView.setTag(item);
    }


    @Override
    public int getItemViewType() {
        // Fixed view type 2 keeps these rows apart from other row kinds using other type numbers,
        // such as the photo rows with type 0.
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
