// Stand-in for the AdTech SDK's BaseConfiguration (not the real library): the ad stand-in requests
// no ads, so it keeps no location and sends none anywhere.
package com.adtech.mobilesdk.publisher;

import android.location.Location;

public final class BaseConfiguration {
    private BaseConfiguration() {
    }

    public static void setLocationReportingMode(LocationReportingMode mode) {
    }

    public static void updateLocation(Location location) {
    }
}
