/*
 * Drives the explore map: it wraps a MapView through the host's lifecycle, groups places into
 * on-screen clusters, draws one marker per cluster and reports camera moves, map clicks and
 * cluster selections on the EventBus. onCreate must run first to bind the views and the bus,
 * onResume then lazily obtains the map and wires its listeners, and update() needs that map to be
 * non-null. Markers are drawn by rendering one of four shared template views to a bitmap, so a
 * template is rewritten right before each render. Following the device location is switched by the
 * trackingMyLocation flag: touching the map turns it off, while the my-location button and
 * forceMyLocation turn it on.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.utils.LatLngUtils;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.Coordinates;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.location.LocationSourceImpl;
import com.torlebex.f1rst.location.LocationUtils;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.event.LocationOnPlacesMapUpdatedEvent;
import com.torlebex.f1rst.main.explore.event.ExploreMapClickEvent;
import com.torlebex.f1rst.main.explore.ui.event.ClusterOnMapSelected;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.utils.ClusterUtils;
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
import java.util.List;

public final class ExplorePlacesMapController {
  /**
   * Built once in the constructor so the same instance is passed to both requestLocationUpdates
   * and removeLocationUpdates.
   */
  private final NewLocationService.LocationUpdatesCallback locationUpdatesCallback;
  /**
   * Templates for unselected and selected single and cluster markers, shared by all markers; each
   * marker keeps the bitmap rendered from a template at that moment, so the views themselves can
   * be rewritten freely.
   */
  private View singleMarkerView;
  private View clusterView;
  private View singleMarkerViewSelected;
  private View clusterViewSelected;

  private GoogleMap map;
  private NewLocationService locationService;
  private EventBus eventBus;
  private MapView mapView;
  private View mapViewOverlay;
  /**
   * Camera target last reported in a LocationOnPlacesMapUpdatedEvent; while null, the next camera
   * change is always reported.
   */
  private LatLng currentLocation;
  /**
   * While true, each device location update moves the camera.
   */
  private boolean trackingMyLocation;
  /**
   * The list from the last update() call, posted back when a marker is deselected.
   */
  private List<NewSearchPlace> allPlaces;
  /**
   * Targets of image loads still in flight; held strongly because the image loader keeps them
   * only weakly.
   */
  private final List<Target> pendingTargets = new ArrayList<Target>();

  public ExplorePlacesMapController() {
    this.locationUpdatesCallback = createLocationUpdatesCallback();
  }

  public void onCreate(
      EventBus eventBus,
      NewLocationService locationService,
      View parent,
      Bundle savedInstanceState) {
    // Initialises the Maps SDK so that CameraUpdateFactory and BitmapDescriptorFactory can be used
    // before the map is shown.
    MapsInitializer.initialize(parent.getContext().getApplicationContext());

    this.eventBus = eventBus;
    this.locationService = locationService;

    this.mapViewOverlay = ViewUtils.findView(parent, R.id.explore_places_map_overlay);

    this.mapView = (MapView) ViewUtils.findView(parent, R.id.explore_places_map);
    // The MapView must receive the host's lifecycle calls, starting with onCreate and the saved
    // state, for its map to work.
    this.mapView.onCreate(savedInstanceState);

    // Inflated without a parent and never attached; they are only measured and drawn to bitmaps by
    // PlaceProfile.createDrawableFromView.
    singleMarkerView = View.inflate(parent.getContext(), R.layout.map_single_marker, null);
    clusterView = View.inflate(parent.getContext(), R.layout.map_cluster_marker, null);
    singleMarkerViewSelected =
        View.inflate(parent.getContext(), R.layout.map_single_marker_pressed, null);
    clusterViewSelected = View.inflate(parent.getContext(), R.layout.map_cluster_marker_pressed, null);
  }

  public void onResume() {
    mapView.onResume();

    setupMapIfNeeded();
    resumeMap();

    // Paired with the removal in onPause, so location updates arrive only while the host is
    // resumed.
    locationService.requestLocationUpdates(locationUpdatesCallback);
  }

  private void resumeMap() {
    if (map != null) {
      map.setMyLocationEnabled(true);
    }
  }

  private void setupMapIfNeeded() {
    // getExtendedMap can return null while the map is not ready; the next onResume tries again,
    // and the listeners are wired only once.
    if (map == null) {
      map = mapView.getExtendedMap();

      if (map != null) {
        setupMap();
      }
    }
  }

  private void setupMap() {
    // The camera follows the device location from the start until the user touches the map.
    trackMyLocation(); // track location initially

    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
      @Override
      public void onCameraChange(CameraPosition cameraPosition) {
        // Every camera move passes through the distance filter in setCurrentLocation.
        setCurrentLocation(cameraPosition.target);
      }
    });

    // there is only view over MapView to detect user scrolling
    mapViewOverlay.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the overlay counts as the user moving the map, so following stops;
        // returning false leaves the touch unconsumed.
        stopTrackingMyLocation();

        return false;
      }
    });

    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        focusOnMarker(marker);
        // Returning true consumes the click, so the map skips its default marker handling of
        // centring on the marker and opening an info window.
        return true;
      }
    });

    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
      @Override
      public boolean onMyLocationButtonClick() {
        trackMyLocation();
        // Returning false lets the map also apply its default centring on the device location.
        return false;
      }
    });

    // always center Google maps on current location initially
    Location currentLocation = locationService.getCurrentLocation();
    if (currentLocation != null) {
      // Jumps without animation to zoom 15 on the last known location; with no known location the
      // camera stays where the map started.
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationUtils.toLatLng(currentLocation), 15));
    }

    map.setLocationSource(new LocationSourceImpl(locationService));


    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
      @Override
      public void onMapClick(LatLng latLng) {
        eventBus.post(new ExploreMapClickEvent());
      }
    });

    map.setLocationSource(new LocationSourceImpl(locationService));
  }

  /**
   * Re-renders each marker whose selection changes, namely the clicked one and any one already
   * selected, so at most one stays selected and clicking the selected marker again deselects it.
   * The place list is then narrowed to the clicked cluster if it ended up selected, or restored to
   * all places.
   */
  private void focusOnMarker(Marker marker) {
    List<Marker> markers = map.getMarkers();
    for (Marker m : markers) {
      MarkerData markerData = m.getData();
      if (!m.equals(marker) && !markerData.isSelected()) {
        continue;
      }

      // Flipping before the template is chosen makes the marker draw in its new state.
      markerData.toggleSelected();

      List<NewSearchPlace> cluster = markerData.getCluster();
      View view;
      if (cluster.size() > 1) {
        if (markerData.isSelected()) {
          view = clusterViewSelected;
        } else {
          view = clusterView;
        }

        // The count goes into the shared cluster template right before rendering, e.g. "3" for a
        // three-place cluster.
        ViewUtils.setText(String.valueOf(cluster.size()), view, R.id.placesCount);
      } else {
        if (markerData.isSelected()) {
          view = singleMarkerViewSelected;
        } else {
          view = singleMarkerView;
        }
      }

      // Reuses the avatar stored at creation so the re-rendered icon keeps its image, or stays
      // without one if that load failed.
      ViewUtils.setImage(markerData.getOriginalBitmap(), view, R.id.imageClusterIcon);
      Bitmap markerBitmap = PlaceProfile.createDrawableFromView(mapView.getContext(), view);
      m.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
    }

    MarkerData markerData = marker.getData();
    if (markerData.isSelected()) {
      eventBus.post(new ClusterOnMapSelected(markerData.getCluster()));
    } else {
      eventBus.post(new ClusterOnMapSelected(allPlaces));
    }

  }

  /**
   * Reports a new visible location only when the camera target is more than 500 away from the last
   * reported one, as measured by LatLngUtils.distanceBetween, so small pans raise no event; the
   * first move always counts because distanceToCurrent gives Float.MAX_VALUE while currentLocation
   * is null.
   */
  private void setCurrentLocation(LatLng visibleLocation) {
    if (distanceToCurrent(visibleLocation) > 500) {
      currentLocation = visibleLocation;
      eventBus.post(new LocationOnPlacesMapUpdatedEvent(visibleLocation));
    }
  }

  private float distanceToCurrent(LatLng visibleLocation) {
    if (currentLocation == null) {
      return Float.MAX_VALUE;
    }

    return LatLngUtils.distanceBetween(currentLocation, visibleLocation);
  }

  private void trackMyLocation() {
    trackingMyLocation = true;
  }

  private void stopTrackingMyLocation() {
    trackingMyLocation = false;
  }

  public void onSaveInstanceState(Bundle outState) {
    mapView.onSaveInstanceState(outState);
  }

  public void onPause() {
    mapView.onPause();

    pauseMap();

    locationService.removeLocationUpdates(locationUpdatesCallback);
  }

  private void pauseMap() {
    if (map != null) {
      map.setMyLocationEnabled(false);
    }
  }

  public void onDestroy() {
    mapView.onDestroy();
    mapView = null;
  }

  public void onLowMemory() {
    mapView.onLowMemory();
  }

  /**
   * Clears all markers and rebuilds the clusters at the rounded current zoom. Markers appear one
   * by one as their avatars load; a failed image load gives that cluster a marker without image.
   */
  public void update(List<NewSearchPlace> places) {
    // Kept so focusOnMarker can restore the full list after a deselection.
    this.allPlaces = places;

    // Loads still pending from an earlier update() are cancelled so they cannot add markers on
    // top of the new ones.
    for (Target target : pendingTargets) {
      Picasso.with(mapView.getContext()).cancelRequest(target);
    }
    pendingTargets.clear();
    // Every marker goes, a selected one included, so a selection does not survive an update.
    for (Marker marker : map.getMarkers()) {
      marker.remove();
    }

    // Clusters depend on the zoom rounded to a whole level, e.g. 14.6 becomes 15; passing false
    // keeps the wider 30-pixel radius.
    List<List<NewSearchPlace>> clusters =
        exploreClusters(places, Math.round(map.getCameraPosition().zoom), false);

    for (final List<NewSearchPlace> cluster : clusters) {
      // The avatar URL comes from the representative, a member that has an avatar if any member
      // does.
      final NewSearchPlace place = getRepresentative(cluster);
      String url = place.getProfileAvatar();

      Target target = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
              // An image that arrives once the map's view is gone (the Items tab replaced this
              // one) has no map to go on.
              if (pendingTargets.remove(this) && mapView != null) {
                showPlaceMarker(bitmap, place, cluster);
              }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
              // The marker still shows, as the plain pin without an image.
              if (pendingTargets.remove(this) && mapView != null) {
                showPlaceMarker(null, place, cluster);
              }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
          };
      // Added before the load starts so the callbacks, which remove it, find it there; a callback
      // whose target is no longer listed belongs to an earlier batch and draws nothing.
      pendingTargets.add(target);
      Picasso.with(mapView.getContext())
          .load(url)
          .into(target);
    }
  }

  /**
   * Clusters from exploreClusters always hold at least one place, so get(0) has an element.
   */
  private NewSearchPlace getRepresentative(List<NewSearchPlace> cluster) {
    // first try to find one with image

    for (NewSearchPlace place : cluster) {
      if (!place.isMissingAvatar()) {
        return place;
      }
    }

    // if not, return first

    return cluster.get(0);
  }

  /**
   * Greedy clustering in input order: each place joins the nearest existing cluster whose first
   * place lies within maxDistance pixels at the given zoom, or starts a new cluster. Distances are
   * measured only to each cluster's first place, so A, then B 20 px from A, then C 40 px from A
   * and 25 px from B gives [A, B] and [C]. Empty input gives an empty list.
   */
  public List<List<NewSearchPlace>> exploreClusters(
      List<NewSearchPlace> allPlaces, int zoom, boolean sortDistance) {
    int maxDistance = 30;
    if (sortDistance) {
      // sortDistance only narrows the radius from 30 to 15 pixels.
      maxDistance = 15;
    }

    List<List<NewSearchPlace>> clusters = new ArrayList<List<NewSearchPlace>>();
    for (NewSearchPlace place : allPlaces) {

      int minDistance = Integer.MAX_VALUE;
      List<NewSearchPlace> selectedCluster = null;
      for (List<NewSearchPlace> cluster : clusters) {
        int pixelDistance =
            ClusterUtils.pixelDistance(
                place.getLocationLatitude(),
                place.getLocationLongitude(),
                cluster.get(0).getLocationLatitude(),
                cluster.get(0).getLocationLongitude(),
                zoom);

        // The strict < keeps the earlier cluster on a tie.
        if (pixelDistance <= maxDistance && pixelDistance < minDistance) {
          selectedCluster = cluster;
          minDistance = pixelDistance;
        }
      }

      if (selectedCluster == null) {
        selectedCluster = new ArrayList<NewSearchPlace>();
        clusters.add(selectedCluster);
      }

      selectedCluster.add(place);
    }

    return clusters;
  }

  /**
   * Picks the cluster or single template by member count; the bitmap is null when the avatar
   * failed to load.
   */
  private void showPlaceMarker(Bitmap bitmap, NewSearchPlace place,
      List<NewSearchPlace> cluster) {
    if (cluster.size() > 1) {
      ViewUtils.setText(String.valueOf(cluster.size()), clusterView, R.id.placesCount);
      showPlaceMarkerImpl(bitmap, place, cluster, clusterView);
    } else {
      showPlaceMarkerImpl(bitmap, place, cluster, singleMarkerView);
    }
  }

  private void showPlaceMarkerImpl(
      Bitmap bitmap, NewSearchPlace place,
      List<NewSearchPlace> cluster,
      View markerView) {
    // The marker sits at the representative place's address coordinates.
    Coordinates location = place.getAddress().getLocation();
    LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

    ViewUtils.setImage(bitmap, markerView, R.id.imageClusterIcon);
    // Renders the template now, so later rewrites of the shared view leave this marker unchanged.
    Bitmap markerBitmap = PlaceProfile.createDrawableFromView(mapView.getContext(), markerView);

    map
        .addMarker(
            new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .data(new MarkerData(place, cluster, bitmap, false)));
  }

  /**
   * Clearing currentLocation makes the next camera change report its location whatever the
   * distance, and turning tracking on lets later location updates keep following; nothing happens
   * while the map or its location fix is missing.
   */
  public void forceMyLocation() {
    if (map != null && null != map.getMyLocation()) {
      currentLocation = null;
      trackingMyLocation = true;
      map.animateCamera(
          CameraUpdateFactory.newLatLng(LatLngUtils.fromLocation(map.getMyLocation())), 300, null);
    }
  }

  /**
   * Per-marker state attached through MarkerOptions.data and read back with Marker.getData();
   * selected is its only mutable part.
   */
  private static class MarkerData {
    private final NewSearchPlace place;
    private final List<NewSearchPlace> cluster;
    private final Bitmap originalBitmap;
    private boolean selected;

    public MarkerData(
        NewSearchPlace place,
        List<NewSearchPlace> cluster,
        Bitmap bitmap,
        boolean selected) {
      this.place = place;
      this.cluster = cluster;
      this.originalBitmap = bitmap;
      this.selected = selected;
    }

    public NewSearchPlace getPlace() {
      return place;
    }

    public List<NewSearchPlace> getCluster() {
      return cluster;
    }

    public Bitmap getOriginalBitmap() {
      return originalBitmap;
    }

    public boolean isSelected() {
      return selected;
    }

    /**
     * focusOnMarker flips this and then re-renders the marker.
     */
    public void toggleSelected() {
      this.selected = !this.selected;
    }
  }

  private NewLocationService.LocationUpdatesCallback createLocationUpdatesCallback() {
    return new NewLocationService.LocationUpdatesCallback() {
      @Override
      public void onLocationChange(Location location) {
        onLocation(location);
      }
    };
  }

  /**
   * Moves the camera only while tracking. Above zoom 5 it pans over 300 ms and keeps the zoom; at
   * 5 or below, e.g. a wide view at zoom 3, it also zooms to 15 over 600 ms.
   */
  private void onLocation(Location location) {
    if (map != null && trackingMyLocation) {
      if (map.getCameraPosition().zoom > 5.0f) // 5.0f - distance across continents
      {
        // already zoomed in, only pan the camera
        map.animateCamera(CameraUpdateFactory.newLatLng(LocationUtils.toLatLng(location)), 300, null);
      } else {
        map
            .animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtils.toLatLng(location), 15), 600,
                null);
      }
    }
  }
}
