// Stand-in for Google Play services' LocationSource (not the real library): where a map's
// my-location layer gets its fixes from.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
