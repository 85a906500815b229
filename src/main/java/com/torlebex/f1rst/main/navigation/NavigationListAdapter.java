/*
 * Builds the navigation rows from the login state in Preferences. A logged-on user gets a profile
 * row first and Log out last; anyone else gets Sign up and Log in first. Nine shared entries
 * follow in fixed order, giving 11 rows in either case.
 */
package com.torlebex.f1rst.main.navigation;

import android.content.Context;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.common.AbstractBaseAdapter;

public final class NavigationListAdapter extends AbstractBaseAdapter {

    public NavigationListAdapter(Context context) {
        Preferences preferences = new Preferences(context);
        boolean loggedOn = preferences.isLoggedOn();
        // The same loggedOn value decides both ends of the list, so the rows stay consistent
        // within one adapter.
        if (loggedOn) {
            addUserItem(preferences);
        } else {
            addNavItem(NavMenuItem.SIGN_UP);
            addNavItem(NavMenuItem.LOG_IN);
        }
        addNavItem(NavMenuItem.ACTIVITY);
        addNavItem(NavMenuItem.EXPLORE);
        addNavItem(NavMenuItem.BROWSE);
        addNavItem(NavMenuItem.FIND_FRIENDS);
        addNavItem(NavMenuItem.BADGES);
        addNavItem(NavMenuItem.LEADERBOARD);
        addNavItem(NavMenuItem.FOLLOWING);
        addNavItem(NavMenuItem.SETTINGS);
        addNavItem(NavMenuItem.SHARE_THIS_APP);
        if (loggedOn) {
            addNavItem(NavMenuItem.LOG_OUT);
        }
    }

    private void addUserItem(Preferences preferences) {
        String userId = preferences.getUserId();
        String userName = preferences.getUserName();
        String profilePhotoUrl = preferences.getProfilePhotoUrl();
        items.add(new LoggedOnUserItemAdapter(userId, userName, profilePhotoUrl));
    }

    private void addNavItem(NavMenuItem item) {
        items.add(new NavigationMenuItemAdapter(item));
    }

    /**
     * Linear search comparing by reference, returning -1 when no row matches. EXPLORE sits at
     * position 2 when logged on (after the user row and ACTIVITY) and at 3 when not.
     */
    public int indexOf(NavMenuItem selectedItem) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) == selectedItem) {
                return i;
            }
        }
        return -1;
    }
}
