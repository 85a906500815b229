/*
 * Opens the followings list for a logged-on user, passing the stored user id as the "id" extra.
 * Otherwise it starts LoginFollowActivity.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.user_profile.UserFollowings;
import com.torlebex.f1rst.utils.ActivityUtils;

public final class OpenFollowingNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        Preferences preferences = new Preferences(context);
        boolean loggedOn = preferences.isLoggedOn();

        if (loggedOn) {
            Intent intent = new Intent(context, UserFollowings.class);
            // The id comes from preferences rather than the caller, so this always opens the
            // current user's own followings.
            intent.putExtra("id", preferences.getUserId());
            context.startActivity(intent);
        } else {
            ActivityUtils.start(context, LoginFollowActivity.class);
        }
    }
}
