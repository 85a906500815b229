/*
 * Holds the trending items shown as the card stack and binds each item's name, likes text and
 * image into the trending_item layout. The top card is position 0, and removeFirst drops it after
 * a swipe. addAll appends a new batch after first removing equal items, so an item the server
 * sends again moves to the end instead of appearing twice. Padding depends on position, so the
 * first cards are laid out differently from later ones.
 */
package com.torlebex.f1rst.trending;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.TrendingItem;
import com.torlebex.f1rst.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class TrendingAdapter extends BaseAdapter {
    private List<TrendingItem> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TrendingItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell cards apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses a recycled view when one is offered, and inflates only when none is.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trending_item, viewGroup, false);
        }
        TrendingItem item = getItem(position);
        ViewUtils.setText(item.getName(), view, R.id.trending_item_name);
        ViewUtils.setText(item.getLikesCountString(), view, R.id.trending_item_likes);
        ViewUtils.loadImage(item.getImage(), view, R.id.trending_item_image);

        setMargins(ViewUtils.findView(view, R.id.trending_item_root), position);

        return view;
    }

    private void setMargins(View view, int position) {
        int padding = view.getContext().getResources().getDimensionPixelSize(R.dimen.trending_item_padding);
        // With a padding of 8 px, positions 0 and 1 get 16 px at the bottom, position 2 gets 8 px
        // on the sides and bottom, and later positions get 16 px on the sides and none at the
        // bottom.
        if (position == 0 || position == 1) {
            view.setPadding(0, 0, 0, padding * 2);
        } else if (position == 2) {
            view.setPadding(padding, 0, padding, padding);
        } else {
            view.setPadding(padding * 2, 0, padding * 2, 0);
        }
    }

    public void removeFirst() {
        // The list must not be empty; remove(0) on an empty list throws.
        items.remove(0);
        notifyDataSetChanged();
    }

    public void addAll(List<TrendingItem> newItems) {
        // Equal items are removed first, and the new batch keeps its own order: with items [A, B]
        // and new [B, C], the result is [A, B, C].
        items.removeAll(newItems);
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
