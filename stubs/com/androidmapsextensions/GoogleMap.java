// Stand-in for android-maps-extensions' GoogleMap (not the real library): the stand-in Play
// services GoogleMap, with markers that carry data and can be listed. clickMarker(), clickMap()
// and clickMyLocationButton() stand for tapping the (undrawn) map, as on the Play services one.
package com.androidmapsextensions;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {
    private final com.google.android.gms.maps.GoogleMap real;
    private final Map<com.google.android.gms.maps.model.Marker, Marker> markers =
            new IdentityHashMap<com.google.android.gms.maps.model.Marker, Marker>();

    GoogleMap(com.google.android.gms.maps.GoogleMap real) {
        this.real = real;
    }

    public Marker addMarker(MarkerOptions options) {
        com.google.android.gms.maps.model.Marker realMarker = real.addMarker(options.real);
        Marker marker = new Marker(realMarker, options.data);
        markers.put(realMarker, marker);
        return marker;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> result = new ArrayList<Marker>();
        for (com.google.android.gms.maps.model.Marker realMarker : real.getMarkers()) {
            result.add(markers.get(realMarker));
        }
        markers.keySet().retainAll(real.getMarkers());
        return result;
    }

    public CameraPosition getCameraPosition() {
        return real.getCameraPosition();
    }

    public void moveCamera(CameraUpdate update) {
        real.moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs,
                              com.google.android.gms.maps.GoogleMap.CancelableCallback callback) {
        real.animateCamera(update, durationMs, callback);
    }

    public void setMyLocationEnabled(boolean enabled) {
        real.setMyLocationEnabled(enabled);
    }

    public Location getMyLocation() {
        return real.getMyLocation();
    }

    public void setLocationSource(LocationSource source) {
        real.setLocationSource(source);
    }

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        real.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                listener.onCameraChange(position);
            }
        });
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        real.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                return listener.onMarkerClick(markers.get(marker));
            }
        });
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        real.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                listener.onMapClick(point);
            }
        });
    }

    public void setOnMyLocationButtonClickListener(final OnMyLocationButtonClickListener listener) {
        real.setOnMyLocationButtonClickListener(
                new com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        return listener.onMyLocationButtonClick();
                    }
                });
    }

    public void clickMarker(Marker marker) {
        real.clickMarker(marker.real);
    }

    public void clickMap(LatLng point) {
        real.clickMap(point);
    }

    public void clickMyLocationButton() {
        real.clickMyLocationButton();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }
}
