// Stand-in for Google Play services' UiSettings (not the real library): the stand-in map draws no
// controls and takes no gestures; only the my-location button setting is used (by
// GoogleMap.clickMyLocationButton).
package com.google.android.gms.maps;

public final class UiSettings {
    boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    /**
     * Ignored in this stub; in Play services it shows or hides the map's zoom buttons.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
