/*
 * Builds one MenuItemPhotoItemAdapter row for each image of the listing item, in the order
 * getImages() returns them.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.ListingItem;

public final class MenuItemPhotosAdapter extends AbstractBaseAdapter {

    public MenuItemPhotosAdapter(ListingItem item) {
        for (ListingItem.Image image : item.getImages()) {
            items.add(new MenuItemPhotoItemAdapter(image));
        }
    }

}
