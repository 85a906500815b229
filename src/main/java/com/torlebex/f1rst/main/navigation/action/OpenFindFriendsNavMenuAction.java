/*
 * Chooses the destination by login state: logged-on users go to FindFriends, and everyone else
 * goes to LoginFriendsActivity.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.non_registered.LoginFriendsActivity;
import com.torlebex.f1rst.utils.ActivityUtils;

public final class OpenFindFriendsNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        Preferences preferences = new Preferences(context);
        // Login state is read fresh on each execute, so a login or logout since the last tap takes
        // effect at once.
        boolean loggedOn = preferences.isLoggedOn();
        Class activityClass = (loggedOn) ? FindFriends.class : LoginFriendsActivity.class;
        ActivityUtils.start(context, activityClass);
    }
}
