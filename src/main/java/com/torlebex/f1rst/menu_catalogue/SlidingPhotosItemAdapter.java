/*
 * Binds a list row that shows a place's filtered menu items as a horizontally paging strip.
 * bindView finds the row's ViewPager, sets its page margin and off-screen retention, then gives it
 * a new MenuImagesPagerAdapter built from this row's event bus, place and filtering options. The
 * pager adapter inflates one MenuItemLayout per page from the place's listing. Tapping a page
 * posts a MenuItemClickEvent on the shared bus, so the bus's subscribers decide what a tap does.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.dto.FilteringOptions;
import com.torlebex.f1rst.menu_catalogue.event.MenuItemClickEvent;
import com.torlebex.f1rst.menu_catalogue.view.MenuItemLayout;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public final class SlidingPhotosItemAdapter implements ItemAdapter {

    private final EventBus eventBus;
    private final Place place;
    private final FilteringOptions filteringOptions;

    public SlidingPhotosItemAdapter(
            EventBus eventBus, Place place, FilteringOptions filteringOptions) {
        this.eventBus = eventBus;
        this.place = place;
        this.filteringOptions = filteringOptions;
    }

    @Override
    public Place getItem() {
        return place;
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
        return R.layout.common_sliding_photos_item;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void bindView(View convertView) {
        setupScrollingImages(convertView);
    }

    private void setupScrollingImages(View view) {
        ViewPager viewPager = ViewUtils.findView(view, R.id.common_sliding_photos_item_view_pager);
        // Keeps nine pages on each side of the current one alive, against ViewPager's default of
        // one, so swiping back through nearby items does not inflate them again.
        viewPager.setOffscreenPageLimit(9);
        Resources resources = view.getResources();
        int pageMargin = resources.getDimensionPixelSize(
                R.dimen.menu_catalogue_images_page_margin);
        viewPager.setPageMargin(pageMargin);
        // A new pager adapter is made on every bind, so a reused row view drops the pages it was
        // showing before.
        viewPager.setAdapter(new MenuImagesPagerAdapter(eventBus, place, filteringOptions));
    }

    /**
     * Adapter is immutable.
     */
    private static class MenuImagesPagerAdapter extends PagerAdapter {

        /**
         * Each page takes a third of the pager's width, so three items are visible at once.
         */
        private static final float PAGE_WIDTH = 1f / 3f;
        private final EventBus eventBus;
        private final Place place;
        private final FilteringOptions filteringOptions;

        public MenuImagesPagerAdapter(
                EventBus eventBus, Place place, FilteringOptions filteringOptions) {
            this.eventBus = eventBus;
            this.place = place;
            this.filteringOptions = filteringOptions;
        }

        @Override
        public int getCount() {
            // Reports at least three pages when fewer items match, e.g. one matching item still
            // yields a count of 3; positions past the real count are then passed to getItem, which
            // wraps them. With no matching item there is nothing to wrap, and no page.
            int count = place.listing.getCount(filteringOptions);
            return count == 0 ? 0 : Math.max(3, count);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a view belongs to an
            // object only when they are the same instance.
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return PAGE_WIDTH;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Looks the item up through the same filtering options that getCount used, so
            // positions refer to the filtered items.
            final ListingItem item = place.listing.getItem(position, filteringOptions);

            MenuItemLayout menuItemLayout
                    = setupMenuItemLayout(container, item);

            // The layout was inflated unattached, so it has to be added to the container here.
            container.addView(menuItemLayout);

            return menuItemLayout;
        }

        private MenuItemLayout setupMenuItemLayout(
                ViewGroup container,
                final ListingItem item) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            MenuItemLayout menuItemLayout = (MenuItemLayout) inflater.inflate(
                    R.layout.menu_catalogue_pager_item, container, false);
            menuItemLayout.update(item);

            // The listener captures this page's item, so a tap always reports the item the page
            // was built for.
            menuItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuCatalogueItem(item);
                }
            });
            return menuItemLayout;
        }

        private void showMenuCatalogueItem(ListingItem item) {
            eventBus.post(new MenuItemClickEvent(item));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem, so this undoes the addView done
            // there.
            container.removeView((View) object);
        }
    }

}
