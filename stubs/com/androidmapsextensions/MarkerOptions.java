// Stand-in for android-maps-extensions' MarkerOptions (not the real library): marker options that
// also carry the caller's data object.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptions {
    final com.google.android.gms.maps.model.MarkerOptions real =
            new com.google.android.gms.maps.model.MarkerOptions();
    Object data;

    public MarkerOptions position(LatLng position) {
        real.position(position);
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        real.icon(icon);
        return this;
    }

    public MarkerOptions data(Object data) {
        this.data = data;
        return this;
    }
}
