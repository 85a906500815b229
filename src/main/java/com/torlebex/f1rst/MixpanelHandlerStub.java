/*
 * Implements every analytics call by writing one Info line to Logcat under a single tag, so the
 * screens run unchanged with no analytics service behind them.
 */
package com.torlebex.f1rst;

import android.app.Activity;
import android.util.Log;

import com.torlebex.f1rst.types.UserInfo;

/**
 * The analytics handler F1RSTModule binds: nothing is sent anywhere, each call is written to the
 * log instead.
 */
public class MixpanelHandlerStub implements MixpanelHandlerInterface {

    /**
     * Filter Logcat on this tag to follow the analytics calls.
     */
    private static final String TAG = "MixpanelHandlerStub";

    public MixpanelHandlerStub() {
    }

    @Override
    public void trackViewScreen(String screenName) {
        Log.i(TAG, "view screen: " + screenName);
    }

    @Override
    public void flushEvents() {
        Log.i(TAG, "flush events");
    }

    @Override
    public void trackGenericEvents(String event, String property, String value) {
        // String concatenation prints "null" for a missing property or value, so an event with
        // neither logs "null=null" instead of failing.
        Log.i(TAG, "event: " + event + " " + property + "=" + value);
    }

    @Override
    public void trackBusinessEvents(String event, String businessName, String category) {
        Log.i(TAG, "business event: " + event + " business=" + businessName + " category=" + category);
    }

    @Override
    public void trackMenuCatalogueItemEvents(String event, String itemName, String placeName) {
        Log.i(TAG, "menu catalogue event: " + event + " item=" + itemName + " place=" + placeName);
    }

    @Override
    public void updateUserProfile(UserInfo user) {
        // Unlike the other methods, this one dereferences its argument, so a null user throws
        // NullPointerException.
        Log.i(TAG, "user profile: id=" + user.getUserID());
    }

    @Override
    public void registerPushNotification(String registrationId) {
        Log.i(TAG, "push registration: " + registrationId);
    }

    @Override
    public void showInAppNotification(Activity activity) {
        // A null activity also throws here; only the class's simple name is logged.
        Log.i(TAG, "in-app notification on " + activity.getClass().getSimpleName());
    }
}
