// Stand-in for Google Play services' ConnectionResult (not the real library): the stand-in
// services are always available, so only SUCCESS is ever given.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
