/*
 * Shares one Play Services LocationClient among many in-process callbacks. The constructor starts
 * connecting at once. Callbacks may register before the connection is ready. The client is asked
 * for updates only when the first callback arrives on a ready client, or on connect if callbacks
 * are already waiting. It stops when the last callback is removed. Each fix is cached in
 * currentLocation and fanned out to every registered callback. Newcomers immediately receive the
 * cached fix. Misuse such as duplicate adds, unknown removes or too many callbacks throws
 * InvalidLocationServiceClientState.
 */
package com.torlebex.f1rst.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

public final class NewLocationService {
    private final GooglePlayServicesCallbacks googlePlayServicesCallbacks = new GooglePlayServicesCallbacks();
    private final LocationClient locationClient;
    /**
     * High accuracy, nominal 5000 ms interval, but accepts fixes as often as every 10 ms when
     * other requesters produce them.
     */
    private final LocationRequest request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000).setFastestInterval(10);
    private final List<LocationUpdatesCallback> callbacks = new ArrayList<LocationUpdatesCallback>();

    private Location currentLocation;
    /**
     * Guards client calls: before onConnected, requests are deferred rather than sent.
     */
    private boolean locationClientReady;

    public NewLocationService(final Context context) {
        locationClient = new LocationClient(context, googlePlayServicesCallbacks, googlePlayServicesCallbacks);
        locationClient.connect();
    }

    public void requestLocationUpdates(final LocationUpdatesCallback callback) {
        throwIfLeakingMemory(callback);
        // Captured before adding, so only the transition from zero to one callback starts client
        // updates.
        boolean wereNoCallbacks = callbacks.isEmpty();
        callbacks.add(callback);
        // Delivers the last known fix synchronously, before this method returns.
        if (currentLocation != null) {
            callback.onLocationChange(currentLocation);
        }
        if (locationClientReady && wereNoCallbacks) {
            requestLocationUpdatesImpl();
        }
    }

    public void removeLocationUpdates(final LocationUpdatesCallback callback) {
        throwIfNoCallbackOnRemove(callback);
        callbacks.remove(callback);
        boolean areNoCallbacks = callbacks.isEmpty();
        // Only the transition to zero callbacks stops client updates; currentLocation stays
        // cached.
        if (locationClientReady && areNoCallbacks) {
            removeLocationUpdatesImpl();
        }
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    private void requestLocationUpdatesImpl() {
        locationClient.requestLocationUpdates(request, googlePlayServicesCallbacks);
    }

    private void removeLocationUpdatesImpl() {
        locationClient.removeLocationUpdates(googlePlayServicesCallbacks);
    }

    private void throwIfLeakingMemory(final LocationUpdatesCallback callback) {
        if (callbacks.contains(callback)) {
            throw new InvalidLocationServiceClientState("callback already in the list; did you forget to remove it?");
        } else if (callbacks.size() > 28) {
            String message = "there are too many callbacks; are you leaking memory?";
            for (LocationUpdatesCallback c : callbacks) {
                message += "\n" + c.getClass().getName();
            }
            throw new InvalidLocationServiceClientState(message);
        }
    }

    private void throwIfNoCallbackOnRemove(final LocationUpdatesCallback callback) {
        if (!callbacks.contains(callback)) {
            throw new InvalidLocationServiceClientState("callback not in the list; why would you want to remove it?");
        }
    }

    public static interface LocationUpdatesCallback {
        public void onLocationChange(Location location);
    }

    private final class GooglePlayServicesCallbacks implements GooglePlayServicesClient.ConnectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {
        @Override
        public void onConnected(final Bundle bundle) {
            // Picks up callbacks registered while disconnected, for which requestLocationUpdates
            // skipped the client call.
            if (!callbacks.isEmpty()) requestLocationUpdatesImpl();
            locationClientReady = true;
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnectionFailed(final ConnectionResult connectionResult) {
        }

        @Override
        public void onLocationChanged(final Location location) {
            currentLocation = location;
            // Iterates a copy so a callback can add or remove callbacks during dispatch without a
            // ConcurrentModificationException; such changes apply from the next fix.
            for (LocationUpdatesCallback callback : new ArrayList<LocationUpdatesCallback>(callbacks)) {
                callback.onLocationChange(location);
            }
        }
    }
}
