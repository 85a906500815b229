/*
 * Fetches the signed-in account's notifications asynchronously and publishes them on the EventBus.
 * loadNotifications builds the request URL from the auth token and runs a GetAcountNotifications
 * task. When the task completes, its results are filtered to a fixed set of notification keys and
 * posted as a GetAccountNotificationsResponseEvent, which NavigationNotificationIconController
 * consumes. Each instance holds one token and starts a new task each time it is called.
 */
package com.torlebex.f1rst.main.notification;

import com.torlebex.f1rst.main.event.GetAccountNotificationsResponseEvent;
import com.torlebex.f1rst.tasks.GetAcountNotifications;
import com.torlebex.f1rst.types.Notification;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public final class NotificationsLoader {
    private final EventBus eventBus;
    private final String authToken;

    public NotificationsLoader(EventBus eventBus, String authToken) {
        this.eventBus = eventBus;
        this.authToken = authToken;
    }

    public void loadNotifications() {
        // The auth token travels as a query parameter, and limit=10 requests at most ten
        // notifications per load.
        String notificationUrl = "https://api.checkin-app.example/v1/users/me/notifications?auth_token=" + authToken
                + "&convert_target=1&limit=10";
        GetAcountNotifications getNotificationsTask = new GetAcountNotifications() {
            @Override
            protected void onPostExecute(ArrayList<Notification> result) {
                ArrayList<Notification> usefulNotifications = new ArrayList<>();
                // A null result is treated like an empty list, so the loop is skipped and an empty
                // event is still posted.
                for (int i = 0; (result != null) && (i < result.size()); i++) {
                    Notification notification = result.get(i);
                    String key = notification.key;
                    // Matching ignores case, and any notification whose key is outside this list
                    // is dropped from the event.
                    if (key.equalsIgnoreCase("comment_on_activity")
                            || key.equalsIgnoreCase("friend_checkin")
                            || key.equalsIgnoreCase("friend_request")
                            || key.equalsIgnoreCase("friend_request_accepted")
                            || key.equalsIgnoreCase("friend_wrote_review")
                            || key.equalsIgnoreCase("mayorship_lost")
                            || key.equalsIgnoreCase("mayorship_won")
                            || key.equalsIgnoreCase("reward_received")
                            || key.equalsIgnoreCase("share_place")
                            || key.equalsIgnoreCase("social_friend_joined")
                            || key.equalsIgnoreCase("welcome")) {
                        usefulNotifications.add(result.get(i));
                    }
                }

                // The event is posted even when nothing matched, so the listener still shows its
                // icon and hides its progress view.
                eventBus.post(new GetAccountNotificationsResponseEvent(usefulNotifications));
            }
        };

        getNotificationsTask.execute(notificationUrl);
    }
}
