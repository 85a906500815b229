// Stand-in for Google Play services' GoogleMap (not the real library). No map is drawn; the object
// keeps what the code gives it: the markers (position, icon, visibility), the camera position, the
// listeners and the my-location layer. Camera moves take effect at once and are reported
// (CancelableCallback.onFinish, then OnCameraChangeListener) on the main looper, as a finished
// animation would be. The my-location layer takes its fixes from the LocationSource set, else from
// the device through the stand-in LocationClient (that is, Android's LocationManager).
// For runs and tests, which cannot touch a drawn map: getMarkers(), clickMarker(), clickMap() and
// clickMyLocationButton() stand for looking at the map and tapping it.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final Context context;
    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private Location myLocation;
    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                    if (onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            };

    /** Made by the stand-in SupportMapFragment or MapView, whose view the map fills. */
    public GoogleMap(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The type is not kept, while the library's map is drawn in the type that is set.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * durationMs is ignored and onCancel is never called, because a move cannot be cut short here.
     * In the library, a later camera move cancels a running animation through onCancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cameraPosition = update.applyTo(cameraPosition);
        final CameraPosition reached = cameraPosition;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onFinish();
                if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(reached);
            }
        });
    }

    public Projection getProjection() {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        return new Projection(cameraPosition, width, height, context.getResources().getDisplayMetrics().density);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
            myLocation = null;
        }
    }

    /** The last fix of the my-location layer, or null while it is off or has none. */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    /** Replaces the layer's source; null goes back to the device location. */
    public void setLocationSource(LocationSource source) {
        deactivateSource();
        locationSource = source;
        if (myLocationEnabled) activateSource();
    }

    /** Taps a marker: the listener gets it; unless the listener returns true, the camera centres on it. */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) return;
        boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        // Only the camera move of the library's default is done here. The library also opens the
        // marker's info window when the marker has one.
        if (!consumed) animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** Taps the map at a point. */
    public void clickMap(LatLng point) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    /** Taps the my-location button (shown while the layer is on and the button enabled): unless the
     * listener returns true, the camera centres on the last fix. */
    public void clickMyLocationButton() {
        if (!myLocationEnabled || !uiSettings.myLocationButtonEnabled) return;
        boolean consumed = onMyLocationButtonClickListener != null
                && onMyLocationButtonClickListener.onMyLocationButtonClick();
        if (!consumed && myLocation != null) {
            animateCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
        }
    }

    /** The map view was paused or resumed: the my-location layer stops or starts its source. */
    void onPause() {
        deactivateSource();
    }

    void onResume() {
        if (myLocationEnabled) activateSource();
    }

    private void activateSource() {
        if (sourceActive) return;
        if (locationSource == null) locationSource = new DeviceLocationSource(context);
        sourceActive = true;
        locationSource.activate(myLocationListener);
    }

    private void deactivateSource() {
        if (!sourceActive) return;
        sourceActive = false;
        locationSource.deactivate();
    }

    /** The default source of the my-location layer: the device location. */
    private static final class DeviceLocationSource implements LocationSource,
            GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
            LocationListener {
        private final LocationClient client;
        private OnLocationChangedListener listener;

        DeviceLocationSource(Context context) {
            client = new LocationClient(context, this, this);
        }

        @Override
        public void activate(OnLocationChangedListener listener) {
            this.listener = listener;
            client.connect();
        }

        @Override
        public void deactivate() {
            client.disconnect();
            listener = null;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            client.requestLocationUpdates(LocationRequest.create(), this);
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) listener.onLocationChanged(location);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
