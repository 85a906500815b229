// Stand-in for android-maps-extensions' Marker (not the real library): a stand-in map marker with
// the caller's data object attached.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class Marker {
    final com.google.android.gms.maps.model.Marker real;
    private final Object data;

    Marker(com.google.android.gms.maps.model.Marker real, Object data) {
        this.real = real;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public LatLng getPosition() {
        return real.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return real.getIcon();
    }

    public void setIcon(BitmapDescriptor icon) {
        real.setIcon(icon);
    }

    public void remove() {
        real.remove();
    }
}
