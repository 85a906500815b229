/*
 * Drives the map above the activity feed. It wraps a MapView, follows the device location while
 * tracking is on, and shows friends' nearby check-ins as image markers, one per place. The owner
 * must call onCreate first, then mirror the host's resume, pause, save, low-memory and destroy
 * calls. Camera moves go to setCurrentLocation, which loads check-ins after a jump of more than
 * 500 m. Results are grouped by place in getCheckinsMap, each group's image is fetched by Picasso,
 * and showCheckinsMarker adds the marker. Touching the map stops camera-following and the
 * my-location button turns it back on.
 */
package com.torlebex.f1rst.main.activity.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.utils.LatLngUtils;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.location.LocationSourceImpl;
import com.torlebex.f1rst.location.LocationUtils;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.activity.event.ActivityMapClickEvent;
import com.torlebex.f1rst.main.event.PlaceWithIdClickEvent;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetActivityCheckinsTask;
import com.torlebex.f1rst.types.ActivityCheckins;
import com.torlebex.f1rst.utils.ViewUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ActivityMapController {

    private EventBus eventBus;
    private NewLocationService locationService;
    /**
     * One callback instance is kept so that the same object is passed to requestLocationUpdates
     * and removeLocationUpdates.
     */
    private final NewLocationService.LocationUpdatesCallback locationUpdatesCallback
            = createLocationUpdatesCallback();

    private View mapViewOverlay;
    private MapView mapView;
    private GoogleMap map;
    /**
     * The point where check-ins were last loaded, not the device position; it stays null until the
     * first camera change.
     */
    private LatLng currentLocation;
    private GetActivityCheckinsTask getActivityCheckinsTask;
    /**
     * When true, each location update moves the camera to the device.
     */
    private boolean trackingMyLocation;
    private View singleMarkerView;
    private Preferences prefs;
    /**
     * Holds strong references to in-flight Picasso targets, since Picasso keeps only weak
     * references and a target could otherwise be collected before its callback runs.
     */
    private final List<Target> pendingTargets = new ArrayList<>();


    public void onCreate(EventBus eventBus, NewLocationService locationService, Preferences prefs, View parent, Bundle savedInstanceState) {
        // The maps library is initialised with the application context before any MapView call, so
        // that marker icons and camera updates can be built.
        MapsInitializer.initialize(parent.getContext().getApplicationContext());

        this.eventBus = eventBus;
        this.locationService = locationService;
        this.prefs = prefs;

        mapViewOverlay = ViewUtils.findView(parent, R.id.activity_map_overlay);
        mapView = ViewUtils.findView(parent, R.id.activity_map);
        mapView.onCreate(savedInstanceState);
        // One marker view is inflated once and reused for every marker, because each use is
        // rendered to a bitmap straight away.
        singleMarkerView = View.inflate(parent.getContext(), R.layout.map_single_marker, null);
    }

    public void onResume() {
        mapView.onResume();
        // The GoogleMap may not be ready at onCreate, so setup is retried on every resume until
        // getExtendedMap returns a map.
        setupMapIfNeeded();
        resumeMap();
        locationService.requestLocationUpdates(locationUpdatesCallback);
    }

    private void resumeMap() {
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    private void setupMapIfNeeded() {
        if (map == null) {
            map = ((MapView)mapView).getExtendedMap();
            if (map != null) {
                setupMap();
            }
        }
    }

    private void setupMap() {
        // Following the device is on by default when the map is first set up.
        trackMyLocation();

        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                setCurrentLocation(cameraPosition.target);
            }
        });

        mapViewOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stopTrackingMyLocation();
                // Returning false lets the touch pass through to the map, so the user can still
                // pan, while any touch stops camera-following.
                return false;
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                eventBus.post(new ActivityMapClickEvent());
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                onActivityMarkerClick(marker);
                // Returning true consumes the click, so the map's default marker handling does not
                // run.
                return true;
            }
        });
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                trackMyLocation();
                // Returning false keeps the default button behaviour, which centres the camera,
                // while tracking also turns back on.
                return false;
            }
        });

        Location currentLocation = locationService.getCurrentLocation();
        if (currentLocation != null) {
            // If a last known location exists, the camera starts there at zoom 15 instead of the
            // map's default view.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationUtils.toLatLng(currentLocation), 15f));
        }

        map.setLocationSource(new LocationSourceImpl(locationService));
    }

    private void trackMyLocation() {
        trackingMyLocation = true;
    }

    private void stopTrackingMyLocation() {
        trackingMyLocation = false;
    }

    private void onActivityMarkerClick(final Marker marker) {
        @SuppressWarnings("unchecked")
        String placeId = ((List<ActivityCheckins>)marker.getData()).get(0).place.get("id");
        eventBus.post(new PlaceWithIdClickEvent(placeId));
    }

    private void setCurrentLocation(LatLng visibleLocation) {
        // only reload check-ins once the camera has moved more than 500 m
        if (distanceToCurrent(visibleLocation) > 500f) {
            currentLocation = visibleLocation;
            loadFriendsCheckins(visibleLocation);
        }
    }

    /**
     * Float.MAX_VALUE makes the first camera change always exceed 500 m, so check-ins load once
     * the map first settles.
     */
    private float distanceToCurrent(LatLng visibleLocation) {
        return currentLocation == null
                ? Float.MAX_VALUE
                : LatLngUtils.distanceBetween(currentLocation, visibleLocation);
    }

    private void loadFriendsCheckins(LatLng location) {
        Uri.Builder uriBuilder = Uri.parse("https://api.app-host.example/v1/activities/nearby/checkins").buildUpon();
        uriBuilder.appendQueryParameter("lat", "" + location.latitude);
        uriBuilder.appendQueryParameter("lon", "" + location.longitude);
        uriBuilder.appendQueryParameter("auth_token", prefs.getAuthToken());

        // A request still running for an older position is cancelled, so only the newest request's
        // results draw markers.
        if (getActivityCheckinsTask != null) {
            getActivityCheckinsTask.cancel(true);
        }

        getActivityCheckinsTask = new GetActivityCheckinsTask() {
            @Override
            protected void onPostExecute(ArrayList<ActivityCheckins> activityCheckinsList) {
                if (!this.isCancelled()) {
                    // The field is cleared only for the finished request, so a later request stays
                    // cancellable.
                    getActivityCheckinsTask = null;
                    createCheckinsClusters(activityCheckinsList);
                }
            }
        };

        getActivityCheckinsTask.execute(uriBuilder.build().toString());
    }

    private void createCheckinsClusters(ArrayList<ActivityCheckins> allCheckins) {
        // All markers are removed before the new groups are drawn, so each load replaces the old
        // set.
        Iterator<Marker> markerIterator = map.getMarkers().iterator();

        while (markerIterator.hasNext()) {
            markerIterator.next().remove();
        }

        final Map<String, List<ActivityCheckins>> placeIdToCheckinsMap = getCheckinsMap(allCheckins);

        // HashMap values have no fixed order, so markers are created and their images requested in
        // no particular order.
        for (final List<ActivityCheckins> checkins : placeIdToCheckinsMap.values()) {
            createCheckinsMarker(checkins);
        }
    }

    private void createCheckinsMarker(final List<ActivityCheckins> checkins) {

        String url;
            // A check-in with a user shows that user's profile image; one without a user falls
            // back to the place's profile image.
            if(checkins.get(0).user != null) {
             url = checkins.get(0).user.get("profile");
            } else {
                url = checkins.get(0).place.get("profile");
            }


        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The target leaves the pending list on success or failure, so the list holds only
                // loads still in progress.
                pendingTargets.remove(this);
                showCheckinsMarker(bitmap, checkins);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pendingTargets.add(target);
        Picasso.with(mapView.getContext()).load(url).into(target);
    }

    private void showCheckinsMarker(final Bitmap bitmap, final List<ActivityCheckins> checkins) {
        HashMap<String, Double> location = checkins.get(0).placeLocation;
        // The marker is placed at the first check-in's place location, read from its "lat" and
        // "lon" entries.
        LatLng position = new LatLng(location.get("lat"), location.get("lon"));

        ViewUtils.setImage(bitmap, singleMarkerView, R.id.imageClusterIcon);
        // The shared marker view is filled with this bitmap and rendered at once, before another
        // marker can overwrite it.
        Bitmap markerIcon = PlaceProfile.createDrawableFromView(mapView.getContext(), singleMarkerView);

        map.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                .data(checkins));
    }

    /**
     * Groups check-ins by place id, keeping the input order within each group: check-ins for
     * places A, B, A give A with two entries and B with one.
     */
    private Map<String, List<ActivityCheckins>> getCheckinsMap(ArrayList<ActivityCheckins> allCheckins) {
        Map<String, List<ActivityCheckins>> placeIdToCheckinsMap = new HashMap<>();

        for (ActivityCheckins checkin : allCheckins) {
            String placeId = checkin.place.get("id");
            List<ActivityCheckins> cluster = placeIdToCheckinsMap.get(placeId);
            if (cluster == null) {
                cluster = new ArrayList<>();
                placeIdToCheckinsMap.put(placeId, cluster);
            }
            cluster.add(checkin);
        }
        return placeIdToCheckinsMap;
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onPause() {
        mapView.onPause();
        pauseMap();
        // The same callback object registered in onResume is removed here, so no location updates
        // reach a paused map.
        locationService.removeLocationUpdates(locationUpdatesCallback);
    }

    private void pauseMap() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    /**
     * Cancels the check-in request and every pending image load before the MapView is destroyed,
     * so no callback adds markers afterwards.
     */
    public void onDestroy() {
        if (getActivityCheckinsTask != null) {
            getActivityCheckinsTask.cancel(true);
            getActivityCheckinsTask = null;
        }
        for (Target target : pendingTargets) {
            Picasso.with(mapView.getContext()).cancelRequest(target);
        }
        pendingTargets.clear();
        mapView.onDestroy();
        // mapView is null after this, so no other method of this class may be called after
        // onDestroy.
        mapView=null;
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    private NewLocationService.LocationUpdatesCallback createLocationUpdatesCallback() {
        return new NewLocationService.LocationUpdatesCallback() {
            @Override
            public void onLocationChange(Location location) {
                onLocation(location);
            }
        };
    }

    private void onLocation(Location location) {
        // Updates are ignored until the map exists and while the user has taken manual control.
        if (map != null && trackingMyLocation) {
            // Above zoom 5 the camera only pans, over 300 ms; at zoom 5 or below it also zooms to
            // 15, over 600 ms. For example, zoom 3 becomes 15, while zoom 12 stays at 12.
            if (map.getCameraPosition().zoom > 5) {
                map.animateCamera(CameraUpdateFactory.newLatLng(LocationUtils.toLatLng(location)), 300, null);
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtils.toLatLng(location), 15f), 600, null);
            }
        }
    }
}
