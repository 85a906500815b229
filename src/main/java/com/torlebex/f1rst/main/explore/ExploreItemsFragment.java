/*
 * Shows explore items near the user's current location in a pull-to-refresh list, with a search
 * field and a two-button navigation bar. onViewCreated wires the views and the list controller.
 * onResume subscribes to the EventBus, shows the saved search text and starts a load. loadItems
 * waits for one location fix, then asks menuCatalogueClient for items using the saved search what
 * and where. The answer comes back as an ExploreItemsResponseEvent to onEvent, which stops the
 * spinner and fills the list. Between onPause and onResume the fragment is unregistered, so
 * responses posted then do not reach it.
 */
package com.torlebex.f1rst.main.explore;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.event.ExploreItemsResponseEvent;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.explore.event.ExplorePlacesNavBarClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExploreSearchClickEvent;
import com.torlebex.f1rst.utils.ViewUtils;
import com.stolen.swiperefreshlayout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public final class ExploreItemsFragment extends BaseFragment {

    /**
     * These fields are filled by the Dagger binding for this fragment, which also injects
     * BaseFragment's members. eventBus is already used in onViewCreated, so injection must happen
     * before the view is created.
     */
    @Inject
    EventBus eventBus;
    @Inject
    ExplorePlaceSortFilterPreferences sortFilterPreferences;
    @Inject
    NewLocationService locationService;
    @Inject
    MenuCatalogueClient menuCatalogueClient;
    @Inject
    MixpanelHandlerInterface mixpanelHandler;

    public static ExploreItemsFragment newInstance() {
        return new ExploreItemsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.explore_items_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchView(view);
        initNavigationBar(view);
        initRefreshLayout(view);
        // Creates the list adapter. onEvent depends on it, so this must run before any response
        // event arrives.
        listController.init(view, eventBus);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(view, R.id.explore_items_refresh);
        refreshLayout.setColorScheme(R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2,
                R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4);
        // A pull reloads with a fresh location fix and the currently saved search.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadItems();
            }
        });
    }

    private void initSearchView(View view) {
        searchView = ViewUtils.findView(view, R.id.explore_places_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
    }

    private void onSearchClick() {
        eventBus.post(new ExploreSearchClickEvent());
    }

    /**
     * The items button is marked selected and its click does nothing; only the places button posts
     * an event.
     */
    private void initNavigationBar(View mainView) {
        ViewUtils.setSelected(mainView, R.id.explore_places_items_nav_bar_items_button);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new ExplorePlacesNavBarClickEvent());
            }
        }, mainView, R.id.explore_places_items_nav_bar_places_button);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, mainView, R.id.explore_places_items_nav_bar_items_button);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        updateSearchView();
        loadItems();

        // track main explore page display
        mixpanelHandler.trackGenericEvents("Explore", null, null);
        mixpanelHandler.trackGenericEvents("Explore Items", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    private void loadItems() {
        refreshLayout.setRefreshing(true);
        locationService.requestLocationUpdates(new NewLocationService.LocationUpdatesCallback() {
            @Override
            public void onLocationChange(Location location) {
                // Stops updates after the first fix, so each load sends exactly one catalogue
                // request instead of one per location update.
                locationService.removeLocationUpdates(this);
                menuCatalogueClient.getExploreItems(location, sortFilterPreferences.getSearchWhat(),
                                                        sortFilterPreferences.getSearchWhere());
            }
        });
    }

    private void updateSearchView() {
        searchView.setText(sortFilterPreferences.getSearchWhat());
    }

    /**
     * EventBus calls this for each ExploreItemsResponseEvent posted while the fragment is
     * registered, matching it by the parameter type.
     */
    public void onEvent(ExploreItemsResponseEvent event) {
        refreshLayout.setRefreshing(false);
        listController.update(event.getItems());
    }

    private ExploreItemsListController listController = new ExploreItemsListController();

    private SwipeRefreshLayout refreshLayout;
    private TextView searchView;
}
