/*
 * Declares the analytics operations the screens call, so the module can swap in a different
 * implementation; the implementation decides whether anything leaves the device.
 */
package com.torlebex.f1rst;

import android.app.Activity;

import com.torlebex.f1rst.types.UserInfo;

/**
 * Analytics calls made by the screens. Event and property names are listed in
 * MixpanelEventsAndProperties; a property or value may be null when the event has none.
 */
public interface MixpanelHandlerInterface {

    void trackViewScreen(String screenName);

    /**
     * Asks the handler to send any events it has queued; whether anything is queued depends on the
     * implementation.
     */
    void flushEvents();

    void trackGenericEvents(String event, String property, String value);

    void trackBusinessEvents(String event, String businessName, String category);

    void trackMenuCatalogueItemEvents(String event, String itemName, String placeName);

    void updateUserProfile(UserInfo user);

    void registerPushNotification(String registrationId);

    void showInAppNotification(Activity activity);
}
