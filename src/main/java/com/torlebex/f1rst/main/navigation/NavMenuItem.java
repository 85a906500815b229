/*
 * Enumerates the navigation drawer entries. Each one pairs a literal label, an icon drawable and a
 * NavMenuAction instance, which is created once when the enum loads and reused on every call.
 * execute runs the entry's action first and then closes the drawer of the hosting NewMainActivity.
 * NavigationListAdapter chooses which entries appear and in what order.
 */
package com.torlebex.f1rst.main.navigation;

import android.app.Activity;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.main.navigation.action.LogoutNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.NavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenActivityNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenBadgesNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenBrowseNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenExploreNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenFindFriendsNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenFollowingNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenLeaderboardNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenLogInNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenSettingsNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.OpenSignUpNavMenuAction;
import com.torlebex.f1rst.main.navigation.action.ShareThisAppNavMenuAction;

public enum NavMenuItem {

    /**
     * Declaration order fixes ordinal(), which NavigationMenuItemAdapter returns as the row id.
     * For example, SIGN_UP is 0 and EXPLORE is 3, so reordering these constants changes the row
     * ids.
     */
    SIGN_UP("Sign up", R.drawable.navigation_menu_item_sign_up, new OpenSignUpNavMenuAction()),
    LOG_IN("Log in", R.drawable.navigation_menu_item_log_in, new OpenLogInNavMenuAction()),
    ACTIVITY("Activity", R.drawable.navigation_menu_item_activity, new OpenActivityNavMenuAction()),
    EXPLORE("Explore", R.drawable.navigation_menu_item_explore, new OpenExploreNavMenuAction()),
    BROWSE("Browse", R.drawable.navigation_menu_item_browse, new OpenBrowseNavMenuAction()),
    FIND_FRIENDS("Find Friends", R.drawable.navigation_menu_item_find_friends, new OpenFindFriendsNavMenuAction()),
    BADGES("Badges", R.drawable.navigation_menu_item_badges, new OpenBadgesNavMenuAction()),
    LEADERBOARD("Leaderboard", R.drawable.navigation_menu_item_leaderboard, new OpenLeaderboardNavMenuAction()),
    FOLLOWING("Following", R.drawable.navigation_menu_item_following, new OpenFollowingNavMenuAction()),
    SETTINGS("Settings", R.drawable.navigation_menu_item_settings, new OpenSettingsNavMenuAction()),
    SHARE_THIS_APP("Share this app", R.drawable.navigation_menu_item_share_app, new ShareThisAppNavMenuAction()),
    LOG_OUT("Log out", R.drawable.navigation_menu_item_logout, new LogoutNavMenuAction());

    private final String text;
    private final int iconResId;
    private final NavMenuAction action;

    NavMenuItem(String text, int iconResId, NavMenuAction action) {
        this.text = text;
        this.iconResId = iconResId;
        this.action = action;
    }

    public String getText() {
        return text;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * The context must be a NewMainActivity. The cast comes after action.execute, so the action's
     * effect has already happened if the cast fails.
     */
    public void execute(Activity context) {
        action.execute(context);
        final NewMainActivity mainActivity = (NewMainActivity) context;
        mainActivity.closeDrawer();
    }

}
