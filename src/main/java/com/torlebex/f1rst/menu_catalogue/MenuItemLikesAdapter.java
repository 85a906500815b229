/*
 * Turns a list of likes into list rows by wrapping each ItemLike in an ItemLikeItemAdapter, in the
 * given order.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.dto.ItemLike;

import java.util.List;

public final class MenuItemLikesAdapter extends AbstractBaseAdapter {

    public MenuItemLikesAdapter(List<ItemLike> likes) {
        // Appends to the inherited items list; an empty list leaves the adapter with no rows.
        for (ItemLike like : likes) {
            items.add(new ItemLikeItemAdapter(like));
        }
    }

}
