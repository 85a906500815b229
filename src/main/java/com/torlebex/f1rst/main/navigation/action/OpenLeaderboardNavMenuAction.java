/*
 * Starts LeaderboardActivity from the given activity through ActivityUtils.start, with no login
 * check and no extras added here.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;

import com.torlebex.f1rst.leaderboard.LeaderboardActivity;
import com.torlebex.f1rst.utils.ActivityUtils;

public final class OpenLeaderboardNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        ActivityUtils.start(context, LeaderboardActivity.class);
    }
}
