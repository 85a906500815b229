/*
 * Drives the places ListView: it creates the adapter, keeps the map container in step with
 * scrolling, and passes new places and locations to the adapter. init must be called before update
 * or updateLocation, since both use the adapter and list it creates.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.location.Location;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.Coordinates;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.utils.DistanceUtils;
import com.torlebex.f1rst.utils.ViewUtils;

import java.util.List;

public final class ExplorePlacesListController {

    private ExplorePlacesListAdapter adapter;
    private ListView listView;

    public void init(final View parent, ExplorePlaceActionsListener listener) {
        adapter = new ExplorePlacesListAdapter(listener);
        listView = (ListView) ViewUtils.findView(parent, R.id.explore_places_list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            // The map container follows the first row, the placeholder. When that row scrolls up,
            // the map is shifted by the same amount; once it leaves the screen, the map is hidden.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no adapter yet, for example while the listener is set before setAdapter,
                // the map is reset to its full position and the overlay is hidden.
                if (view.getAdapter() == null) {
                    ViewUtils.showView(parent, R.id.explore_places_map_container);
                    ViewUtils.findView(parent, R.id.explore_places_map_container).setTranslationY(0);
                    ViewUtils.setVisibility(View.INVISIBLE, parent, R.id.explore_places_refresh_layout_progress_bar_overlay);
                    return;
                }
                View listItem = view.getChildAt(0);
                if (firstVisibleItem == 0 && listItem != null) {
                    ViewUtils.showView(parent, R.id.explore_places_map_container);
                    // Example: if the placeholder's top is at -150, the map is translated up by
                    // 150 pixels and moves with the list.
                    ViewUtils.findView(parent, R.id.explore_places_map_container).setTranslationY(listItem.getTop());
                } else {
                    ViewUtils.hideView(parent, R.id.explore_places_map_container);
                }
                // The progress overlay stays hidden until the placeholder has scrolled more than
                // 20 pixels up. For example, a top of -10 keeps it hidden and a top of -30 shows
                // it.
                if (firstVisibleItem == 0 && listItem != null && listItem.getTop() > -20) {
                    ViewUtils.setVisibility(View.INVISIBLE, parent, R.id.explore_places_refresh_layout_progress_bar_overlay);
                } else {
                    ViewUtils.showView(parent, R.id.explore_places_refresh_layout_progress_bar_overlay);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    public void update(List<NewSearchPlace> places) {
        adapter.update(places);
    }

    /**
     * Stores the location in the adapter, then rewrites the distance text of the rows now on
     * screen. Only rows that have a distance view are changed, and the rest are left alone.
     */
    public void updateLocation(Location location) {
        adapter.updateLocation(location);
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView distanceView = (TextView) ViewUtils.findView(listView.getChildAt(i), R.id.explore_place_item_distance);
            if (distanceView != null) {
                // The row's target coordinates are read from the distance view's tag, so every row
                // with that view must carry a Coordinates tag.
                Coordinates coordinates = (Coordinates) distanceView.getTag();
                DistanceUtils distanceUtils = new DistanceUtils(listView.getContext());
                String distance = distanceUtils.getDistance(location, coordinates.getLatitude(), coordinates.getLongitude());
                distanceView.setText(distance);
            }
        }
    }
}
