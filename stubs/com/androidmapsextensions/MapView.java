// Stand-in for android-maps-extensions' MapView (not the real library): an empty view in place of
// the map; getExtendedMap() gives its stand-in GoogleMap. The lifecycle calls have nothing to do:
// the code itself turns the my-location layer off in onPause.
package com.androidmapsextensions;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleMap getExtendedMap() {
        if (map == null) {
            map = new GoogleMap(new com.google.android.gms.maps.GoogleMap(getContext(), this));
        }
        return map;
    }

    /**
     * These are empty here, while the library's MapView inherits them from the Play services
     * MapView, where they drive the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }
}
