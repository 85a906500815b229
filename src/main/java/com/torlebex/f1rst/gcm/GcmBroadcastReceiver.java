/*
 * Every push with extras gets its own thread and its own pending result. A push without extras is
 * dropped before goAsync is called.
 */
package com.torlebex.f1rst.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the GCM pushes (com.google.android.c2dm.intent.RECEIVE) and hands their data to
 * F1RSTPushHandler. A handler may make a blocking request (ItemAddedHandler fetches the item), so
 * the work runs on its own thread while goAsync keeps the broadcast alive until it is done.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // The application context outlives this receiver call, which returns before the thread
        // runs.
        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new F1RSTPushHandler(extras).showNotification(appContext);
                } finally {
                    // Placed in finally so the broadcast is released even when the handler throws.
                    pendingResult.finish();
                }
            }
        }, "GcmBroadcastReceiver").start();
    }
}
