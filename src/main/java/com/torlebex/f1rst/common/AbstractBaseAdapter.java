/*
 * Passes every BaseAdapter query for a position to the ItemAdapter stored at that position in
 * items, so one list can mix rows with different layouts and click rules. getView inflates only
 * when the ListView offers no recycled view, then has the row bind its data.
 */
package com.torlebex.f1rst.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of ItemAdapter rows: each row gives its own item, id, view type,
 * layout and binding. Subclasses fill items and call notifyDataSetChanged.
 */
public abstract class AbstractBaseAdapter extends BaseAdapter {

    /**
     * Row view types run from 0 to VIEW_TYPE_COUNT - 1.
     */
    private static final int VIEW_TYPE_COUNT = 4;

    /**
     * Subclasses fill this list. Every getter indexes it directly, so a position outside 0 to
     * size-1 throws IndexOutOfBoundsException.
     */
    protected final List<ItemAdapter> items = new ArrayList<ItemAdapter>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position).getItem();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getItemId();
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at 4 whatever rows are present; each row's view type must be below 4 for ListView
        // recycling to work.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemViewType();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, so some rows can be left
        // unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isEnabled();
    }

    /**
     * A recycled view comes from a row of the same view type, so it already has that row's
     * layout; only a missing one is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemAdapter itemAdapter = items.get(position);
        View view = convertView;
        if (view == null) {
            // The parent supplies layout params, but the view is not attached; the ListView adds
            // it.
            view = LayoutInflater.from(parent.getContext()).inflate(itemAdapter.getItemLayout(), parent, false);
        }
        itemAdapter.bindView(view);
        return view;
    }
}
