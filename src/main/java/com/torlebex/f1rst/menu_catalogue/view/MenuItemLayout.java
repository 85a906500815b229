/*
 * A frame view that inflates its own contents and fills them from a ListingItem. Every constructor
 * runs init, so the view works both when built in code and when inflated from a layout. update can
 * be called again for another item, and the new image load then replaces the view's earlier one.
 */
package com.torlebex.f1rst.menu_catalogue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.view.BaseFrameLayout;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.utils.MenuItemCategoryHelper;
import com.torlebex.f1rst.utils.ViewUtils;

/**
 * One page of the menu items strip: the item's thumb, name and price, from
 * menu_item_layout_contents.
 */
public final class MenuItemLayout extends BaseFrameLayout {

    public MenuItemLayout(Context context) {
        super(context);
        init();
    }

    public MenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // With attachToRoot set to true, the inflated contents go straight into this frame as its
        // children, which update then finds by id.
        LayoutInflater.from(getContext()).inflate(R.layout.menu_item_layout_contents, this, true);
    }

    public void update(ListingItem item) {
        ViewUtils.setText(item.getName(), this, R.id.menu_item_layout_title);
        ViewUtils.setText(item.getPrice(), this, R.id.menu_item_layout_price);

        // The item must have a primary image, because its thumb URL is read directly.
        ImageView imageView = ViewUtils.findView(this, R.id.menu_item_layout_image);
        // The category icon shows until the photo has loaded, as on the other item views.
        Picasso.with(getContext())
                .load(item.getPrimaryImage().getThumb())
                .placeholder(MenuItemCategoryHelper.iconForId(item.getCategoryName()))
                .into(imageView);
    }
}
