/*
 * Binds one list row that shows two listing cards side by side. ExploreItemsAdapter creates one
 * per pair of items. bindView fills both cards and makes each card's click post an
 * ExploreItemClickEvent for that card's own item on the shared EventBus. The right card is
 * optional and is hidden when there is no second item.
 */
package com.torlebex.f1rst.main.explore;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.main.explore.event.ExploreItemClickEvent;
import com.torlebex.f1rst.main.explore.ui.ItemCardView;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import lombok.Value;

@Value
public final class ExploreItemItemAdapter implements ItemAdapter {

    /**
     * itemRight may be null for the last row of an odd-sized listing. bindView binds itemLeft
     * without a null check.
     */
    public ExploreItemItemAdapter(ListingItem itemLeft, ListingItem itemRight, EventBus eventBus) {
        this.itemLeft = itemLeft;
        this.itemRight = itemRight;
        this.eventBus = eventBus;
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
        return R.layout.explore_item_item;
    }

    @Override
    public void bindView(View view) {
        ItemCardView itemLeftView = ViewUtils.findView(view, R.id.explore_item_left_item);
        itemLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new ExploreItemClickEvent(itemLeft));
            }
        });
        itemLeftView.bind(itemLeft);
        ItemCardView itemRightView = ViewUtils.findView(view, R.id.explore_item_right_item);

        // The row view may be reused from an earlier row whose right card was hidden, so VISIBLE
        // must be set again here.
        if (itemRight != null) {
            itemRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventBus.post(new ExploreItemClickEvent(itemRight));
                }
            });

            itemRightView.bind(itemRight);
            itemRightView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the card's space in the layout.
            itemRightView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    private final ListingItem itemLeft;
    private final ListingItem itemRight;
    private final EventBus eventBus;
}
