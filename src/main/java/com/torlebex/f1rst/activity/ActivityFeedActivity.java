/*
 * Android screen that shows a paged activity feed under a header holding a small map and a quick
 * check-in panel. onCreate wires the views, and onResume registers for events, connects the
 * location client and, until the first page has loaded, fetches feeds and attaches the menu,
 * filter and pull-to-refresh handlers. The first location fix centres the map and starts two
 * requests: nearby friend check-ins, which setMarkers clusters into map markers, and nearby
 * places, one of which loadQuickPlace picks at random for the panel. Feed pages are merged into
 * mFeeds, the list the adapter reads, using the last item's id as the paging cursor. Pending tasks
 * are kept in fields so onDestroy can cancel them.
 */
package com.torlebex.f1rst.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.PullToRefreshListView;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.explore.FilterArrayAdapter;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.menu_catalogue.event.PlaceForItemResponseEvent;
import com.torlebex.f1rst.navigation.MainNavigation;
import com.torlebex.f1rst.navigation.MainNavigationConstants;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.place_profile.WriteReviewActivity;
import com.torlebex.f1rst.tasks.CheckinTask;
import com.torlebex.f1rst.tasks.DELETEFollowPlace;
import com.torlebex.f1rst.tasks.GetActivityCheckinsTask;
import com.torlebex.f1rst.tasks.GetExplorePlacesTask;
import com.torlebex.f1rst.tasks.GetFeedsTask;
import com.torlebex.f1rst.tasks.POSTFollowPlaceTask;
import com.torlebex.f1rst.types.ActivityCheckins;
import com.torlebex.f1rst.types.ActivityMarkerInfo;
import com.torlebex.f1rst.types.BadgesBadge;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.utils.ClusterUtils;
import com.torlebex.f1rst.utils.CongratulationScreens;
import com.torlebex.f1rst.utils.LocationServicesUtils;
import com.torlebex.f1rst.utils.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import javax.inject.Inject;

/**
 * The activity is its own location-client and location callback, map click and marker click
 * listener, and touch listener for the quick check-in panel, so all of those callbacks are methods
 * of this class.
 */
