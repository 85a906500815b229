/*
 * Pager adapter that gives each image of a listing item its own inflated full-screen page. Each
 * page's root view is added to the container and also returned as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the key itself as a view.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.utils.ViewUtils;

public final class MenuItemSwipeablePhotosAdapter extends PagerAdapter {

    private final ListingItem item;

    public MenuItemSwipeablePhotosAdapter(ListingItem item) {
        this.item = item;
    }

    @Override
    public int getCount() {
        // Read from the list on every call, so the page count follows the item's current image
        // list.
        return item.getImages().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createRootView(container);
        initPhotoView(view, position);
        return view;
    }

    private View createRootView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated with attachToRoot false and then added by hand, because a pager adapter must
        // put the page into the container itself before returning it.
        View view = inflater.inflate(R.layout.menu_item_fullscreen_photo_item,
                container, false);
        container.addView(view);
        return view;
    }

    private void initPhotoView(View view, int position) {
        String imageUrl = item.getImages().get(position).getUrl();
        ViewUtils.loadImage(imageUrl, view,
                R.id.menu_item_fullscreen_photo_image);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
