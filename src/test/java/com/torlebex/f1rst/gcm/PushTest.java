/*
 * Checks push handling in two parts. The first is that a logged-in start stores a registration id
 * and sends it to the server as the device token. The second is that a received push becomes a
 * notification whose tap opens the menu item. The first test watches the app's HTTP replies
 * through a CookieHandler set as the JVM default, and it always removes that handler in finally.
 * The other tests build push intents with the push helper and either broadcast them or hand their
 * extras straight to F1RSTPushHandler.
 */
package com.torlebex.f1rst.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.types.UserInfo;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7.2 and J7.3: push registration on a logged-in start, and what a push message turns into. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The id under which the item-added notification is looked up in the shadow
     * NotificationManager.
     */
    private static final int ITEM_ADDED_ID = 932814;

    @Test
    public void aLoggedInStartRegistersForPushAndTheServerTakesTheDeviceToken() throws Exception {
        App.launch();
        // The first launch is logged out, so no registration id must be stored yet.
        assertFalse(App.context().getSharedPreferences("GcmSharedPrefs", 0).contains("registration_id"));

        // Sees the replies the app's HTTP connections get (Retrofit's among them).
        List<String> replies = new CopyOnWriteArrayList<>();
        // HTTP connections pass every response's headers to the default handler's put. The null
        // key holds the status line, so each entry reads as the URI plus, for example, "[HTTP/1.1
        // 200 OK]".
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                // Returning an empty map adds no cookies to outgoing requests.
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
                replies.add(uri + " " + headers.get(null));
            }
        });
        try {
            UserInfo ann = App.logIn("Ann");
            Activity main = App.launch();
            String id = "stand-in-registration-YOUR_GCM_SENDER_ID";
            // Waits until the logged-in launch has stored this exact id under registration_id.
            App.until(() -> id.equals(main.getSharedPreferences("GcmSharedPrefs", 0).getString("registration_id", null)));
            String put = "https://api.sample-service.example/v1/users?user[device_token]=" + id + "&auth_token=" + ann.getAuthToken();
            // Passes only once the users request carrying this device token and the user's auth
            // token has come back with 200 OK.
            App.until(() -> replies.contains(put + " [HTTP/1.1 200 OK]"));
        } finally {
            // Resetting the default keeps later tests' connections away from this handler.
            CookieHandler.setDefault(null);
        }
    }

    @Test
    public void anItemAddedPushBecomesANotificationThatOpensTheItem() throws Exception {
        App.logIn("Ann");
        Context context = App.context();
        // The broadcast names item 2 at place 1, and its alert text must become the notification's
        // content text.
        context.sendBroadcast(push("item_added", "2", "1"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        App.until(() -> shadowOf(manager).getNotification(ITEM_ADDED_ID) != null);
        android.app.Notification notification = shadowOf(manager).getNotification(ITEM_ADDED_ID);
        assertEquals("Shopska salad is on the menu", shadowOf(notification).getContentText().toString());

        // getSavedIntent gives the intent that tapping the notification would start, and the test
        // then starts it directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MenuItemActivity.class.getName(), tap.getComponent().getClassName());
        Activity item = App.start(tap);
        // The screen text serves as the failure message, so a miss shows what was on screen.
        assertTrue(App.screen(item), App.screen(item).contains("Shopska salad\n  $5.20"));
        assertTrue(App.screen(item), App.screen(item).contains("Linden Tree Bistro"));
    }

    @Test
    public void onlyItemAddedPushesFromTheAppForAnItemTheServerHoldsShowANotification() throws Exception {
        // getForName must match regardless of case and map unknown or null names to NULL.
        assertEquals(F1RSTPushType.ITEM_ADDED, F1RSTPushType.getForName("Item_Added"));
        assertEquals(F1RSTPushType.NULL, F1RSTPushType.getForName("badge_earned"));
        assertEquals(F1RSTPushType.NULL, F1RSTPushType.getForName(null));

        App.logIn("Ann");
        Context context = App.context();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle other = push("item_added", "2", "1").getExtras();
        // Only the origin changes, and with it showNotification returns false.
        other.putString("origin", "someone-else");
        assertFalse(new F1RSTPushHandler(other).showNotification(context));
        // A badge push and an item-added push for an unknown item both return true. The size check
        // below still requires that none of the three posted anything.
        assertTrue(new F1RSTPushHandler(push("badge_earned", "2", "1").getExtras()).showNotification(context));
        assertTrue(new F1RSTPushHandler(push("item_added", "99999", "1").getExtras()).showNotification(context));
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * The push is limited to the app's package, so only the app's own receiver gets it. The origin
     * set here is the one the third test shows being accepted.
     */
    private static Intent push(String type, String itemId, String placeId) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(App.context().getPackageName())
                .putExtra("origin", "reborn-WebApp").putExtra("type", type).putExtra("item_id", itemId)
                .putExtra("place_id", placeId).putExtra("alert", "Shopska salad is on the menu");
    }
}