public class ActivityFeedActivity extends BaseActivity implements APIConnectionConstants, UserConstants, MainNavigationConstants,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener, OnMapClickListener, OnMarkerClickListener,
        OnTouchListener {
    /**
     * How long, in milliseconds, the quick check-in panel must be held; the progress value grows
     * from 0 toward this number while the finger stays down.
     */
    private static final int QUICK_TIME = 2000;
    /**
     * Shared request for high-accuracy updates every 5000 ms, accepting them as often as every 16
     * ms; it is used once the client connects.
     */
    private static final LocationRequest REQUEST = LocationRequest.create().setInterval(5000).setFastestInterval(16)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    @Inject
    EventBus eventBus;
    @Inject
    MixpanelHandlerInterface mixpanelHandler;
    /**
     * Entries pair a drawn marker with its cluster of check-ins; setMarkers clears and rebuilds it
     * and onMarkerClick searches it.
     */
    private ArrayList<ActivityMarkerInfo> mMarkerList;
    private GoogleMap mMap;
    /**
     * Paging cursor sent as latest_shown: the id of the last feed item shown, or null to request
     * the first page.
     */
    private String mLatestShown = null;
    /**
     * Sent as the filter parameter only when not null; null means no filter and "friends" is set
     * by the second filter row.
     */
    private String mFilterText = null;
    /**
     * Page size sent as the limit parameter of every feed request.
     */
    private String mLimitText = "10";
    /**
     * Index of the chosen filter row, also passed to the filter adapter to mark the current
     * choice.
     */
    private int mFilterPosition = 0;
    MediaPlayer mPlayer;
    @Inject
    MenuCatalogueClient menuCatalogueClient;
    /**
     * The adapter is built over this same list object, so refresh and filter changes replace it
     * together with setting mListAdapter to null, making the next successful load build a fresh
     * adapter.
     */
    private ArrayList<Feed> mFeeds;
    private ArrayList<ActivityCheckins> mListCheckins;
    private PullToRefreshListView mFeedsListView;
    private ProgressBar mProgressBar;
    private EditText mActivitySearch;
    private Button mFilterButton;
    /**
     * Set by closeQuick; once true, neither onResume nor pull-to-refresh reload the quick panel
     * for this activity instance.
     */
    private boolean isQuickClosed = false;
    private RelativeLayout mLayoutQuick;
    private TextView mPlaceName;
    private ProgressBar mQuickProgress;
    /**
     * Running hold timer; null while the panel is not being held.
     */
    private CountDownTimer quickTimer = null;
    private ImageView mFollowImage;
    /**
     * Coordinates of the first fix as strings, used as lat and lon query parameters; both stay
     * empty until setUpMap runs.
     */
    private String mLatParam = "";
    private String mLonParam = "";
    /**
     * Becomes true after the first successful feed load; from then on onResume skips the initial
     * fetch and the handler setup.
     */
    private boolean isScreenLoaded = false;
    /**
     * Lets the location-services dialog be shown once, after the first successful load that
     * produces a dialog while the activity is not finishing.
     */
    private boolean flagLocationDialog = true;
    private ViewGroup header;
    private String userAuthToken;
    /**
     * True while a load started by the pull gesture is running: the central spinner is not shown
     * and the list's refresh header must be completed.
     */
    private boolean mPullToRefresh = false;
    private FeedsCustomAdapter mListAdapter = null;
    private String mUserID;
    private GetFeedsTask mGetFeedsTask = null;
    private GetActivityCheckinsTask mGetActivityCheckinsTask = null;
    private GetExplorePlacesTask mGetPlaces = null;
    private POSTFollowPlaceTask followPlaceTask = null;
    private DELETEFollowPlace unfollowPlaceTask = null;
    private CheckinTask mCheckinTask = null;
    private ArrayList<ExplorePlaces> mPlacesList;
    private DisplayMetrics mDisplayMetrics;
    private LocationClient mLocationClient;
    /**
     * Becomes true after the first non-null fix; the next update then removes location updates
     * instead of re-centring the map.
     */
    private boolean newLocation = false;
    /**
     * Detects that a page has arrived when the item count grows, remembers the id of the last
     * item, and asks for more when the user scrolls within visibleThreshold rows of the end.
     */
    public abstract class EndlessScrollListener implements OnScrollListener {
        private int visibleThreshold = 5;
        private int previousTotalItemCount = 0;
        /**
         * Starts true so the first growth of the item count is taken as the arrival of the first
         * page.
         */
        private boolean loading = true;
        private String id = null;

        public EndlessScrollListener() {
        }

        /**
         * Sets how many rows before the end the next load is triggered.
         */
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        public EndlessScrollListener(int visibleThreshold, int startPage) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // A smaller count means the list was reset, so the stored count is synced; at zero the
            // listener waits for the first page again.
            if (!loading) {
                if (totalItemCount < previousTotalItemCount) {
                    this.previousTotalItemCount = totalItemCount;
                    if (totalItemCount == 0) {
                        this.loading = true;
                    }
                }
            }
            // Growth of the count means a page arrived; the last adapter position, totalItemCount
            // - 1, holds the item whose id becomes the next cursor.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
                if (view != null) {
                    if (view.getAdapter() != null) {
                        if (view.getAdapter().getItem(totalItemCount - 1) != null) {
                            Feed temp = (Feed) view.getAdapter().getItem(totalItemCount - 1);
                            id = temp.id;
                        }
                    }
                }
            }
            // Example: 11 items, 4 visible, threshold 5 gives 11 - 4 = 7 <= first + 5, so the load
            // fires once firstVisibleItem reaches 2; loading is set true so it does not fire again
            // until the count grows.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                onLoadMore(id, totalItemCount);
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Called with the last item's id and the current count; the subclass fetches the next
         * page.
         */
        public abstract void onLoadMore(String id, int totalItemsCount);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_feed);

        SharedPreferences prefs = getSharedPreferences(
                "user_prefs", MODE_PRIVATE);
        userAuthToken = prefs.getString("auth_token", null);
        mUserID = prefs.getString("id", null);
        mMarkerList = new ArrayList<ActivityMarkerInfo>();
        mFeeds = new ArrayList<Feed>();

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mActivitySearch = (EditText) findViewById(R.id.searchEditText);
        mActivitySearch.setHint(R.string.search_activities);
        mActivitySearch.setHintTextColor(getResources().getColor(R.color.checkin_time_color));
        mFilterButton = (Button) findViewById(R.id.filterBtn);
        mFeedsListView = (PullToRefreshListView) findViewById(R.id.feedsListView);
        mFeedsListView.setSelector(android.R.color.transparent);
        mFeedsListView.setDividerHeight(0);

        LayoutInflater inflater = getLayoutInflater();
        header = (ViewGroup)inflater.inflate(R.layout.view_map_header, mFeedsListView, false);
        // The header is not selectable; the feed adapter is attached later, when the first page
        // arrives in getFeeds.
        mFeedsListView.addHeaderView(header, null, false);
        mFeedsListView.setAdapter(null);

        mLayoutQuick = (RelativeLayout) header.findViewById(R.id.layout_quick_checkin);
        // Touches on the quick panel go to onTouch, which runs the hold-to-check-in timer.
        mLayoutQuick.setOnTouchListener(this);
        mPlaceName = (TextView) header.findViewById(R.id.placeName);
        mFollowImage = (ImageView) header.findViewById(R.id.followImage);
        mQuickProgress = (ProgressBar) header.findViewById(R.id.quick_progress);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap may be null; setUpMapIfNeeded does nothing in that case.
        mMap = mapFragment.getMap();
        mDisplayMetrics = new DisplayMetrics();
        // The screen metrics are handed to ClusterUtils when markers are built.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mPlayer = MediaPlayer.create(this, R.raw.refresh_sound);
        // Tapping the search field sets a static flag on MainActivity and switches to its first
        // tab, instead of searching here.
        mActivitySearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.activitySearch = true;
                MainActivity.mTabWidget.getChildAt(0).performClick();
            }
        });
        // Each load-more sets the cursor before calling getFeeds, which cancels any feed request
        // still running.
        mFeedsListView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(String id, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                mLatestShown = id;
                getFeeds();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
        mixpanelHandler.trackGenericEvents("Activity",null,null);
        setUpMapIfNeeded();
        setUpLocationClientIfNeeded();
        // onConnected follows the connection and starts updates; because newLocation survives a
        // pause, after the first fix a resume only removes updates again and does not re-centre
        // the map.
        mLocationClient.connect();
        if (!isQuickClosed) {
            loadQuickPlace();
        }

        // Only before the first successful load are the initial fetch and the menu, filter and
        // refresh handlers set up.
        if (isScreenLoaded) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            getFeeds();
            findViewById(R.id.menu_btn).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ActivityFeedActivity.this,
                                    MainNavigation.class);
                            intent.putExtra("activity",
                                    "activity");
                            startActivity(intent);
                        }
                    });
            mFilterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityFeedActivity.this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View filterTitleView = inflater.inflate(R.layout.view_filter_title, null);
                    TextView filterText = (TextView) filterTitleView.findViewById(R.id.filterText);
                    filterText.setText(R.string.activity_filter_title);
                    builder.setCustomTitle(filterTitleView);
                    FilterArrayAdapter adapter = new FilterArrayAdapter(
                            ActivityFeedActivity.this, R.layout.view_filter_item,
                            getResources().getStringArray(R.array.activity_filter_array),mFilterPosition,false);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking the row already chosen does nothing; any other choice resets
                            // the cursor, the list and the adapter, then loads the first page with
                            // the new filter.
                            if (mFilterPosition != which) {
                                mFilterPosition = which;
                                switch (mFilterPosition) {
                                    case 0:
                                        mFilterText = null;
                                        break;
                                    case 1:
                                        mFilterText = "friends";
                                        break;
                                }
                                mPullToRefresh = false;
                                mLatestShown = null;
                                mFeeds = new ArrayList<Feed>();
                                mListAdapter = null;
                                getFeeds();
                            }
                        }
                    });
                    builder.create().show();
                }
            });
            mFeedsListView.setLockScrollWhileRefreshing(false);
            mFeedsListView
                    .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A new player is created for each pull; getFeeds releases it when the
                            // load succeeds.
                            mPlayer = MediaPlayer.create(ActivityFeedActivity.this,
                                    R.raw.refresh_sound);
                            mPlayer.start();
                            mPullToRefresh = true;
                            mLatestShown = null;
                            mFeeds = new ArrayList<Feed>();
                            mListAdapter = null;
                            mixpanelHandler.trackViewScreen(this.getClass().getSimpleName());
                            // Besides the feed, a pull reloads friend check-ins with the stored
                            // coordinates and, unless the panel was closed, draws another random
                            // quick place.
                            getFeeds();
                            getFriendsCheckins();
                            if (!isQuickClosed) {
                                loadQuickPlace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        // The location client is disconnected while the screen is paused and connected again in
        // onResume.
        super.onPause();
        eventBus.unregister(this);
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    /**
     * Delivered by the event bus while registered; opens the menu item screen for the place and
     * item the event carries.
     */
    public void onEvent(PlaceForItemResponseEvent event) {
        MenuItemActivity.intent(this)
                .place(event.getPlace())
                .item(event.getItem())
                .start();
    }

    @Override
    public void onDestroy() {
        // Every pending network task is cancelled so its result is not delivered to a destroyed
        // screen.
        super.onDestroy();
        if (mGetFeedsTask != null) {
            mGetFeedsTask.cancel(true);
        }
        if (mGetActivityCheckinsTask != null) {
            mGetActivityCheckinsTask.cancel(true);
        }
        if (mGetPlaces != null) {
            mGetPlaces.cancel(true);
        }
        if (followPlaceTask != null) {
            followPlaceTask.cancel(true);
        }
        if (unfollowPlaceTask != null) {
            unfollowPlaceTask.cancel(true);
        }
        if (mCheckinTask != null) {
            mCheckinTask.cancel(true);
        }
    }

    /**
     * Keeps one feed request at a time: a running one is cancelled before the new task is built
     * and started.
     */
    private void getFeeds() {
        if (mGetFeedsTask != null) {
            mGetFeedsTask.cancel(true);
        }
        mGetFeedsTask = new GetFeedsTask() {
            @Override
            protected void onPostExecute(ArrayList<Feed> mfeeds) {
                super.onPostExecute(mfeeds);
                mGetFeedsTask = null;
                // A null result means the request failed; the list is left as it is and only the
                // spinner and refresh header are reset.
                if (mfeeds != null) {
                    addAll(mfeeds);
                    // The adapter is created only once, over mFeeds; later pages just notify it
                    // after addAll has appended to that list.
                    if (mListAdapter == null) {
                        mListAdapter = new FeedsCustomAdapter(ActivityFeedActivity.this, mFeeds, menuCatalogueClient);
                        mFeedsListView.setAdapter(mListAdapter);
                    }
                    mListAdapter.notifyDataSetChanged();
                    isScreenLoaded = true;
                    mProgressBar.setVisibility(View.GONE);
                    if (mPullToRefresh) {
                        mFeedsListView.onRefreshComplete();
                        mPlayer.release();
                    }
                    if (flagLocationDialog) {
                        AlertDialog dialog = LocationServicesUtils.getLocationServicesDialog(ActivityFeedActivity.this);
                        if (dialog != null) {
                            if (!isFinishing()) {
                                dialog.show();
                                flagLocationDialog = false;
                            }
                        }
                    }
                    // Called after each successful load; showOnboarding itself ensures the overlay
                    // appears once per user.
                    showOnboarding();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    if (mPullToRefresh) {
                        mFeedsListView.onRefreshComplete();
                    }
                }
            }

            @Override
            protected void onCancelled() {
                // A cancelled older task can report after a newer task was stored, so the field is
                // cleared only when it still points to this task.
                if (mGetFeedsTask == this) {
                    mGetFeedsTask = null;
                }
                mProgressBar.setVisibility(View.GONE);
                if (mPullToRefresh) {
                    mFeedsListView.onRefreshComplete();
                }
            }
        };
        // Pull loads show only the list's own refresh header, not the central spinner.
        if (!mPullToRefresh) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // Example: with filter "friends" and cursor "abc" the query is auth_token=T,
        // filter=friends, limit=10, fields=comments, latest_shown=abc, show_hidden=1, in that
        // order.
        Uri.Builder uriBuilder = Uri.parse("https://api.checkin-app.example/v1/activities")
                .buildUpon();
        uriBuilder.appendQueryParameter("auth_token", userAuthToken);
        if (mFilterText != null) {
            uriBuilder.appendQueryParameter("filter", mFilterText);
        }
        uriBuilder.appendQueryParameter("limit", mLimitText);
        uriBuilder.appendQueryParameter("fields", "comments");
        if (mLatestShown != null) {
            uriBuilder.appendQueryParameter("latest_shown", mLatestShown);
        }
        uriBuilder.appendQueryParameter("show_hidden", "1");
        mGetFeedsTask.execute(uriBuilder
                .build().toString());
    }

    /**
     * Appends only feeds whose id is not already in the list, keeping server order. Example:
     * existing ids [a, b] and new [b, c] give [a, b, c]. New items are checked only against a
     * snapshot taken before the call, not against each other.
     */
    private void addAll(ArrayList<Feed> newFeeds) {
        ArrayList<Feed> copyFeeds = new ArrayList<Feed>(mFeeds);
        for (int i = 0; i < newFeeds.size(); i++) {
            Feed newFeed = newFeeds.get(i);
            boolean contains = false;
            for (int j = 0; j < copyFeeds.size(); j++) {
                Feed copyFeed = copyFeeds.get(j);
                if (newFeed.id.equals(copyFeed.id)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                mFeeds.add(newFeed);
            }
        }
    }

    /**
     * Fetches friends' check-ins near the stored coordinates; on success the list is replaced and
     * the markers are redrawn, and on failure the old markers stay.
     */
    private void getFriendsCheckins() {
        mGetActivityCheckinsTask = new GetActivityCheckinsTask() {
            @Override
            protected void onPostExecute(ArrayList<ActivityCheckins> checkins) {
                mGetActivityCheckinsTask = null;
                if (checkins != null) {
                    mListCheckins = checkins;
                    setMarkers();
                }
            }
        };

        Uri.Builder uriBuilder = Uri.parse("https://api.checkin-app.example/v1/activities/nearby/checkins")
                .buildUpon();
        uriBuilder.appendQueryParameter("lat", mLatParam);
        uriBuilder.appendQueryParameter("lon", mLonParam);
        uriBuilder.appendQueryParameter("auth_token", userAuthToken);
        mGetActivityCheckinsTask.execute(uriBuilder.build().toString());
    }

    /**
     * Runs on every resume. It turns the map into a static preview: no scrolling, no zoom or
     * my-location buttons, but the user's position is shown, and a tap opens the full map screen
     * through onMapClick.
     */
    private void setUpMapIfNeeded() {
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            UiSettings settings = mMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setScrollGesturesEnabled(false);
            mMap.setMyLocationEnabled(true);
            mMap.setOnMarkerClickListener(this);
            settings.setMyLocationButtonEnabled(false);
            mMap.setOnCameraChangeListener(getCameraChangeListener());
            mMap.setOnMapClickListener(this);
        }
    }

    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext(), this, this);
        }
    }

    /**
     * The returned listener ignores camera changes, so markers are not re-clustered when the zoom
     * changes.
     */
    public OnCameraChangeListener getCameraChangeListener() {
        return new OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        };
    }

    /**
     * Only the first fix centres the map and loads data; the next update after a non-null fix
     * removes the updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                if (!newLocation)
                    setUpMap(location);
                else
                    mLocationClient.removeLocationUpdates(this);
                if (location != null) {
                    newLocation = true;
                }
            }
        }
    }

    /**
     * Updates are requested only once the client is connected, which the connect call in onResume
     * leads to.
     */
    @Override
    public void onConnected(Bundle arg0) {
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }
    @Override
    public void onDisconnected() {

    }
    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    /**
     * Stores the fix for later queries, zooms to level 15 around it and loads both nearby
     * datasets; clearing mPullToRefresh makes the next feed load show the central spinner.
     */
    private void setUpMap(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        mLatParam = String.valueOf(lat);
        mLonParam = String.valueOf(lon);

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
        mPullToRefresh = false;
        getFriendsCheckins();
        getNearbyPlaces();
    }


    /**
     * Searches the recorded markers for the tapped one, using index 0 if none matches, and opens
     * the profile of the place of its cluster's first check-in. Returning false leaves the map's
     * default marker handling in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        int markerPosition = 0;
        for (int i = 0; i < mMarkerList.size(); i++) {
            if (mMarkerList.get(i).marker.equals(marker)) {
                markerPosition = i;
            }
        }
        ArrayList<ActivityCheckins> list = mMarkerList.get(
                markerPosition).cluster;
        ActivityCheckins checkin = list.get(0);
        Intent intent = new Intent(this, PlaceProfile.class);
        intent.putExtra("id", checkin.place
                .get("id"));
        startActivity(intent);
        return false;
    }


    @Override
    public void onMapClick(LatLng point) {
        Intent intent = new Intent(this, ActivityMapActivity.class);
        startActivity(intent);
    }

    // Clusters the nearby check-ins and places their markers on the map
    private void setMarkers() {
        // The marker list and the map's markers are cleared together so every recorded entry
        // refers to a marker still on the map.
        mMarkerList.clear();
        if (mMap != null) {
            mMap.clear();
        }
        // The copy is clustered at the current zoom cut to an int; each cluster gets one marker,
        // and mMarkerList is passed in because onMarkerClick later looks markers up there.
        ArrayList<ActivityCheckins> checkinsListCopy = new ArrayList<ActivityCheckins>(mListCheckins);
        ClusterUtils clusterUtils = new ClusterUtils(this, mDisplayMetrics);
        ArrayList<ArrayList<ActivityCheckins>> clusters = clusterUtils
                .activityClusters(checkinsListCopy, (int) mMap.getCameraPosition().zoom);
        for (int i = 0; i < clusters.size(); i++) {
            ArrayList<ActivityCheckins> cluster = clusters.get(i);
            clusterUtils.createActivitySingleMarker(mMap, cluster,
                    mMarkerList);
        }
    }

    /**
     * Shows the onboarding overlay once per logged-in user. A per-user preferences file named
     * after the stored email, such as shared_prefs/x.xml for email x, must already exist;
     * otherwise nothing happens.
     */
    private void showOnboarding() {
        SharedPreferences prefs = getSharedPreferences(
                "user_prefs", Context.MODE_PRIVATE);
        File f = new File("/data/data/" + getPackageName() + "/shared_prefs/" + prefs.getString("email", "") + ".xml");
        if (f.exists()) {
            SharedPreferences loggedUserPrefs = getSharedPreferences(prefs.getString("email", ""), Context.MODE_PRIVATE);
            boolean first = loggedUserPrefs.getBoolean("activity_f1rst", true);
            if (first) {
                final Dialog dialog = new Dialog(ActivityFeedActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.view_black_onboarding_activity);
                ImageView close = (ImageView) dialog.findViewById(R.id.closeButton);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                if (dialog != null) {
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }
            }
            // The flag is set to false whether or not the overlay was shown, and commit writes it
            // at once.
            SharedPreferences.Editor editor = loggedUserPrefs.edit();
            editor.putBoolean("activity_f1rst", false);
            editor.commit();
        }
    }

    /**
     * Hides the quick panel for the rest of this activity's life by setting isQuickClosed.
     */
    public void closeQuick(View view) {
        isQuickClosed = true;
        mLayoutQuick.setVisibility(View.GONE);
    }

    /**
     * Acts on the place loadQuickPlace stored in the name's tag; the follow image's selected state
     * mirrors whether the user follows it, so it decides between follow and unfollow.
     */
    public void followPlace(View view) {
        ExplorePlaces place = (ExplorePlaces) mPlaceName.getTag();
        if (mFollowImage.isSelected()) {
            unfollowThisPlace(place.id, view);
        } else {
            followThisPlace(place.id, view);
        }
    }

    /**
     * POSTs to the user's followings with the place id as a separate parameter; on success the
     * image is marked selected and the follow is tracked.
     */
    private void followThisPlace(String place_id, View view) {
        String[] followPlaceParams = new String[]{"https://api.checkin-app.example/v1/users/"
                + mUserID + "/followings?auth_token=" + userAuthToken, place_id};
        followPlaceTask = new POSTFollowPlaceTask() {
            @Override
            protected void onPostExecute(Boolean status) {
                followPlaceTask = null;
                if (status) {
                    ExplorePlaces place = (ExplorePlaces) mPlaceName.getTag();
                    mixpanelHandler.trackBusinessEvents("Follow", place.name, place.category.get("name"));
                    mFollowImage.setSelected(true);
                }
            }
        };
        followPlaceTask.execute(followPlaceParams);
    }

    /**
     * Sends a DELETE to the same followings address with place_id in the query; the image is
     * unselected only on success.
     */
    private void unfollowThisPlace(String place_id, View view) {
        String[] followPlaceParams = new String[]{"https://api.checkin-app.example/v1/users/"
                + mUserID + "/followings?auth_token=" + userAuthToken + "&place_id=" + place_id};
        unfollowPlaceTask = new DELETEFollowPlace() {
            @Override
            protected void onPostExecute(Boolean status) {
                unfollowPlaceTask = null;
                if (status) {
                    mFollowImage.setSelected(false);
                }
            }
        };
        unfollowPlaceTask.execute(followPlaceParams);
    }

    /**
     * Opens the review screen with the id, name, profile image and coordinates of the place in the
     * quick panel.
     */
    public void reviewPlace(View view) {
        ExplorePlaces place = (ExplorePlaces) mPlaceName.getTag();
        Intent intent = new Intent(this, WriteReviewActivity.class);
        intent.putExtra("id", place.id);
        intent.putExtra("name", place.name);
        intent.putExtra("image", place.avatar.get("profile"));
        intent.putExtra("latitude", place.placeLocation.get("lat"));
        intent.putExtra("longitude", place.placeLocation.get("lon"));
        startActivity(intent);
    }

    // Holding the quick check-in panel for QUICK_TIME ms checks in at the shown place
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Pressing starts a timer that sets progress to the elapsed time, so with 500 ms left
        // progress is 1500. On finish it checks in only if the bar is still visible, which
        // releasing or cancelling prevents by hiding it and stopping the timer. Returning true
        // keeps the later up and cancel events coming to this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mQuickProgress.setVisibility(View.VISIBLE);
                quickTimer = new CountDownTimer(QUICK_TIME, 1) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mQuickProgress.setProgress(QUICK_TIME
                                - (int) millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        if (mQuickProgress.getVisibility() == View.VISIBLE) {
                            quickCheckin();
                        }
                        quickTimer.cancel();
                        quickTimer = null;
                    }
                }.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (quickTimer != null) {
                    quickTimer.cancel();
                    quickTimer = null;
                }
                mQuickProgress.setProgress(0);
                mQuickProgress.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * Requests the 10 places nearest the stored coordinates. Success with places refreshes the
     * quick panel, and an empty result leaves it as it was; failure clears newLocation, so the
     * next location update received runs setUpMap again and retries.
     */
    private void getNearbyPlaces() {
        mGetPlaces = new GetExplorePlacesTask(this) {
            @Override
            protected void onPostExecute(ArrayList<ExplorePlaces> places) {
                super.onPostExecute(places);
                mGetPlaces = null;
                mPlacesList = new ArrayList<ExplorePlaces>();
                if (places != null) {
                    mPlacesList = places;
                    if (mPlacesList.size() != 0) {
                        loadQuickPlace();
                    }
                } else {
                    newLocation = false;
                }
            }

            @Override
            protected void onCancelled() {
                mGetPlaces = null;
            }
        };

        Uri.Builder uriBuilder = Uri.parse("http://api.checkin-app.example/v1/places/search")
                .buildUpon();
        uriBuilder.appendQueryParameter("limit", "10");
        uriBuilder.appendQueryParameter("lat", mLatParam);
        uriBuilder.appendQueryParameter("lon", mLonParam);
        uriBuilder.appendQueryParameter("sort", "distance");
        uriBuilder.appendQueryParameter("explore", "1");
        // The token is read fresh from preferences and sent only when present.
        SharedPreferences user_prefs = getSharedPreferences(
                "user_prefs", MODE_PRIVATE);
        String auth_token = user_prefs.getString("auth_token", null);
        if (auth_token != null) {
            uriBuilder.appendQueryParameter("auth_token", auth_token);
        }
        mGetPlaces.execute(uriBuilder.build().toString());
    }

    /**
     * Picks a random place from the last search, for example an index from 0 to 9 for 10 places,
     * shows it and stores it as the tag that follow, review and check-in read; with no places the
     * panel is hidden.
     */
    private void loadQuickPlace() {
        if (mPlacesList != null && mPlacesList.size() > 0) {
            int placesCount = mPlacesList.size();
            Random r = new Random();
            int randomPlaceNumber = r.nextInt(placesCount);
            if (randomPlaceNumber >= 0 && randomPlaceNumber < placesCount) {
                ExplorePlaces randomPlace = mPlacesList
                        .get(randomPlaceNumber);
                mPlaceName.setText("@" + randomPlace.name);
                mPlaceName.setTag(randomPlace);
                mFollowImage.setSelected(randomPlace.current_user_follows);
            }
            mLayoutQuick.setVisibility(View.VISIBLE);
        } else {
            mLayoutQuick.setVisibility(View.GONE);
        }
    }

    /**
     * Checks in at the place in the panel, sending the current hour with the request; a null
     * reward list means failure, and any other list, even an empty one, counts as success.
     */
    private void quickCheckin() {
        final ExplorePlaces place = (ExplorePlaces) mPlaceName.getTag();
        mCheckinTask = new CheckinTask(null) {
            @Override
            protected void onPostExecute(ArrayList<BadgesBadge> rewards) {
                mCheckinTask = null;
                mProgressBar.setVisibility(View.GONE);
                if (rewards != null) {
                    Toast.makeText(
                            ActivityFeedActivity.this,
                            getString(R.string.checkin_successful)
                                    + " " + place.name, Toast.LENGTH_SHORT)
                            .show();
                    mixpanelHandler.trackBusinessEvents("Check in", place.name, place.category.get("name"));
                    showBadgeCongrats(rewards);
                } else {
                    Toast.makeText(ActivityFeedActivity.this,
                            R.string.checkin_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        mProgressBar.setVisibility(View.VISIBLE);
        Uri.Builder uriBuilder = Uri.parse(
                "http://checkin-app.example/api/places/" + place.id
                        + "/checkins").buildUpon();
        uriBuilder.appendQueryParameter("auth_token", userAuthToken);
        String url = uriBuilder.build().toString();
        String hour = String.valueOf(StringUtils.currentHour());
        mCheckinTask.execute(new String[]{url, hour, "",
                String.valueOf(false)});
    }

    /**
     * Builds one congratulation dialog per reward, numbered from 1 to the count; for 2 rewards the
     * screens are 1 of 2 and 2 of 2, each shown as soon as it is built.
     */
    private void showBadgeCongrats(ArrayList<BadgesBadge> rewards) {
        CongratulationScreens congrats;
        for (int i = 0; i < rewards.size(); i++) {
            congrats = new CongratulationScreens(ActivityFeedActivity.this,
                    null, i + 1, rewards.size());
            final Dialog dialog = congrats.getBadgeCongrats(rewards
                    .get(i));
            dialog.show();
        }
    }
}
