// Stand-in for Google Play services' MapsInitializer (not the real library): the stand-in maps
// need no set-up, so initialize does nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Does nothing here, whereas Play services' MapsInitializer readies the Maps API so that
     * factories such as BitmapDescriptorFactory can be used.
     */
    public static void initialize(Context context) {
    }
}
