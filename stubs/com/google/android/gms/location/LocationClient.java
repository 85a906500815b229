// Stand-in for Google Play services' LocationClient (not the real library): a device stand-in that
// hands on to Android's LocationManager, so that a run or a test sets the position through it
// (under Robolectric: ShadowLocationManager.setLastKnownLocation / simulateLocation).
// connect() reports onConnected on the main looper. getLastLocation() is the newer of the GPS and
// network providers' last known locations. requestLocationUpdates() registers with both providers
// and first hands on that last known location, if there is one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final ConnectionCallbacks connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> registered =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connecting;
    private boolean connected;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
                          OnConnectionFailedListener connectionFailedListener) {
        // connectionFailedListener is dropped because connecting never fails here, while the
        // library's client reports a failed connection to it.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (connecting || connected) return;
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return; // disconnected meanwhile
                connecting = false;
                connected = true;
                connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        for (android.location.LocationListener listener : registered.values()) {
            locationManager.removeUpdates(listener);
        }
        registered.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * This works whether or not connect() has finished, as does requestLocationUpdates. The
     * library's client throws IllegalStateException from both until onConnected has been called.
     */
    public Location getLastLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            if (!locationManager.getAllProviders().contains(provider)) continue;
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        registered.put(listener, forwarder);
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.getMinTime(), 0f, forwarder,
                        Looper.getMainLooper());
            }
        }
        final Location last = getLastLocation();
        if (last != null) {
            final android.location.LocationListener sameForwarder = forwarder;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (registered.get(listener) == sameForwarder) listener.onLocationChanged(last);
                }
            });
        }
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forwarder = registered.remove(listener);
        if (forwarder != null) locationManager.removeUpdates(forwarder);
    }
}
