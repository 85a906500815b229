/*
 * Fragment that shows places near a map location as a map plus a list and routes user actions out
 * through an EventBus. onViewCreated builds the map and list controllers. While resumed, the
 * fragment is registered on the bus and receives location updates. A
 * LocationOnPlacesMapUpdatedEvent starts a search with the saved sort and filter preferences and
 * shows the refresh spinner. The matching ExplorePlacesResponseEvent stops the spinner and pushes
 * the places into both controllers. Taps on places, search, add and the navigation bar are posted
 * as events for other subscribers to handle.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.explore.FilterArrayAdapter;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.FilterableFragment;
import com.torlebex.f1rst.main.event.LocationOnPlacesMapUpdatedEvent;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;
import com.torlebex.f1rst.main.explore.PlacesClient;
import com.torlebex.f1rst.main.explore.event.ExplorePlacesResponseEvent;
import com.torlebex.f1rst.main.explore.ui.event.AddPlaceClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ClusterOnMapSelected;
import com.torlebex.f1rst.main.explore.ui.event.ExploreItemsNavBarClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExplorePlaceActionReviewEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExplorePlaceActionShareEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExplorePlaceClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ExploreSearchClickEvent;
import com.torlebex.f1rst.utils.ViewUtils;
import com.google.android.gms.maps.model.LatLng;
import com.stolen.swiperefreshlayout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Event handlers follow the greenrobot EventBus convention of public onEvent methods, so they are
 * called only between register in onResume and unregister in onPause.
 */
public final class ExplorePlacesFragment extends BaseFragment implements FilterableFragment {

    @Inject
    PlacesClient placesClient;
    private ExplorePlacesMapController explorePlacesMapController;
    private ExplorePlacesListController explorePlacesListController;
    @Inject
    EventBus eventBus;
    @Inject
    Preferences prefs;
    @Inject
    MixpanelHandlerInterface mixpanelHandler;
    private SwipeRefreshLayout refreshLayout;
    @Inject
    NewLocationService locationService;
    /**
     * Built once in the constructor, so onPause removes the same instance that onResume
     * registered.
     */
    private NewLocationService.LocationUpdatesCallback locationUpdatesCallback;
    @Inject
    ExplorePlaceSortFilterPreferences sortFilterPreferences;
    private TextView searchView;

    /**
     * Sort keys in the order of the filter dialog's rows: dialog row i maps to
     * EXPLORE_SORT_PARAMS[i] for i from 0 to 3.
     */
    private static final String[] EXPLORE_SORT_PARAMS = {"popularity"
            , "relevance", "distance"
            , "reviews_average_rating"};

    /**
     * The controllers and callback are created here rather than in onViewCreated, so they exist
     * before any view or lifecycle callback uses them.
     */
    public ExplorePlacesFragment() {
        locationUpdatesCallback = createLocationsUpdatesCallback();
        explorePlacesMapController = new ExplorePlacesMapController();
        explorePlacesListController = new ExplorePlacesListController();
    }

    public static ExplorePlacesFragment newInstance() {
        return new ExplorePlacesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.explore_places_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map controller is set up first, then the list, then the views; the refresh and
        // search views must be found before onResume uses them.
        explorePlacesMapController.onCreate(eventBus, locationService, view, savedInstanceState);
        explorePlacesListController.init(view, createActionsListener());
        initRefreshLayout(view);
        initSearchView(view);
        initNavigationBar(view);
    }

