/*
 * Shows a feed of activities under a map, and forwards the map's lifecycle calls to
 * ActivityMapController. Swipe-to-refresh, onResume and a changed filter choice all call
 * loadActivities. That method builds the request URL, runs GetFeedsTask and hands the result to
 * onActivtiesLoaded, which installs a new list adapter each time. filterValue is shared state: the
 * filter dialog writes it and the request builder reads it. A scroll listener moves the map
 * container with the first list row and shows or hides a progress-bar overlay. The injected fields
 * must be set before onViewCreated, because the map controller receives them there.
 */
package com.torlebex.f1rst.main.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.explore.FilterArrayAdapter;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.FilterableFragment;
import com.torlebex.f1rst.main.activity.ui.ActivityMapController;
import com.torlebex.f1rst.main.explore.ui.event.ExploreSearchClickEvent;
import com.torlebex.f1rst.tasks.GetFeedsTask;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.utils.ViewUtils;
import com.stolen.swiperefreshlayout.SwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

public final class ActivityFragment extends BaseFragment implements FilterableFragment {
    
    /**
     * The position in this array matches the position in the activity_filter_array labels: index
     * 0, null, sends no filter parameter and index 1 sends "friends".
     */
    private static final String[] ACTIVITY_FILTER_PARAMS = {null, "friends"};
    @Inject EventBus eventBus;
    @Inject NewLocationService locationService;
    @Inject Preferences prefs;
    @Inject MenuCatalogueClient menuCatalogueClient;
    @Inject MixpanelHandlerInterface mixpanelHandler;

    private ActivityMapController activityMapController = new ActivityMapController();
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * A null value means no filter; it is changed only by onFilterClick.
     */
    private String filterValue;

    public static ActivityFragment newInstance(){
        return new ActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller gets its dependencies and the root view before the list is set up, so the
        // map exists before the first scroll callback.
        activityMapController.onCreate(eventBus, locationService, prefs, view, savedInstanceState);
        initRefreshLayout(view);
        initListView(view);
        initSearch(view);
    }

    private void initSearch(View parent) {
        ViewUtils.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventBus.post(new ExploreSearchClickEvent());
            }
        }, parent, R.id.explore_places_search);
    }

    private void initRefreshLayout(View parent) {
        refreshLayout = ViewUtils.findView(parent, R.id.activity_refresh);
        refreshLayout.setColorScheme(R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2,
                R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadActivities();
            }
        });
    }

    /**
     * The spinner is switched on before the request and switched off only in onActivtiesLoaded.
     * The query always asks for at most 30 items, with comments and with hidden items included.
     */
    private void loadActivities() {
        refreshLayout.setRefreshing(true);
        Uri.Builder uriBuilder = Uri.parse("https://api.app-host.example/v1/activities").buildUpon();
        uriBuilder.appendQueryParameter("auth_token", prefs.getAuthToken());
        if (filterValue != null) {
            uriBuilder.appendQueryParameter("filter", filterValue);
        }
        uriBuilder.appendQueryParameter("limit", "30");
        uriBuilder.appendQueryParameter("fields", "comments");
        final String latestHidden = null;
        if (latestHidden != null) {
            uriBuilder.appendQueryParameter("latest_shown", latestHidden);
        }
        uriBuilder.appendQueryParameter("show_hidden", "1");

        new GetFeedsTask() {
            @Override
            protected void onPostExecute(ArrayList<Feed> result) {
                onActivtiesLoaded(result);
            }
        }.execute(uriBuilder.build().toString());
    }

    private void onActivtiesLoaded(ArrayList<Feed> activities) {
        // If the fragment has been detached when the fetch ends, the result is dropped because
        // there is no context for the adapter.
        if (getActivity() != null) {
            refreshLayout.setRefreshing(false);
            // A new adapter replaces the old one rather than adding rows, so each load shows only
            // the latest result.
            listView.setAdapter(new WorseFeedsCustomAdapter(getActivity(), activities, menuCatalogueClient));
        }
    }

    private void initListView(final View parent) {
        listView = ViewUtils.findView(parent, R.id.activity_list);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no adapter yet, the map sits at its resting position and the overlay is
                // hidden.
                if (view.getAdapter() == null) {
                    ViewUtils.showView(parent, R.id.activity_map_container);
                    ViewUtils.findView(parent, R.id.activity_map_container).setTranslationY(0f);
                    ViewUtils.setVisibility(View.INVISIBLE, parent, R.id.activity_refresh_layout_progress_bar_overlay);
                } else {
                    View firstChild = view.getChildAt(0);
                    // While the first row is on screen, the map is shifted by that row's top, so
                    // the map scrolls up together with the list; once the first row leaves, the
                    // map is hidden.
                    if (firstVisibleItem == 0 && firstChild != null) {
                        ViewUtils.showView(parent, R.id.activity_map_container);
                        ViewUtils.findView(parent, R.id.activity_map_container).setTranslationY(firstChild.getTop());
                    } else {
                        ViewUtils.hideView(parent, R.id.activity_map_container);
                    }
                    // The overlay shows once the list has scrolled more than 20 px: a first-row
                    // top of -10 keeps it invisible, while -25 or a later first row shows it.
                    if (view.getAdapter() != null
                            && (firstVisibleItem != 0 || firstChild == null || firstChild.getTop() <= -20)) {
                        ViewUtils.showView(parent, R.id.activity_refresh_layout_progress_bar_overlay);
                    } else {
                        ViewUtils.setVisibility(View.INVISIBLE, parent, R.id.activity_refresh_layout_progress_bar_overlay);
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        activityMapController.onResume();
        // The feed reloads on every resume, not only the first time.
        loadActivities();
        mixpanelHandler.trackGenericEvents("Activity", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        activityMapController.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        activityMapController.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        activityMapController.onLowMemory();
    }

    @Override
    public void onFilterClick(){
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = inflater.inflate(R.layout.view_filter_title, null);
        ((TextView)titleView.findViewById(R.id.filterText)).setText(R.string.activity_filter_title);
        b.setCustomTitle(titleView);

        // Arrays.asList indexOf matches null with equals, so a null filterValue gives index 0 and
        // "friends" gives 1; that index marks the checked row.
        final int filterParamIndex = Arrays.asList(ACTIVITY_FILTER_PARAMS).indexOf(filterValue);
        FilterArrayAdapter adapter = new FilterArrayAdapter(getActivity(), R.layout.view_filter_item, getResources().getStringArray(R.array.activity_filter_array), filterParamIndex, false);

        b.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking the row that is already selected changes nothing and does not reload.
                if (filterParamIndex != which) {
                    filterValue = ACTIVITY_FILTER_PARAMS[which];
                    loadActivities();
                }
            }
        });

        b.create().show();
    }
}
