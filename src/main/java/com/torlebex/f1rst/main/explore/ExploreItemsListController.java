package com.torlebex.f1rst.main.explore;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Owns the explore list view and its adapter. init must run before update, because update forwards
 * to the adapter that init creates.
 */
public final class ExploreItemsListController {

    public void init(final View mainView, EventBus eventBus) {
        listView = ViewUtils.findView(mainView, R.id.explore_items_list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View topChild = view.getChildAt(0);

                // The overlay is hidden only at the very top of the list: row 0 must be first and
                // its top must be above -20 px. A top at -10 hides it, while -25 or any later
                // first row shows it.
                if (firstVisibleItem == 0 && topChild != null && (topChild.getTop() > -20)) {
                    ViewUtils.setVisibility(View.INVISIBLE, mainView, R.id.explore_items_refresh_layout_progress_bar_overlay);
                } else {
                    ViewUtils.showView(mainView, R.id.explore_items_refresh_layout_progress_bar_overlay);
                }
            }
        });
        // A new adapter is made on each init, which drops any rows shown before.
        adapter = new ExploreItemsAdapter(eventBus);
        listView.setAdapter(adapter);
    }

    public void update(List<ListingItem> menuItems) {
        adapter.update(menuItems);
    }

    private ExploreItemsAdapter adapter;
    private ListView listView;
}
