/*
 * Checks whether an incoming push payload belongs to this app and, if so, passes it to the handler
 * for its type. The return value tells the caller whether the push was taken.
 */
package com.torlebex.f1rst.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class F1RSTPushHandler {

    private final Bundle data;

    public F1RSTPushHandler(final Bundle data) {
        this.data = data;
    }

    public boolean showNotification(final Context context) {
        for (String key : data.keySet()) {
            Log.e("tag", "showNot " + key + " " + data.get(key));
        }
        // The origin must match case-insensitively, so "REBORN-WEBAPP" is accepted too.
        boolean isFormF1RST = "reborn-WebApp".equalsIgnoreCase(data.getString("origin"));
        if (isFormF1RST) {
            // A missing or unknown type resolves to NULL, so nothing is shown but true is still
            // returned.
            F1RSTPushType type = F1RSTPushType.getForName(data.getString("type"));
            type.showNotification(context, data);
        }
        return isFormF1RST;
    }

}
