/*
 * Drives the notification icon in the navigation menu. onViewCreated binds the views, onResume
 * registers on the EventBus and starts a load, and the GetAccountNotificationsResponseEvent
 * handler stores the list and redraws the icon and its new-count badge. Clicking the icon posts
 * the loaded list as a NavigationMenuNotificationClick event. onViewCreated must run before
 * onResume, because loading touches the bound views. onPause unregisters from the bus.
 */
package com.torlebex.f1rst.main.notification;

import android.view.View;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.main.event.GetAccountNotificationsResponseEvent;
import com.torlebex.f1rst.main.event.NavigationMenuNotificationClick;
import com.torlebex.f1rst.types.Notification;
import com.torlebex.f1rst.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

public final class NavigationNotificationIconController {
    private final EventBus eventBus;
    private final Preferences preferences;

    private View container;
    private View loadingProgress;
    /**
     * This stays null until the first response arrives, and while it is null, clicks on the icon
     * do nothing.
     */
    private ArrayList<Notification> notifications;

    @Inject
    public NavigationNotificationIconController(EventBus eventBus, Preferences preferences) {
        this.eventBus = eventBus;
        this.preferences = preferences;
    }

    public void onViewCreated(View layout) {
        container = ViewUtils.findView(layout, R.id.navigation_menu_search_bar_notification);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNotificationClick();
            }
        });
        loadingProgress = ViewUtils.findView(layout, R.id.navigation_menu_notification_progress);
    }

    private void onNotificationClick() {
        if (notifications == null) {
            return;
        }

        eventBus.post(new NavigationMenuNotificationClick(notifications));
    }

    public void onResume() {
        eventBus.register(this);
        loadNotifications();
    }

    private void loadNotifications() {
        if (preferences.isLoggedOn()) {
            NotificationsLoader notificationsLoader = new NotificationsLoader(eventBus, preferences.getAuthToken());
            notificationsLoader.loadNotifications();

            // The progress view is shown only when a load actually starts, and updateViews hides
            // it again once the response arrives.
            loadingProgress.setVisibility(View.VISIBLE);
        }

        // The container stays hidden until a response arrives. For a logged-out user no load
        // starts, so it remains hidden.
        container.setVisibility(View.INVISIBLE);
    }

    public void onPause() {
        // Once unregistered, a response posted while paused is not delivered to this controller.
        // The next onResume starts a fresh load instead.
        eventBus.unregister(this);
    }

    /**
     * EventBus calls this by its method name onEvent and its parameter type. The handler replaces
     * any earlier list and then redraws the views.
     */
    public void onEvent(GetAccountNotificationsResponseEvent event) {
        notifications = event.getNotifications();
        updateViews();
    }

    private void updateViews() {
        container.setVisibility(View.VISIBLE);

        if (newNotificationsExist()) {
            ViewUtils.setText(String.valueOf(getNewNotificationsCount()), container, R.id.navigation_menu_notification_new_count);
            ViewUtils.showView(container, R.id.navigation_menu_notification_new_count);
            ViewUtils.setImage(R.drawable.navigation_menu_notification_icon_new, container, R.id.navigation_menu_notification_icon);
        } else {
            ViewUtils.hideView(container, R.id.navigation_menu_notification_new_count);
            ViewUtils.setImage(R.drawable.navigation_menu_notification_icon, container, R.id.navigation_menu_notification_icon);
        }

        loadingProgress.setVisibility(View.GONE);
    }

    private boolean newNotificationsExist() {
        // The size check comes first, so an empty list never reaches get(0) in
        // getNewNotificationsCount.
        return (notifications.size() > 0) && (getNewNotificationsCount() > 0);
    }

    /**
     * The unread total is read from the first notification only. For example, newNotifications = 3
     * on element 0 shows a badge of "3" and the "new" icon.
     */
    private int getNewNotificationsCount() {
        return notifications.get(0).newNotifications;
    }

    public void onDestroyView() {
        container = null;
    }
}
