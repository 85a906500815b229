/*
 * Shows a map centred on the user and draws clustered markers for activity check-ins near them.
 * onCreate wires up the map fragment, reads the saved auth token and shows the location-services
 * dialog when the utility returns one. onResume configures the map and connects a Play Services
 * LocationClient, whose onConnected callback asks for high-accuracy updates. The first fix moves
 * the camera to zoom 15 and stops updates; until a load has succeeded it also starts
 * GetActivityCheckinsTask, whose onPostExecute stores the result and redraws markers through
 * ClusterUtils. onPause disconnects the client, and onDestroy cancels any fetch still running.
 */
package com.torlebex.f1rst.activity;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetActivityCheckinsTask;
import com.torlebex.f1rst.types.ActivityCheckins;
import com.torlebex.f1rst.types.ActivityMarkerInfo;
import com.torlebex.f1rst.utils.ClusterUtils;
import com.torlebex.f1rst.utils.LocationServicesUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Class for the map from the activity screen
 */
public class ActivityMapActivity extends BaseActivity implements APIConnectionConstants,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private GoogleMap mMap; //Reference to the map
    private ArrayList<ActivityCheckins> mListCheckins; //List which will contains the activity checkins around me
    private ArrayList<ActivityMarkerInfo> mMarkerList; //Marker list
    private String mUserAuthToken; //Users auth token
    private DisplayMetrics mDisplayMetrics; //Display metrics
    private LocationClient mLocationClient; //Location client
    /**
     * Set only when a task returns a non-null list. While it is false, the first fix of each new
     * connection starts another fetch, so a failed load is retried on the next resume.
     */
    private boolean isScreenLoaded = false; //Boolean flag if the screen is loaded

    /**
     * Non-null only while a fetch is in flight; onPostExecute clears it and onDestroy cancels it.
     */
    private GetActivityCheckinsTask mGetActivityCheckinsTask = null; //The task used to get the checkins around me

    /**
     * Shared by every connection. Updates are removed after the first fix, so the interval matters
     * only until that fix arrives.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000)         // 5 seconds
            .setFastestInterval(16)    // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    private ImageButton mMapLocationBtn; //Map location button
    private ProgressBar mProgress; //Progress bar used for showing and hiding the loader

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        // The layout activity_google_map must contain a SupportMapFragment with id map for this
        // cast to succeed.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mMap = mapFragment.getMap();
        mMarkerList = new ArrayList<ActivityMarkerInfo>();
        mListCheckins = new ArrayList<ActivityCheckins>();
        // The token is read from the private "user_prefs" file under "auth_token" and is null when
        // absent. It is later sent as the auth_token query parameter.
        mUserAuthToken = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("auth_token", null);
        mDisplayMetrics = new DisplayMetrics();
        // Screen metrics are captured once here and handed to ClusterUtils on every marker pass.
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mMapLocationBtn = (ImageButton) findViewById(R.id.mapMyLocation);
        mMapLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button checks location services again first; the camera move below runs
                // whether or not a dialog appears.
                AlertDialog dialog = LocationServicesUtils.getLocationServicesDialog(ActivityMapActivity.this);
                if (dialog != null) {
                    dialog.show();
                }

                // The map's own location moves the camera; without it, the last known network fix,
                // else the last known GPS fix, is used instead.
                Location myLocation = mMap.getMyLocation();
                // Fallback order is the network fix if that provider is enabled, then the last GPS
                // fix; if both are null the click does nothing. Example: the map has no fix,
                // network is disabled and GPS has a cached fix, so the camera moves to that GPS
                // point at zoom 15.
                if (myLocation == null) {
                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    Location locationNetwork = null;
                    if (locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationNetwork = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (locationNetwork == null) {
                        Location locationGPS = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (locationGPS == null) {
                            return;
                        }
                        locationNetwork = locationGPS;
                    }
                    myLocation = locationNetwork;
                }
                if (myLocation != null) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(myLocation.getLatitude(),
                                    myLocation.getLongitude()), 15));
                }

            }
        });
        mProgress = (ProgressBar) findViewById(R.id.progress);
        // This is the same prompt the button shows, shown here once per creation when the utility
        // returns a dialog.
        AlertDialog dialog = LocationServicesUtils.getLocationServicesDialog(this);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client must be created before connect() is called on the next line.
        setUpMapIfNeeded();
        setUpLocationClientIfNeeded();
        // Connecting on every resume restarts updates through onConnected, so the camera recentres
        // each time the screen comes back.
        mLocationClient.connect();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            // Disconnecting ends the updates requested in onConnected; onResume reconnects.
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mGetActivityCheckinsTask != null) {
            // Passing true allows the fetch in progress to be interrupted.
            mGetActivityCheckinsTask.cancel(true);
        }
    }

    /**
     * init the task for loading the checkins around the lat and lon
     *
     * @param lat the user's latitude
     * @param lon the user's longitude
     */
    private void getFriendsCheckins(double lat, double lon) {
        //we create a new task for getting the activity checkins
        mGetActivityCheckinsTask = new GetActivityCheckinsTask() {
            @Override
            protected void onPostExecute(ArrayList<ActivityCheckins> activityCheckins) {
                // Cleared first so the activity no longer treats a fetch as in flight. A null
                // result leaves isScreenLoaded false and the existing markers untouched.
                mGetActivityCheckinsTask = null;

                mProgress.setVisibility(View.INVISIBLE);
                if (activityCheckins != null) {
                    mListCheckins = activityCheckins;
                    setMarkers();
                    isScreenLoaded = true;
                }
            }
        };

        //create the uri
        Uri.Builder uriBuilder = Uri.parse("https://api.sample.example/v1/activities/nearby/checkins").buildUpon();
        // The query carries lat, lon and the token; for example, lat 48.85 and lon 2.35 become
        // lat=48.85&lon=2.35.
        uriBuilder.appendQueryParameter("lat", String.valueOf(lat));
        uriBuilder.appendQueryParameter("lon", String.valueOf(lon));
        uriBuilder.appendQueryParameter("auth_token", mUserAuthToken);

        mProgress.setVisibility(View.VISIBLE);

        //add the uri to the task and execute it
        mGetActivityCheckinsTask.execute(uriBuilder.build().toString());
    }

    /**
     * Has the View-argument signature that an android:onClick handler in a layout needs, and
     * closes the screen.
     */
    public void finish(View view){
        finish();
    }

    /**
     * Initialize the map
     */
    private void setUpMapIfNeeded() {
        // Configures the map only when the fragment supplied one. The built-in my-location button
        // is hidden and mapMyLocation takes its place, while the location layer stays on.
        if (mMap != null) {

            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            UiSettings uiSettings = mMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setScrollGesturesEnabled(true);
            mMap.setMyLocationEnabled(true);
            uiSettings.setMyLocationButtonEnabled(false);
        }
    }

    /**
     * init location client if the location client is not initialized yet
     */
    private void setUpLocationClientIfNeeded() {
        // Created once and reused across resumes; this activity serves as both its connection
        // listener and its failure listener.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(
                    getApplicationContext(),
                    this,  // ConnectionCallbacks
                    this); // OnConnectionFailedListener
        }
    }

    /**
     * On location change method
     *
     * @param location the newer location obj
     */
    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive while the client is not connected are ignored.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            setUpMap(location);
        }
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        // Updates go to onLocationChanged until setUpMap removes them after the first fix.
        mLocationClient.requestLocationUpdates(REQUEST, this);
    }

    @Override
    public void onDisconnected() {
        // Do nothing
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Do nothing
    }

    /**
     * Update the map
     *
     * @param location the newer location obj
     */
    private void setUpMap(Location location) {

        double lat = location.getLatitude();
        double lon = location.getLongitude();
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));

        // Removing updates here limits each connection to one camera move and at most one fetch.
        mLocationClient.removeLocationUpdates(this);
        if (isScreenLoaded == false) {
            getFriendsCheckins(lat, lon);
        }
    }

    /**
     * add the markers on the map
     */
    private void setMarkers() {
        // Both the marker list and the map are cleared before redrawing, so each call replaces the
        // markers instead of adding to them.
        mMarkerList.clear();
        mMap.clear();
        // Clustering works on a copy, so mListCheckins stays the list the task returned.
        ArrayList<ActivityCheckins> checkinsListCopy = new ArrayList<ActivityCheckins>(mListCheckins);
        ClusterUtils clusterUtils = new ClusterUtils(this, mDisplayMetrics);
        // The zoom is truncated to an int before clustering; for example, 15.7 becomes 15.
        ArrayList<ArrayList<ActivityCheckins>> listClusters = clusterUtils.activityClusters(checkinsListCopy, (int) mMap.getCameraPosition().zoom);
        for (int i = 0; i < listClusters.size(); i++) {
            ArrayList<ActivityCheckins> listItems = listClusters.get(i);
            // Each cluster is passed with mMap and mMarkerList to ClusterUtils to be drawn.
            clusterUtils.createActivitySingleMarker(mMap, listItems, mMarkerList);
        }
    }
}
