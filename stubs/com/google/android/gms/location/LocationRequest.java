// Stand-in for Google Play services' LocationRequest (not the real library): how often location
// updates are wanted. The stand-in LocationClient passes the fastest interval (else the interval) on
// to LocationManager as its minimum time between updates; it always asks both the GPS and the
// network provider, whatever the priority.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * A request made by create() alone therefore has a minimum time of 0, so updates come as often
     * as the providers give them. The library's request defaults to far slower updates.
     */
    private long interval;
    private long fastestInterval = -1;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    /** The shortest time between two updates that the request accepts. */
    long getMinTime() {
        return fastestInterval >= 0 ? fastestInterval : interval;
    }
}
