/*
 * Starts BadgesActivity from the given activity through the shared ActivityUtils.start helper,
 * adding no extras of its own.
 */
package com.torlebex.f1rst.main.navigation.action;

import android.app.Activity;

import com.torlebex.f1rst.badges.BadgesActivity;
import com.torlebex.f1rst.utils.ActivityUtils;

public final class OpenBadgesNavMenuAction implements NavMenuAction {
    @Override
    public void execute(Activity context) {
        ActivityUtils.start(context, BadgesActivity.class);
    }
}
