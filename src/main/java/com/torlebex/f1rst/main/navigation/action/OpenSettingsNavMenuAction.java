/*
 * Opens settings from the navigation menu. It picks the screen by the login state that Preferences
 * reports at the moment of the tap, so a login or logout made after the menu was built is
 * followed.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.non_registered.LoginSettingsActivity;
import com.torlebex.f1rst.settings.MainSettingsActivity;
import com.torlebex.f1rst.utils.ActivityUtils;

public final class OpenSettingsNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        Preferences preferences = new Preferences(context);
        boolean loggedOn = preferences.isLoggedOn();
        // Logged-out users get the login prompt for settings instead of the settings screen.
        Class activityClass = (loggedOn) ? MainSettingsActivity.class : LoginSettingsActivity.class;
        ActivityUtils.start(context, activityClass);
    }
}
