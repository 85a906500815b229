/*
 * Shows a map of places that match search filters from the starting intent, or that lie near the
 * user, with places grouped into clustered markers. On resume a location client connects and
 * requests high-accuracy updates. The first fix stores its coordinates, centers the map at zoom
 * 15, stops the updates and, until a load has succeeded, requests places. Requests run one at a
 * time in a background task whose result replaces the place list and redraws the markers, and each
 * later change of zoom starts another request. Tapping a marker opens the profile of the first
 * place in its cluster.
 */
package com.torlebex.f1rst.explore;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetExplorePlacesTask;
import com.torlebex.f1rst.types.ExploreMarkerInfo;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.ClusterUtils;
import com.torlebex.f1rst.utils.LocationServicesUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Calendar;

public class ExploreMapActivity extends BaseActivity implements APIConnectionConstants,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener, GoogleMap.OnMarkerClickListener {

	/**
	 * Created once in onResume, connected there and disconnected in onPause, so location updates
	 * only arrive while the activity is in the foreground.
	 */
	private LocationClient mLocationClient;
	private GoogleMap mMap;

	private ImageButton mMapLocationBtn;
	private ProgressBar mProgress;

	/**
	 * Filled by setMarkers with one entry per drawn marker; onMarkerClick searches it to find
	 * which cluster a tapped marker stands for.
	 */
	private ArrayList<ExploreMarkerInfo> mMarkerList;
	private ArrayList<ExplorePlaces> mListPlaces;
	/**
	 * Non-null only while a request is in flight; getPlaces uses this to allow a single request at
	 * a time, and the task's own callbacks reset it.
	 */
	private GetExplorePlacesTask getPlacesTask = null;

