/*
 * Shows places near the user as a list under a small map, fetching them from a places search
 * service and marking them on the map in clusters. getPlaces builds the query from the sort,
 * category, search text, place and open-now fields, and it runs one GetExplorePlacesTask at a
 * time. The result replaces the list adapter, redraws the markers and moves the camera. Location
 * callbacks, the filter dialog, the search screen's result and one-shot flags in MainActivity all
 * set those fields and then call getPlaces. cameraUpdateAction is shared between the code's own
 * camera moves and the camera listener, so that those moves do not start another fetch; with a
 * "checkin" extra the same screen is used to pick a place to check in at.
 */
package com.torlebex.f1rst.explore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.BrowseActivity;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.add_edit_business.AddBusiness;
import com.torlebex.f1rst.checkin.CheckinAtPlaceActivity;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.navigation.MainNavigation;
import com.torlebex.f1rst.navigation.MainNavigationConstants;
import com.torlebex.f1rst.onboarding.NewWhiteOnboardingActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetExplorePlacesTask;
import com.torlebex.f1rst.types.ExploreMarkerInfo;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.ClusterUtils;
import com.torlebex.f1rst.utils.LocationServicesUtils;
import com.torlebex.f1rst.utils.SwipeDetector;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

public class ExploreActivity extends BaseActivity implements APIConnectionConstants,
        MainNavigationConstants, UserConstants, GoogleMap.OnMyLocationChangeListener, LocationListener,
        android.location.LocationListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    /**
     * Zoom used both for the first move to the user's position and for centring on the first
     * result of a text or place search.
     */
    private static final int START_ZOOM_LEVEL = 17;

    private static final int REQUEST_CODE_SEARCH = 10;
    /**
     * Static, so it refers to the search bar of the most recently created instance of this screen.
     */
    public static EditText mExploreSearch;
    int _xDelta;
    private GoogleMap mMap;
    private ProgressBar mProgressBar;
    private Button mFilterButton;
    private ImageView mMenuImage;
    /**
     * These query fields are read by getPlaces and passed on by makeMapBig. Latitude and longitude
     * stay empty strings until a location is known, and getPlaces leaves them out of the query
     * while either one is empty.
     */
    private String mExploreSortParam = "popularity";
    private String mExploreLatParam = "";
    private String mExploreLonParam = "";
    private String mExploreLimitParam = "35";
    private String TRUE = "true";
    private String mSearchCategoriesParam = null;
    private String mExploreSearchWhatParam = null;
    private String mExploreSearchWhereParam = null;
    /**
     * Index of the highlighted sort row in the filter dialog, 0 to 3, kept in step with
     * mExploreSortParam: 0 popularity, 1 relevance, 2 distance, 3 rating.
     */
    private int mFilterPosition = 0;
    private boolean isOpenNowChecked = false;
    /**
     * ClusterUtils fills this list in pairs. onMarkerClick and noMarkersClicked treat each even
     * index as the marker shown in the reset state and the next odd index as its partner for the
     * same cluster, whose cluster list feeds the list view.
     */
    private ArrayList<ExploreMarkerInfo> mMarkerList;
    private ArrayList<ExplorePlaces> mPlacesList;

    /**
     * Non-null only while a fetch is running; getPlaces starts nothing while it is set, and
     * onPostExecute and onCancelled clear it.
     */
    private GetExplorePlacesTask getPlacesTask = null;
    private ExplorePlacesAdapter adapterAllPlaces;
    private ExplorePlacesAdapter adapterClusterPlaces;
    float historicX = Float.NaN, historicY = Float.NaN;
    int DELTAX = 100;
    float DELTAY = 0;
    int px = 0;
    private SwipeDetector swipeDetector;
    private ListView mExploreList;
    private DisplayMetrics mDisplayMetrics;
    private ViewGroup header;
    private ViewGroup footer;

    @Inject
    MixpanelHandlerInterface mixpanelHandler;

    /**
     * Starts at -1, which no camera zoom equals, so the first camera change always counts as a
     * zoom change.
     */
    private float previousZoomLevel = -1;

    private AdTechManager adTechManager;
    private Location myLocation;
    /**
     * Set to CAMERA_ANIMATE before the code moves the camera, so that the camera listener skips
     * fetching for that move; the listener sets it back to USER_ZOOM after every change.
     */
    private CameraUpdateAction cameraUpdateAction;
    /**
     * False until the first location fix arrives; only that fix centres the map and fetches
     * places.
     */
    private boolean newLocation = false;
    private LinearLayout layout;
    private Button crossButton;
    private LinearLayout layoutAds;
    /**
     * The saved state from onCreate, handed to every ExplorePlacesAdapter this screen creates.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        mBundle = savedInstanceState;

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        layout = (LinearLayout) findViewById(R.id.mainLayout);
        crossButton = (Button) findViewById(R.id.cross_button);
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties mainLayout; nothing in this class adds its children back.
                layout.removeAllViews();
            }
        });
        layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        adTechManager = new AdTechManager(this);

        //Lists
        mMarkerList = new ArrayList<>();
        mPlacesList = new ArrayList<>();

        TextView caption = (TextView) findViewById(R.id.navigationCaption);
        caption.setText(R.string.explore);

        //Main search bar
        mExploreSearch = (EditText) findViewById(R.id.searchEditText);
        mExploreSearch.setHint(R.string.explore_nearby);
        mExploreSearch.setHintTextColor(getResources().getColor(R.color.checkin_time_color));

        mExploreList = (ListView) findViewById(R.id.exploreList);
        mFilterButton = (Button) findViewById(R.id.filterBtn);
        mMenuImage = (ImageView) findViewById(R.id.menu_btn);

        //list header
        LayoutInflater inflater = getLayoutInflater();
        // The header and footer are added as non-selectable, so taps on them never reach the item
        // click listeners. Item positions count this header, and the click handlers read the place
        // from the row's tag instead of from the position.
        header = (ViewGroup) inflater.inflate(R.layout.view_map_header, mExploreList, false);
        mExploreList.addHeaderView(header, null, false);
        mExploreList.setAdapter(null);
        //list footer
        footer = (ViewGroup) inflater.inflate(R.layout.view_search_no_results, mExploreList, false);
        // Until results arrive the footer shows only the add-place layout; onPostExecute turns the
        // no-results text on when a fetch returns an empty list.
        footer.findViewById(R.id.text_no_results).setVisibility(View.GONE);
        footer.findViewById(R.id.layout_add_place).setVisibility(View.VISIBLE);
        mExploreList.addFooterView(footer, null, false);

        //Progressbar
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        //Map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMap can return null while the map is not ready; moveToMyLocation and setUpMapIfNeeded
        // check for that.
        mMap = mapFragment.getMap();
        MapsInitializer.initialize(getApplicationContext());

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The last GPS fix is preferred; the network provider's fix is used only if the GPS one is
        // missing and that provider is enabled.
        if (myLocation == null) {
            myLocation = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (myLocation == null) {
                if (locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    myLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }

        // With no fix, the query position stays empty and the first fix in onLocationChanged fills
        // it through setUpMap.
        if (myLocation != null) {
            mExploreLatParam = String.valueOf(myLocation.getLatitude());
            mExploreLonParam = String.valueOf(myLocation.getLongitude());
            adTechManager.updateGeoLocationForAdTech(myLocation);
        }

        mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The vertical threshold and px scale with screen density, the horizontal one does not: at
        // density 2.0, DELTAY is 60 pixels and px is 420.
        DELTAX = 30;
        DELTAY = (30 * mDisplayMetrics.density);
        px = (int) (210 * mDisplayMetrics.density);
        mExploreList.setSelector(android.R.color.transparent);
        // SwipeDetector watches the list's touches, and the item click handlers ask it whether the
        // gesture was a swipe.
        swipeDetector = new SwipeDetector(mDisplayMetrics);
        mExploreList.setOnTouchListener(swipeDetector);

        // In check-in mode, tapping a row picks a place to check in at. Otherwise the menu icon
        // either closes the screen ("nomenu" extra) or opens the navigation menu, and a row opens
        // the place profile.
        if (getIntent().hasExtra("checkin")) {
            initIfCheckin();
        } else {
            if (getIntent().hasExtra("nomenu")) {
                mMenuImage.setImageResource(R.drawable.arrow_left_icon);
                mMenuImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                mMenuImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ExploreActivity.this, MainNavigation.class);
                        i.putExtra("activity", "explore");
                        startActivity(i);


                    }
                });
            }

            mExploreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
                    // A swipe shows the swipe onboarding instead of opening the row.
                    // showOnTouchOnboarding returns true when it shows its dialog, so the first
                    // tap for a user only shows that dialog and the profile opens on later taps.
                    if (swipeDetector.swipeDetected()) {
                        showSwipeOnboarding();
                    } else {
                        if (!showOnTouchOnboarding()) {
                            ExplorePlaces place = (ExplorePlaces) view.getTag(R.id.explore_list_layout);

                            Intent intent = new Intent(ExploreActivity.this, PlaceProfile.class);
                            intent.putExtra("id", place.id);
                            intent.putExtra("place", place);
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        mFilterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ExploreActivity.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.view_filter_title, null);
                TextView title = (TextView) view.findViewById(R.id.filterText);
                title.setText(R.string.explore_filter_title);
                builder.setCustomTitle(view);
                builder.setCancelable(true);
                FilterArrayAdapter adapter = new FilterArrayAdapter(
                        ExploreActivity.this,
                        R.layout.view_filter_item,
                        getResources().getStringArray(
                                R.array.explore_filter_array),
                        mFilterPosition, isOpenNowChecked);
                builder.setAdapter(adapter,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Row 4 is the open-now switch, not a sort order, so it flips
                                // isOpenNowChecked and leaves the highlighted sort row as it was.
                                // For example, tapping row 4 twice turns open-now on and then off,
                                // with a fetch after each tap.
                                if (which != 4) {
                                    mFilterPosition = which;
                                }
                                switch (which) {
                                    case 0:
                                        mExploreSortParam = "popularity";
                                        break;
                                    case 1:
                                        mExploreSortParam = "relevance";
                                        break;
                                    case 2:
                                        mExploreSortParam = "distance";
                                        break;
                                    case 3:
                                        mExploreSortParam = "reviews_average_rating";
                                        break;
                                    case 4:
                                        isOpenNowChecked = !isOpenNowChecked;
                                        break;
                                }
                                // Every choice asks for a new fetch, but the call does nothing
                                // while an earlier fetch is still running.
                                getPlaces();
                            }
                        });

                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        AlertDialog locationDialog = LocationServicesUtils.getLocationServicesDialog(this);
        if (locationDialog != null) {
            locationDialog.show();
        }

        mExploreList.setSmoothScrollbarEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ads load on every resume and stop again in onPause.
        adTechManager.load();

        if (adapterAllPlaces != null) {
            adapterAllPlaces.notifyDataSetChanged();
        }

        if (adapterClusterPlaces != null) {
            adapterClusterPlaces.notifyDataSetChanged();
        }

        // The MainActivity flags are one-shot requests from other screens. Tracking and the in-app
        // notification run only on a plain visit, with none of them set and outside check-in mode,
        // and the notification also needs a stored user id.
        if (!getIntent().hasExtra("checkin") && !MainActivity.browseSearch && !MainActivity.navigationSearch && !MainActivity.activitySearch && !MainActivity.browseInit) {
            SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
            String sId = prefs.getString("id", null);
            if (sId != null) {
                mixpanelHandler.showInAppNotification(this);
            }
            mixpanelHandler.trackGenericEvents("Explore", null, null);

        }


        // Each flag below is cleared as soon as it is handled, so one request acts on one resume
        // only.
        if (MainActivity.activitySearch) {

            mExploreSearch.performClick();
            MainActivity.activitySearch = false;
        }


        if (MainActivity.browseInit) {
            MainActivity.browseInit = false;

            Intent intent = new Intent(ExploreActivity.this, BrowseActivity.class);
            startActivity(intent);
        }


        // A category chosen in browse replaces any text or place search. The category id then
        // stays in mSearchCategoriesParam for later fetches until the search screen returns
        // another one.
        if (MainActivity.browseSearch) {
            MainActivity.browseSearch = false;
            mSearchCategoriesParam = MainActivity.categoryId;
            mExploreSearchWhatParam = null;
            mExploreSearchWhereParam = null;
            mExploreSearch.setText("");

            getPlaces();

        }

        // A search term from navigation sets only the what part and keeps the current place and
        // category.
        if (MainActivity.navigationSearch) {
            MainActivity.navigationSearch = false;
            mExploreSearch.setText(MainActivity.navSearchTerm);
            mExploreSearchWhatParam = MainActivity.navSearchTerm;
            getPlaces();
        }


        // Runs on every resume and reapplies the map settings and listeners each time.
        setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        adTechManager.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling leads AsyncTask to call onCancelled, which clears the task and hides the
        // progress bar.
        if (getPlacesTask != null) {
            getPlacesTask.cancel(true);
        }

        adTechManager.disableLocationReporting();
        removeLocationUpdates(adapterAllPlaces);
        removeLocationUpdates(adapterClusterPlaces);
    }

    /**
     * A places adapter takes location updates from its creation on; they end when it is replaced
     * or the screen closes.
     */
    private void removeLocationUpdates(ExplorePlacesAdapter adapter) {
        if (adapter != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(adapter);
        }
    }

    private void initIfCheckin() {
        //Change filter & Search hint
        mExploreSortParam = "distance";
        mFilterPosition = 2;

        TextView caption = (TextView) findViewById(R.id.navigationCaption);
        caption.setText(R.string.check_in);

        findViewById(R.id.separator).setVisibility(View.GONE);
        findViewById(R.id.filterBtn).setVisibility(View.GONE);
        EditText searchBar = (EditText) findViewById(R.id.searchEditText);
        searchBar.setHint(R.string.search_places);

        // Change menu image
        mMenuImage.setImageResource(R.drawable.white_cross_icon);

        // Create OnClickListener of menu icon
        mMenuImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        // Create checkin at place on search result
        mExploreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
                if (swipeDetector.swipeDetected()) {

                    showSwipeOnboarding();
                } else {
                    ExplorePlaces place = (ExplorePlaces) view.getTag(R.id.explore_list_layout);

                    // Runs the menu icon's listener, which finishes this screen, so the check-in
                    // screen takes its place and pressing back does not return here.
                    mMenuImage.performClick();

                    Intent intent = new Intent(ExploreActivity.this,
                            CheckinAtPlaceActivity.class);
                    intent.putExtra("id", place.id);
                    intent.putExtra("name", place.name);
                    intent.putExtra("latitude", place.placeLocation.get("lat"));
                    intent.putExtra("longitude", place.placeLocation.get("lon"));
                    intent.putExtra("image", place.avatar.get("profile"));
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * Centres the camera on the map's own location fix, which also becomes myLocation, or else on
     * the last stored fix. It does nothing if neither exists or the my-location layer is off.
     * CAMERA_ANIMATE keeps the camera change this move causes from starting another fetch.
     */
    private void moveToMyLocation() {
        if (mMap != null && mMap.isMyLocationEnabled()) {
            Location location = mMap.getMyLocation();
            if (location != null) {
                myLocation = location;
                CameraUpdate cu = CameraUpdateFactory.newLatLng(new LatLng(location
                        .getLatitude(), location.getLongitude()));
                mMap.animateCamera(cu);
                cameraUpdateAction = CameraUpdateAction.CAMERA_ANIMATE;
            } else {
                if (myLocation != null) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLng(new LatLng(myLocation
                            .getLatitude(), myLocation.getLongitude()));
                    mMap.animateCamera(cu);
                    cameraUpdateAction = CameraUpdateAction.CAMERA_ANIMATE;
                }
            }
        }
    }

    private void setUpMapIfNeeded() {

        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            UiSettings uiSettings = mMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            // With all gestures off, the small map cannot be panned or zoomed by hand; a tap goes
            // to onMapClick, which opens the full map.
            uiSettings.setAllGesturesEnabled(false);
            // The my-location layer is what moveToMyLocation reads and what feeds
            // onMyLocationChange.
            mMap.setMyLocationEnabled(true);
            mMap.setOnMarkerClickListener(this);
            uiSettings.setMyLocationButtonEnabled(false);
            mMap.setOnCameraChangeListener(getCameraChangeListener());
            mMap.setOnMapClickListener(this);
            mMap.setOnMyLocationChangeListener(this);
        }
    }

    /**
     * Great-circle distance in meters by the haversine formula. For example, two points on the
     * equator one degree of longitude apart give dLon ≈ 0.017453 rad, a ≈ 7.615e-5 and c ≈
     * 0.017453, so the result is about 111,100 m.
     */
    public static double distance(LatLng StartP, LatLng EndP) {
        double lat1 = StartP.latitude;
        double lat2 = EndP.latitude;
        double lon1 = StartP.longitude;
        double lon2 = EndP.longitude;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.asin(Math.sqrt(a));
        // Earth radius in meters
        return 6.366E06 * c;
    }

    public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // A fetch starts only if the change was not marked as the code's own move and the
                // zoom differs from the last one seen. For example, after moveToMyLocation sets
                // CAMERA_ANIMATE, the next change fetches nothing and then resets the flag.
                if (cameraUpdateAction != CameraUpdateAction.CAMERA_ANIMATE
                        && previousZoomLevel != position.zoom) {
                    float results[] = new float[1];
                    Location.distanceBetween(
                            mMap.getProjection().getVisibleRegion().farLeft.latitude,
                            mMap.getProjection().getVisibleRegion().farLeft.longitude,
                            mMap.getProjection().getVisibleRegion().farRight.latitude,
                            mMap.getProjection().getVisibleRegion().farRight.longitude,
                            results);

                    cameraUpdateAction = CameraUpdateAction.USER_ZOOM;
                    getPlaces();
                }

                // Reset after every change, so only one change after a code-made move is skipped;
                // the zoom is kept for the next comparison.
                cameraUpdateAction = CameraUpdateAction.USER_ZOOM;
                previousZoomLevel = position.zoom;
            }
        };

    }

    /**
     * One method serves both location listener interfaces and onMyLocationChange. Only the first
     * fix centres the map and fetches places, while every fix updates myLocation and the ad
     * location.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (!newLocation) {
            cameraUpdateAction = CameraUpdateAction.CAMERA_ANIMATE;
            setUpMap(location);
        }
        myLocation = location;
        newLocation = true;
        adTechManager.updateGeoLocationForAdTech(myLocation);

    }

    @Override
    public void onMyLocationChange(Location location) {
        onLocationChanged(location);
    }


    /**
     * The query position is taken from this fix only if onCreate found no last-known location.
     * Places are then fetched and the camera animates to the fix at START_ZOOM_LEVEL over 200 ms.
     */
    private void setUpMap(Location location) {

        if (location != null) {

            double lat = location.getLatitude();
            double lon = location.getLongitude();

            if (mExploreLatParam.equals("")) {
                mExploreLatParam = String.valueOf(lat);
                mExploreLonParam = String.valueOf(lon);
            }

            getPlaces();

            mMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lat, lon),
                            START_ZOOM_LEVEL), 200,
                    new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            // Sets the flag again when the animation ends, so a camera change
                            // reported after it is skipped too.
                            cameraUpdateAction = CameraUpdateAction.CAMERA_ANIMATE;
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        }

    }

    /**
     * Hands the whole current query to ExploreMapActivity, so the big map starts from the same
     * search. isOpenNowChecked goes as a boolean and the rest as strings, some of which may be
     * null.
     */
    private void makeMapBig() {
        Intent intent = new Intent(this, ExploreMapActivity.class);
        intent.putExtra("limit", mExploreLimitParam);
        intent.putExtra("category_id", mSearchCategoriesParam);
        intent.putExtra("what", mExploreSearchWhatParam);
        intent.putExtra("where", mExploreSearchWhereParam);
        intent.putExtra("latitude", mExploreLatParam);
        intent.putExtra("longitude", mExploreLonParam);
        intent.putExtra("filter", mExploreSortParam);
        intent.putExtra("open", isOpenNowChecked);
        startActivity(intent);
    }

    @Override
    public void onMapClick(LatLng point) {
        // The onboarding result is ignored here, so the full map opens even on the first tap.
        showOnTouchOnboarding();
        makeMapBig();
    }

    /**
     * Rebuilds all markers from mPlacesList: old markers are cleared, places are grouped for the
     * current zoom cut to a whole number, and each group becomes a single or a cluster marker. It
     * expects mMap to be set.
     */
    private void setMarkers() {
        mMarkerList.clear();
        mMap.clear();
        // Clustering gets a copy, so nothing exploreClusters does to its list touches mPlacesList,
        // which backs adapterAllPlaces.
        ArrayList<ExplorePlaces> copyListOfPlaces =
                new ArrayList<>(mPlacesList);

        ClusterUtils clusterUtils = new ClusterUtils(ExploreActivity.this, mDisplayMetrics);
        ArrayList<ArrayList<ExplorePlaces>> clusters =
                clusterUtils.exploreClusters(copyListOfPlaces,
                        (int) mMap.getCameraPosition().zoom,
                        mExploreSortParam.contains("distance"));

        for (int j = 0; j < clusters.size(); j++) {
            ArrayList<ExplorePlaces> cluster = clusters.get(j);
            if (cluster.size() == 1) {
                clusterUtils.createExploreSingleMarker(mMap, cluster, mMarkerList);
            } else {
                clusterUtils.createExploreClusterMarker(mMap, cluster, mMarkerList);
            }
        }
    }

    /**
     * Resets every pair, showing the even marker and hiding its odd partner. The loop moves two
     * steps each round, one from the i++ in the body and one from the loop, so it expects
     * mMarkerList to hold an even number of entries.
     */
    private void noMarkersClicked() {
        for (int i = 0; i < mMarkerList.size(); i++) {
            mMarkerList.get(i).marker.setVisible(true);
            mMarkerList.get(i + 1).marker.setVisible(false);
            i++;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // If no entry matches, position stays 0 and the first pair is used. For example, clicking
        // the marker at index 4 shows index 5 and lists that cluster's places; clicking index 5
        // then shows index 4 again and restores the full list.
        int position = 0;
        for (int i = 0; i < mMarkerList.size(); i++) {
            if (mMarkerList.get(i).marker.equals(marker)) {
                position = i;
            }
        }

        if (position % 2 == 0) {

            noMarkersClicked();
            marker.setVisible(false);
            mMarkerList.get(position + 1).marker.setVisible(true);

            ArrayList<ExplorePlaces> list = mMarkerList.get(position + 1).cluster;

            // The previous cluster adapter stops getting location updates before the new one
            // replaces it.
            removeLocationUpdates(adapterClusterPlaces);
            adapterClusterPlaces = new ExplorePlacesAdapter(
                    ExploreActivity.this, ExploreActivity.this, list, mBundle);
            mExploreList.setAdapter(adapterClusterPlaces);

        } else {
            marker.setVisible(false);
            mMarkerList.get(position - 1).marker.setVisible(true);
            mExploreList.setAdapter(adapterAllPlaces);
        }

        // Returning true consumes the click, so the map does not run its default marker handling.
        return true;
    }

    /**
     * Starts a fetch only when none is running. A call made during a fetch is dropped, not queued,
     * so field changes made by that caller take effect only with the next fetch.
     */
    private void getPlaces() {
        if (getPlacesTask == null) {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            getPlacesTask = new GetExplorePlacesTask(ExploreActivity.this) {
                @Override
                protected void onPostExecute(ArrayList<ExplorePlaces> result) {
                    super.onPostExecute(result);

                    // The task is cleared first so that later calls can start a new one.
                    getPlacesTask = null;
                    mPlacesList = new ArrayList<>();

                    if (result != null) {
                        mPlacesList = result;
                        if (mPlacesList.size() == 0) {
                            footer.findViewById(R.id.text_no_results).setVisibility(View.VISIBLE);
                            footer.findViewById(R.id.layout_add_place).setVisibility(View.VISIBLE);
                        } else {
                            footer.findViewById(R.id.text_no_results).setVisibility(View.GONE);
                            footer.findViewById(R.id.layout_add_place).setVisibility(View.VISIBLE);
                        }
                        footer.setVisibility(View.VISIBLE);
                        // The old adapter's location updates end before the new adapter takes
                        // over.
                        removeLocationUpdates(adapterAllPlaces);
                        adapterAllPlaces = new ExplorePlacesAdapter(ExploreActivity.this, ExploreActivity.this, mPlacesList, mBundle);
                        mExploreList.setAdapter(adapterAllPlaces);
                        // Markers are redrawn from the same list the new adapter shows.
                        setMarkers();

                        mProgressBar.setVisibility(View.GONE);

                        // When there are results and a text or place search is set, the camera
                        // centres on the first result at START_ZOOM_LEVEL. In every other case,
                        // including an empty result, it returns to the user's location.
                        if (mPlacesList.size() > 0) {
                            if (mExploreSearchWhatParam == null && mExploreSearchWhereParam == null) {
                                moveToMyLocation();
                            } else {
                                double lat = mPlacesList.get(0).placeLocation.get("lat");
                                double lon = mPlacesList.get(0).placeLocation.get("lon");
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), START_ZOOM_LEVEL));
                            }
                        } else {
                            moveToMyLocation();
                        }

                        // The start onboarding opens after every successful fetch while
                        // MainActivity.f1rst is set.
                        if (MainActivity.f1rst) {
                            showStartOnboarding();
                        }
                    } else {
                        // A null result means the request failed. The progress bar is hidden, and a
                        // later search, filter or location change starts a new request.
                        mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                protected void onCancelled() {
                    getPlacesTask = null;
                    mProgressBar.setVisibility(View.GONE);
                }
            };

            Uri.Builder builder = Uri.parse("https://api.places-app.example/v1/places/search").buildUpon();
            builder.appendQueryParameter("limit", mExploreLimitParam);
            if (mSearchCategoriesParam != null) {
                builder.appendQueryParameter("category_ids[]", mSearchCategoriesParam);
            }
            if (mExploreSearchWhatParam != null) {
                builder.appendQueryParameter("q", mExploreSearchWhatParam);
            }
            // A place search replaces the coordinates: lat and lon are sent only when there is no
            // "where" and both of them are known.
            if (mExploreSearchWhereParam != null) {
                builder.appendQueryParameter("l", mExploreSearchWhereParam);
            } else {
                if (!mExploreLatParam.equals("") && !mExploreLonParam.equals("")) {
                    builder.appendQueryParameter("lat", mExploreLatParam);
                    builder.appendQueryParameter("lon", mExploreLonParam);
                }
            }
            builder.appendQueryParameter("sort", mExploreSortParam);

            // open_at is the current time in whole seconds; for example, 1,234,567 ms becomes
            // 1234.
            if (isOpenNowChecked) {
                builder.appendQueryParameter(
                        "open_at", String.valueOf(
                                Calendar.getInstance().getTimeInMillis() / 1000)
                );
            }

            builder.appendQueryParameter("explore", "1");

            SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
            String auth_token = prefs.getString("auth_token", null);

            // With a stored auth token the request also asks to include friends; without one,
            // neither parameter is sent.
            if (auth_token != null) {
                builder.appendQueryParameter("auth_token", auth_token);
                builder.appendQueryParameter("include_friends", TRUE);
            }

            String urlString = builder.build().toString();
            getPlacesTask.execute(new String[]{urlString});
        }
    }

    public void onAddPlaceClick(View view) {
        Intent i = new Intent(this, AddBusiness.class);
        startActivity(i);
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onStart() {
        super.onStart();

        // The listener is set on every start and reads what and where when the bar is clicked, so
        // the search screen opens with the current terms.
        mExploreSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExploreActivity.this,
                        ExploreSearchActivity.class);

                if (mExploreSearchWhatParam != null) {
                    intent.putExtra("what", mExploreSearchWhatParam);
                }
                if (mExploreSearchWhereParam != null) {
                    intent.putExtra("where", mExploreSearchWhereParam);
                }
                startActivityForResult(intent, REQUEST_CODE_SEARCH);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_SEARCH) {
            // Only RESULT_OK changes the query, and any other result keeps the previous search.
            // Every accepted result starts a fetch, and the category is replaced only when one is
            // returned.
            if (resultCode == Activity.RESULT_OK) {
                // A category chosen among the suggestions comes back without what/where.
                if (data.hasExtra("category_id")) {
                    mSearchCategoriesParam = BrowseActivity.categoryIdFromData(data);
                }
                // A text term switches the sort to relevance (row 1). No term clears the text and
                // goes back to popularity (row 0), whatever sort the filter had set.
                if (data.hasExtra("what")) {

                    String what = data.getStringExtra("what");
                    mExploreSearch.setText(what);
                    mExploreSearchWhatParam = what;
                    mExploreSortParam = "relevance";
                    mFilterPosition = 1;

                } else {
                    mExploreSearchWhatParam = null;
                    mExploreSortParam = "popularity";
                    mFilterPosition = 0;
                    mExploreSearch.setText("");
                }

                // A place term sets CAMERA_ANIMATE so the next camera change does not fetch again;
                // the limit is 35 either way.
                if (data.hasExtra("where")) {

                    String where = data.getStringExtra("where");
                    mExploreSearchWhereParam = where;
                    cameraUpdateAction = CameraUpdateAction.CAMERA_ANIMATE;
                    mExploreLimitParam = "35";

                } else {
                    mExploreSearchWhereParam = null;
                    mExploreLimitParam = "35";
                }
                getPlaces();

            }
        }
    }

    private void showStartOnboarding() {
        Intent intent = new Intent(this, NewWhiteOnboardingActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the actions onboarding once per user. It needs a preferences file named after the
     * stored email in the app's shared_prefs folder, and after checking it stores the flag as
     * false, so later calls show nothing. Without that file nothing is shown or stored.
     */
    private void showSwipeOnboarding() {
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        File f = new File("/data/data/" + getPackageName() + "/" + "shared_prefs"
                + "/" + prefs.getString("email", "") + ".xml");
        if (f.exists()) {
            SharedPreferences loggedUserPrefs = getSharedPreferences(
                    prefs.getString("email", ""),
                    Context.MODE_PRIVATE);

            boolean first = loggedUserPrefs.getBoolean("actions_f1rst", true);
            if (first) {
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.view_black_onboarding_actions);
                final ImageView close = (ImageView) dialog.findViewById(R.id.closeButton);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
            SharedPreferences.Editor editor = loggedUserPrefs.edit();
            editor.putBoolean("actions_f1rst", false);
            editor.commit();
        }
    }

    /**
     * Follows the same one-time pattern for the explore onboarding. It returns true only when the
     * dialog was just shown, and the row click handler then skips opening the profile for that
     * tap.
     */
    private boolean showOnTouchOnboarding() {
        SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
        File f = new File("/data/data/" + getPackageName() + "/" + "shared_prefs"
                + "/" + prefs.getString("email", "") + ".xml");
        boolean first = false;
        if (f.exists()) {
            SharedPreferences loggedUserPrefs = getSharedPreferences(
                    prefs.getString("email", ""),
                    Context.MODE_PRIVATE);

            first = loggedUserPrefs.getBoolean("explore_f1rst", true);
            if (first) {
                final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                dialog.setContentView(R.layout.view_black_onboarding_explore);
                final ImageView close = (ImageView) dialog.findViewById(R.id.closeButton);
                close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
            SharedPreferences.Editor editor = loggedUserPrefs.edit();
            editor.putBoolean("explore_f1rst", false);
            editor.commit();
        }
        return first;

    }

    /**
     * USER_ZOOM lets the next camera change fetch places; CAMERA_ANIMATE marks a move made by the
     * code, which the camera listener skips once.
     */
    private enum CameraUpdateAction {
        USER_ZOOM,
        CAMERA_ANIMATE
    }

    enum Direction {LEFT, RIGHT}

    /**
     * Provider state changes from the platform location listener are ignored; only
     * onLocationChanged acts on location.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
