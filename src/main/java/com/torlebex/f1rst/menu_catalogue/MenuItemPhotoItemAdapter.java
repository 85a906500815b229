/*
 * Shows one photo of a listing item as a list row. bindView loads the image's thumbnail URL
 * through Picasso into the row's photo view.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.view.View;
import android.widget.ImageView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.utils.ViewUtils;
import com.squareup.picasso.Picasso;

public final class MenuItemPhotoItemAdapter implements ItemAdapter {

    private final ListingItem.Image image;

    public MenuItemPhotoItemAdapter(ListingItem.Image image) {
        this.image = image;
    }

    @Override
    public ListingItem.Image getItem() {
        return image;
    }

    @Override
    public long getItemId() {
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.menu_item_photo_item;
    }

    @Override
    public void bindView(View view) {
        ImageView photoView = (ImageView) ViewUtils.findView(view, R.id.menu_item_photo_item_photo);
        // Picasso loads into the given ImageView asynchronously, so the photo appears after
        // bindView returns.
        Picasso.with(view.getContext())
                .load(image.getThumb())
                .into(photoView);
    }

    @Override
    public int getItemViewType() {
        // View type 0 sets photo rows apart from the menu-item rows with type 2.
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
