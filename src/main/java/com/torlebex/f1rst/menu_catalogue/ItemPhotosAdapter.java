/*
 * Supplies the pages of a swipeable photo carousel for one listing item. Each page is inflated
 * from a layout, gets its image loaded by Picasso from the URL at that position, and reports taps
 * to the ItemPhotoClickListener given at construction. The page view itself serves as the page
 * key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class ItemPhotosAdapter extends PagerAdapter {
    private final List<ListingItem.Image> images;
    /**
     * Category id whose icon is shown as the placeholder while each photo downloads.
     */
    private final String                  categoryId;
    private final ItemPhotoClickListener  listener;

    public ItemPhotosAdapter(List<ListingItem.Image> images,
                             String categoryId,
                             ItemPhotoClickListener listener) {
        this.images = images;
        this.categoryId = categoryId;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The page count follows the list size at call time; an empty list gives a carousel with
        // no pages.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.menu_catalogue_carousel_item_photo_item, container, false);

        ImageView imageView =
                ((ImageView) ViewUtils.findView(view, R.id.menu_catalogue_carousel_item_photo_image));

        Picasso.with(container.getContext())
                .load(images.get(position).getUrl())
                .placeholder(MenuItemCategoryHelper.iconForId(categoryId))
                .error(R.drawable.common_blue_button_background)
                .into(imageView);

        addClickListener(view, position);

        container.addView(view);
        return view;
    }

    private void addClickListener(View view, int position) {
        // The image is looked up once here, so a click reports the image that was at this position
        // when the page was built.
        ListingItem.Image image = images.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoClick(image);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public static interface ItemPhotoClickListener {
        void onPhotoClick(ListingItem.Image image);
    }
}
