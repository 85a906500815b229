/*
 * Turns an item-added push into a system notification that opens the item's detail screen. The
 * handler injects itself, then looks up the place and item by the ids in the payload. If either is
 * missing it logs a report and stops; otherwise it posts a notification built from the payload's
 * alert text.
 */
package com.torlebex.f1rst.gcm.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.dto.ListingItem;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.types.Place;

import javax.inject.Inject;

public final class ItemAddedHandler implements Handler {

    /**
     * Because the id is fixed, a new item-added notification replaces one that is still showing
     * instead of stacking.
     */
    private final int ITEM_ADDED_ID = 932814;

    @Inject
    MenuCatalogueClient menuCatalogueClient;

    @Override
    public void showNotification(final Context context, final Bundle data) {
        // Injection runs on every call because the enum creates this handler with new, outside the
        // object graph.
        F1RSTApplication.inject(context, this);
        final String itemId = data.getString("item_id");
        final String placeId = data.getString("place_id");
        // The pair holds the place first and the item second, and it is unpacked in that order
        // below.
        final Pair<Place, ListingItem> placeAndItem = menuCatalogueClient.getPlaceAndItem(itemId, placeId);
        if (placeAndItem == null || placeAndItem.first == null || placeAndItem.second == null) {
            // The message shows what was null: the whole pair, or two flags for place and item,
            // for example "true false" when only the place is missing.
            Crashlytics.logException(new Exception(
                    "Cannot create notification for: place(" + placeId+"), " +
                    "item(" + itemId + "), " +
                    "nulls: " + (placeAndItem == null ? "placeAndItem" : ((placeAndItem.first == null) + " " + (placeAndItem.second == null))))
            );
            return;
        }

        final Notification notification = buildNotificaiton(context, data, placeAndItem.second, placeAndItem.first);
        final NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(ITEM_ADDED_ID, notification);

    }

    private Notification buildNotificaiton(final Context context, final Bundle data, final ListingItem item, final Place place) {
        // The same alert text fills both the collapsed line and the expanded big-text view.
        final String message = data.getString("alert");
        // The vibrate pattern starts with a one-second wait, then alternates one second on and one
        // second off.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("F1RST")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000})
                .setContentIntent(buildContentIntent(context, item, place))
                .build();
    }

    private PendingIntent buildContentIntent(final Context context, final ListingItem item, final Place place) {
        final Intent intent = MenuItemActivity.intent(context)
                .item(item)
                .place(place)
                .get();
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent, so only the
        // newest push's item and place are delivered.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

}
