/*
 * Adds one item, a placeholder row for the space under the map, when the adapter is built.
 */
package com.torlebex.f1rst.main.activity;

import com.torlebex.f1rst.common.AbstractBaseAdapter;
import com.torlebex.f1rst.main.activity.ui.ActivityPlaceholderUnderMapItemAdapter;

public final class ActivityAdapter extends AbstractBaseAdapter {

    public ActivityAdapter() {
        items.add(new ActivityPlaceholderUnderMapItemAdapter());
    }
}