    private void initNavigationBar(View view) {
        // The places button is marked selected and its click does nothing. Only the items button
        // posts an event, which a bus subscriber handles.
        ViewUtils.setSelected(view, R.id.explore_places_items_nav_bar_places_button);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // noop
            }
        }, view, R.id.explore_places_items_nav_bar_places_button);
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.post(new ExploreItemsNavBarClickEvent());
            }
        }, view, R.id.explore_places_items_nav_bar_items_button);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout)
                ViewUtils.findView(view, R.id.explore_places_refresh);
        refreshLayout.setColorScheme(R.color.swipe_refresh_color_1
                , R.color.swipe_refresh_color_2
                , R.color.swipe_refresh_color_3
                , R.color.swipe_refresh_color_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh does not load directly; it calls forceMyLocation on the map
                // controller, the same call onResume and the filter dialog make.
                explorePlacesMapController.forceMyLocation();
            }
        });
    }

    private void initSearchView(View view) {
        searchView = (TextView) ViewUtils.findView(view, R.id.explore_places_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick();
            }
        });
    }

    private void onSearchClick() {
        eventBus.post(new ExploreSearchClickEvent());
    }

    /**
     * Each action is posted as a bus event carrying the place. onFollowClick is left empty, so
     * follow taps produce no event.
     */
    private ExplorePlaceActionsListener createActionsListener() {
        return new ExplorePlaceActionsListener() {
            @Override
            public void onPlaceClick(NewSearchPlace place) {
                eventBus.post(new ExplorePlaceClickEvent(place));
            }

            @Override
            public void onShareClick(NewSearchPlace place) {
                eventBus.post(new ExplorePlaceActionShareEvent(place));
            }

            @Override
            public void onFollowClick(NewSearchPlace place) {
            }

            @Override
            public void onReviewClick(NewSearchPlace place) {
                eventBus.post(new ExplorePlaceActionReviewEvent(place));
            }

            @Override
            public void onAddPlaceClick() {
                eventBus.post(new AddPlaceClickEvent());
            }
        };
    }

    /**
     * Turns the spinner on and starts the search with the current preferences. Results come back
     * as an ExplorePlacesResponseEvent, whose handler turns the spinner off.
     */
    private void loadPlaces(LatLng location) {
        refreshLayout.setRefreshing(true);
        placesClient.getExplorePlaces(location
                , sortFilterPreferences.getSearchWhat()
                , sortFilterPreferences.getSearchWhere()
                , sortFilterPreferences.getSortOrder()
                , sortFilterPreferences.getIsOpenNowChecked()
                , sortFilterPreferences.getCategory());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before forceMyLocation, so any bus events that follow from that call
        // can reach this fragment.
        eventBus.register(this);
        updateSearchView();
        explorePlacesMapController.onResume();
        explorePlacesMapController.forceMyLocation();
        // Location updates feed only the list's distance labels through locationUpdatesCallback;
        // they do not start a new search.
        locationService.requestLocationUpdates(locationUpdatesCallback);

        // Analytics handling
        mixpanelHandler.trackGenericEvents("Explore", null, null);
        mixpanelHandler.trackGenericEvents("Explore Places", null, null);
        // Both generic events are tracked on every resume; the in-app notification is shown only
        // to a logged-on user.
        if (prefs.isLoggedOn()) {
            mixpanelHandler.showInAppNotification(getActivity());
        }
    }

    private void updateSearchView() {
        // The search box shows the saved "what" term, so a change made elsewhere appears when the
        // fragment returns.
        searchView.setText(sortFilterPreferences.getSearchWhat());
    }

    public void onEvent(LocationOnPlacesMapUpdatedEvent e) {
        // Each map location update starts a new search at the location the event reports as
        // visible.
        loadPlaces(e.getVisibleLocation());
    }

    public void onEvent(ExplorePlacesResponseEvent e) {
        // The spinner stops before the null check, so it also stops when the search brings no
        // places.
        refreshLayout.setRefreshing(false);
        List<NewSearchPlace> places = e.getPlaces();
        // A failed search brings no places; the list and map keep what they show.
        if (places == null) {
            return;
        }
        explorePlacesListController.update(places);
        explorePlacesMapController.update(places);
    }

    public void onEvent(ClusterOnMapSelected e) {
        // A selected map cluster replaces the list content with that cluster's places only; the
        // map itself is not updated here.
        explorePlacesListController.update(e.getCluster());
    }

    @Override
    public void onFilterClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Activity.LAYOUT_INFLATER_SERVICE);
        View customTitleView = inflater.inflate(R.layout.view_filter_title, null);
        TextView filterTitleView = (TextView) customTitleView.findViewById(R.id.filterText);
        filterTitleView.setText(R.string.explore_filter_title);

        builder.setCustomTitle(customTitleView);
        builder.setCancelable(true);
        // Finds the row to mark as the current sort. For example, a saved order of "distance"
        // gives 2. A saved value outside the array gives -1.
        int sortParamIndex = Arrays.asList(EXPLORE_SORT_PARAMS).indexOf(sortFilterPreferences.getSortOrder());

        FilterArrayAdapter adapter = new FilterArrayAdapter(getActivity(), R.layout.view_filter_item,
                getResources()
                .getStringArray(R.array.explore_filter_array), sortParamIndex, sortFilterPreferences.getIsOpenNowChecked());

        builder.setAdapter(adapter
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //4th index is the open now switcher
                        if (i == 4) {
                            sortFilterPreferences.toggleIsOpenNowChecked();
                        } else {
                            sortFilterPreferences
                                    .setSortOrder(EXPLORE_SORT_PARAMS[i]);

                        }
                        // After either change, forceMyLocation is called again, as with pull to
                        // refresh, so the new preference is followed in the same way.
                        explorePlacesMapController.forceMyLocation();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map controller gets its own share of the saved state alongside the fragment's.
        explorePlacesMapController.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
        explorePlacesMapController.onPause();
        // The same callback instance is removed as was added in onResume, so updates stop while
        // the fragment is paused.
        locationService.removeLocationUpdates(locationUpdatesCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is torn down with the view rather than the fragment, pairing with its onCreate
        // in onViewCreated.
        explorePlacesMapController.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        explorePlacesMapController.onLowMemory();
    }

    private NewLocationService.LocationUpdatesCallback createLocationsUpdatesCallback() {
        return new NewLocationService.LocationUpdatesCallback() {
            @Override
            public void onLocationChange(Location location) {
                Log.e("tag", "new location " + location);
                // Only the list is told of the new position, so it can refresh distance labels;
                // the map and the search are left alone.
                explorePlacesListController.updateLocation(location);
            }
        };
    }
}