	private DisplayMetrics mDisplayMetrics;
	/**
	 * Shared by every instance: updates every 5 seconds at high accuracy, with a fastest interval
	 * of 16 ms. Updates are removed after the first fix in setUpMap.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000) // 5 seconds
			.setFastestInterval(16)
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	/**
	 * Set only after a non-null response, so location fixes keep triggering a request until one
	 * load has succeeded.
	 */
	private boolean isScreenLoaded = false;
	/**
	 * These defaults are used when the intent has no "limit" extra; empty lat/lon strings mean no
	 * coordinates are sent unless a location fix fills them.
	 */
	private String mSortParam = "popularity";
	private String mLatParam = "";
	private String mLonParam = "";
	private String mLimitParam = "";
	private boolean isOpenNowChecked = false;
	private String mWhatParam = null;
	private String mWhereParam = null;
	private String mCategoryParam = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_map);

		// The extras are read only when "limit" is present, so a caller must set "limit" for any
		// other filter to take effect.
		if (getIntent().hasExtra("limit")) {
			mLimitParam = getIntent().getStringExtra("limit");
			mWhatParam = getIntent().getStringExtra("what");
			mWhereParam = getIntent().getStringExtra("where");
			mCategoryParam = getIntent().getStringExtra("category_id");
			mLatParam = getIntent().getStringExtra("latitude");
			mLonParam = getIntent().getStringExtra("longitude");
			mSortParam = getIntent().getStringExtra("filter");
			isOpenNowChecked = getIntent().getBooleanExtra("open", false);
		}
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mMap = mapFragment.getMap();

		mMarkerList = new ArrayList<ExploreMarkerInfo>();
		mListPlaces = new ArrayList<ExplorePlaces>();
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		mMapLocationBtn = (ImageButton) findViewById(R.id.mapMyLocation);
		mMapLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = LocationServicesUtils.getLocationServicesDialog(ExploreMapActivity.this);
				// The helper may return null, in which case no dialog is shown.
				if(dialog!=null)
					dialog.show();
				
				// Falls back to the last known network fix, then the GPS fix, when the map has no
				// location yet; with neither, the camera is left where it is.
				Location myLocation = mMap.getMyLocation();
				if (myLocation == null) {
					// Get the location manager
					LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
					boolean enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
					Location location = null;
					if (enabled) {
						location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
					//Try GPS
					enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					if (enabled && location == null) {
						location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					}
					if (location == null) {
						return;
					}
					myLocation = location;
				} 
				if(myLocation!=null){
					CameraUpdate cu = CameraUpdateFactory.newLatLng(new LatLng(
							myLocation.getLatitude(), myLocation.getLongitude()));
					mMap.animateCamera(cu);
				}
			}
		});
		mProgress = (ProgressBar) findViewById(R.id.progress);
		
		AlertDialog dialog = LocationServicesUtils.getLocationServicesDialog(this);
		if(dialog!=null)
			dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		setUpLocationClientIfNeeded();
		// Connecting again on every resume produces a new first fix, which re-centers the map each
		// time the activity returns.
		mLocationClient.connect();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	/*
	 * Cancels a pending places request.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getPlacesTask != null)
			getPlacesTask.cancel(true);
	}

	private void getPlaces() {
		// A call made while a request is pending does nothing, so zoom changes during loading
		// start no new request.
		if (getPlacesTask == null) {
			getPlacesTask = new GetExplorePlacesTask(ExploreMapActivity.this) {

				@Override
				protected void onPostExecute(ArrayList<ExplorePlaces> response) {
					super.onPostExecute(response);
					getPlacesTask = null;
					// A null response means the request failed. The progress bar is hidden, and a
					// later zoom change starts a new request.
					mListPlaces = new ArrayList<ExplorePlaces>();
					if (response != null) {

						mListPlaces = response;
						isScreenLoaded = true;
						setMarkers();
					}
					mProgress.setVisibility(View.INVISIBLE);
				}
				
				@Override
				protected void onCancelled() {
					getPlacesTask = null;
					mProgress.setVisibility(View.INVISIBLE);
				}
			};
			mProgress.setVisibility(View.VISIBLE);
			Uri.Builder uriBuilder = Uri.parse("http://api.explore.example/v1/places/search").buildUpon();
			uriBuilder.appendQueryParameter("limit", mLimitParam);
			if (mCategoryParam != null) {
				uriBuilder.appendQueryParameter("category_ids[]", mCategoryParam);
			}
			if (mWhatParam != null) {
				uriBuilder.appendQueryParameter("q", mWhatParam);
			}
			// A "where" text takes precedence over coordinates; lat and lon are sent only when
			// both are non-empty and no "where" is given.
			if (mWhereParam != null) {
				uriBuilder.appendQueryParameter("l", mWhereParam);
			} else if(!mLatParam.equals("") && !mLonParam.equals("")){
				uriBuilder.appendQueryParameter("lat", mLatParam);
				uriBuilder.appendQueryParameter("lon", mLonParam);
			}
			uriBuilder.appendQueryParameter("sort", mSortParam);
			if(isOpenNowChecked) {
				// Sends the current time as Unix seconds, the milliseconds divided by 1000.
				uriBuilder.appendQueryParameter("open_at", String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000 ));
			}
			uriBuilder.appendQueryParameter("explore", "1");
			getPlacesTask.execute(uriBuilder.build().toString());
		}
	}

	/**
	 * The View parameter matches the signature Android requires for click handlers named in a
	 * layout.
	 */
	public void finish(View view) {
		finish();
	}

	private void setUpMapIfNeeded() {
		// Without a map the listeners are never attached, so neither zoom-driven loading nor
		// marker taps take place.
		if (mMap != null) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			final UiSettings settings = mMap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			settings.setScrollGesturesEnabled(true);
			mMap.setMyLocationEnabled(true);
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			mMap.setOnMarkerClickListener(this);
			mMap.setOnCameraChangeListener(getCameraChangeListener());
		}
	}

	private void setUpLocationClientIfNeeded() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext(), this,
					this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mLocationClient != null && mLocationClient.isConnected()){
			setUpMap(location);
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Uses this activity as the LocationListener, so each fix goes to onLocationChanged.
		mLocationClient.requestLocationUpdates(REQUEST, this); // LocationListener
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@SuppressWarnings("deprecation")
	private void setUpMap(Location location) {
		final double lat = location.getLatitude();
		final double lon = location.getLongitude();
		// Stored so the next places request searches around this fix when no "where" text is set.
		mLatParam = String.valueOf(location.getLatitude());
		mLonParam = String.valueOf(location.getLongitude());
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
				lon), 15));
		// Stops updates after one fix, so the camera is not pulled back to the user while they
		// browse the map.
		mLocationClient.removeLocationUpdates(this);
		if (!isScreenLoaded) {
			getPlaces();
		}
	}

	/**
	 * Great-circle distance in metres by the haversine formula with an earth radius of 6,366,000
	 * m. Two points one degree of latitude apart give c ≈ 0.017453 rad, so about 111.1 km.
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
		return (6366000 * c);
	}

	/**
	 * Starts at -1 so the first camera change, at any real zoom, counts as a zoom change and
	 * triggers a request.
	 */
	private float previousZoomLevel = -1.0f;

	public GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
		return new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				// A pan that keeps the zoom starts no request; only a new zoom level reloads
				// places.
				if (previousZoomLevel != position.zoom) {
					float[] dist = new float[1];
					Location.distanceBetween(
							mMap.getProjection().getVisibleRegion().farLeft.latitude,
							mMap.getProjection().getVisibleRegion().farLeft.longitude,
							mMap.getProjection().getVisibleRegion().farRight.latitude,
							mMap.getProjection().getVisibleRegion().farRight.longitude,
							dist);
					getPlaces();
				}
				previousZoomLevel = position.zoom;
			}
		};
	}

	private void setMarkers()
	{
		// Both the marker list and the map are cleared so that indexes in mMarkerList match only
		// the markers drawn in this pass.
		mMarkerList.clear();
		mMap.clear();
		ArrayList<ExplorePlaces> placesListCopy = new ArrayList<ExplorePlaces>(
				mListPlaces);
		ClusterUtils utils = new ClusterUtils(this, mDisplayMetrics);
		// Clusters are computed for the integer part of the current zoom, and a sort order
		// containing "distance" is passed on as a flag.
		ArrayList<ArrayList<ExplorePlaces>> clusters = utils
				.exploreClusters(placesListCopy,
						(int) mMap.getCameraPosition().zoom, mSortParam.contains("distance"));

		for (int i = 0; i < clusters.size(); i++) {
			ArrayList<ExplorePlaces> cluster = clusters.get(i);
			utils.createExploreSingleMarker(mMap, cluster, mMarkerList);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		int markerPosition = 0;
		// Linear search in which the last match wins; if no entry matches, index 0 is used, so the
		// first cluster is opened.
		for (int i = 0; i < mMarkerList.size(); i++) {
			if (mMarkerList.get(i).marker.equals(marker)) {
				markerPosition = i;
			}
		}

		ArrayList<ExplorePlaces> list = mMarkerList.get(markerPosition).cluster;

		ExplorePlaces place = list.get(0);

		Intent profileIntent = new Intent(ExploreMapActivity.this, PlaceProfile.class);
		profileIntent.putExtra("id", place.id);
		profileIntent.putExtra("place", place);
		startActivity(profileIntent);

		// Returning false lets the map also apply its default marker-click behavior.
		return false;
	}
}
