// Stand-in for Google Play services' GoogleCloudMessaging (not the real library): a push service
// stand-in with no server; register() gives a registration id made from the sender id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public final class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging();
        return instance;
    }

    public String register(String senderId) throws IOException {
        return "stand-in-registration-" + senderId;
    }
}
