/*
 * Shared constants for the main navigation: string tags naming each destination screen, plus
 * arrays of drawable ids for the navigation icons in a white and a blue variant. Because this is
 * an interface, every field is implicitly public, static and final.
 */
package com.torlebex.f1rst.navigation;

import com.torlebex.f1rst.R;

public interface MainNavigationConstants {

    // calling activity
    String CALLING_ACTIVITY = "activity";

    //ACTIVITIES
    String ACTIVITY_FOLLOWING = "following";

    String ACTIVITY_SHARE = "share";

    String ACTIVITY_SIGNUP = "signup";

    String ACTIVITY_ACTIVITY = "activity";

    String ACTIVITY_LOGIN = "login";

    String ACTIVITY_SETTINGS = "settings";

    String ACTIVITY_BROWSE = "browse";

    String ACTIVITY_EXPLORE = "explore";

    String ACTIVITY_LOGOUT = "logout";

    String ACTIVITY_LEADERBOARD = "leaderboard";

    String ACTIVITY_FIND_FRIENDS = "friends";

    // images
    int[] IMAGES_WHITE_FOR_USER = new int[]{R.drawable.nav_activity_icon_white
            , R.drawable.nav_explore_icon_white, R.drawable.nav_browse_icon_white
            , R.drawable.nav_friends_icon_white, R.drawable.nav_badges_icon_white
            , R.drawable.nav_leaderboard_icon_white , R.drawable.nav_following_icon_white
            , R.drawable.nav_settings_icon_white , R.drawable.nav_share_icon_white
            , R.drawable.nav_logout_icon};

    /**
     * Index-aligned with the white user array: ten entries in the same order, so position i gives
     * the blue form of the same item; only the logout icon is shared by both.
     */
    int[] IMAGES_BLUE_FOR_USER = new int[]{R.drawable.nav_activity_icon_blue
            , R.drawable.nav_explore_icon_blue, R.drawable.nav_browse_icon_blue
            , R.drawable.nav_friends_icon_blue, R.drawable.nav_badges_icon_blue
            , R.drawable.nav_leaderboard_icon_blue , R.drawable.nav_following_icon_blue
            , R.drawable.nav_settings_icon_blue , R.drawable.nav_share_icon_blue
            , R.drawable.nav_logout_icon};

    /**
     * Eleven entries, beginning with sign-up and login and without leaderboard or logout, so its
     * indexes do not line up with the user arrays.
     */
    int[] IMAGES_WHITE_ = new int[]{R.drawable.nav_signup_icon_white
            , R.drawable.nav_login_icon_white, R.drawable.nav_activity_icon_white
            , R.drawable.nav_explore_icon_white, R.drawable.nav_browse_icon_white
            , R.drawable.nav_friends_icon_white, R.drawable.nav_badges_icon_white
            , R.drawable.nav_following_icon_white , R.drawable.nav_settings_icon_white
            , R.drawable.nav_share_icon_white, R.drawable.nav_activity_icon_white};

    /**
     * Pairs with IMAGES_WHITE_ by index, entry for entry.
     */
    int[] IMAGES_BLUE_ = new int[]{R.drawable.nav_signup_icon_blue
            , R.drawable.nav_login_icon_blue, R.drawable.nav_activity_icon_blue
            , R.drawable.nav_explore_icon_blue, R.drawable.nav_browse_icon_blue
            , R.drawable.nav_friends_icon_blue, R.drawable.nav_badges_icon_blue
            , R.drawable.nav_following_icon_blue , R.drawable.nav_settings_icon_blue
            , R.drawable.nav_share_icon_blue, R.drawable.nav_activity_icon_blue};
}
