/*
 * Drives the old tab home's drawer (MainNavigation) under Robolectric, once for a logged-in user
 * and once for a guest, checking its rows, header, notification badge and search. The helpers form
 * a chain. drawer() clicks the menu button of the activity in the current tab and takes the next
 * started screen as the drawer. rows() joins the list's row texts, and tap() clicks a named row
 * and returns whatever that row started. A drawer closes after every tap, so the tests open a
 * fresh one through drawer(home) before each row.
 */
package com.torlebex.f1rst.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.BrowseActivity;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.ActivityFeedActivity;
import com.torlebex.f1rst.badges.BadgesActivity;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.leaderboard.LeaderboardActivity;
import com.torlebex.f1rst.login.LoginActivity;
import com.torlebex.f1rst.login.RegisterActivity;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.non_registered.LoginFriendsActivity;
import com.torlebex.f1rst.non_registered.LoginSettingsActivity;
import com.torlebex.f1rst.notifications.AcountNotificationsActivity;
import com.torlebex.f1rst.settings.MainSettingsActivity;
import com.torlebex.f1rst.share_f1rst.ShareF1rstActivity;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserFollowings;
import com.torlebex.f1rst.user_profile.UserProfile;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class})
public class OldDrawerTest {

    /** The menu button of the screen in the tab home's current tab: the old drawer. */
    public static MainNavigation drawer(MainActivity home) {
        // The menu button belongs to the activity inside the current tab, not to the TabActivity,
        // so it is found through the LocalActivityManager's current activity.
        home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.menu_btn).performClick();
        // The drawer is read back as the screen started from the home, so the click must come
        // first.
        MainNavigation drawer = App.next(home);
        App.until(() -> true);
        return drawer;
    }

    // Joins the non-null items with ", ". The header at position 0 has no item text and is left
    // out, so the string lists only the rows a user reads. For example, items [null, "Activity",
    // "Explore"] give "Activity, Explore".
    private static String rows(MainNavigation drawer) {
        ListAdapter rows = ((ListView) drawer.findViewById(R.id.listView)).getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // The separator is added only once texts is non-empty, which keeps a comma off the
            // front.
            if (rows.getItem(i) != null) texts.append(texts.length() == 0 ? "" : ", ").append(rows.getItem(i));
        }
        return texts.toString();
    }

    /** Taps the row with this text; the drawer closes; returns the screen it started, or null. */
    public static Intent tap(MainNavigation drawer, String row) {
        ListView list = drawer.findViewById(R.id.listView);
        // Rows are matched by item text and the first match wins. A missing row fails the test
        // instead of returning null, so null always means the row started nothing.
        for (int i = 0; i < list.getCount(); i++) {
            if (row.equals(list.getAdapter().getItem(i))) {
                // getView builds a fresh row view just for the click, and the row id passed is
                // always 0.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                App.until(() -> true);
                // Every tapped row must close the drawer. A row that leaves it open fails here,
                // before the started screen is read.
                assertTrue(drawer.isFinishing());
                // Only the drawer's own next started activity is returned. A row that switches the
                // tab home's tab starts nothing from the drawer and yields null.
                return shadowOf(drawer).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + row);
    }

    @Test
    public void forAUserTheOldDrawerShowsItsHeaderNotificationsAndSectionsAndSearches() throws Exception {
        UserInfo olga = App.logIn("Olga");
        // The tab home is reached through the new home's "Old explore" action, the way a user
        // reaches it.
        ActivityController<MainActivity> tabs = TabHomeTest.oldHome((NewMainActivity) App.launch());
        MainActivity home = tabs.get();
        MainNavigation drawer = drawer(home);
        assertEquals("Activity, Explore, Browse, Find friends, Badges, Leaderboard, Following, Settings, Share F1RST, Log out", rows(drawer));
        assertEquals("Olga Tester", ((TextView) drawer.findViewById(R.id.userName)).getText().toString().trim());

        // The notification layout shows only after the count arrives, so the test waits for it
        // before reading the count.
        App.until(() -> drawer.findViewById(R.id.layout_notifications).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) drawer.findViewById(R.id.notifications_text)).getText().toString());
        drawer.findViewById(R.id.layout_notifications).performClick();
        Intent notifications = shadowOf(drawer).getNextStartedActivity();
        assertEquals(AcountNotificationsActivity.class.getName(), notifications.getComponent().getClassName());
        // The notifications screen gets the list as an ArrayList extra named "notifications", and
        // its size matches the badge's count of 1.
        assertEquals(1, ((ArrayList<?>) notifications.getSerializableExtra("notifications")).size());

        // The first drawer already started the notifications screen, so a fresh one is opened for
        // the header.
        MainNavigation again = drawer(home);
        ListView rows = again.findViewById(R.id.listView);
        // The header view is clicked directly rather than through performItemClick, so its own
        // click listener is what opens the profile.
        rows.getAdapter().getView(0, null, rows).performClick(); // the header
        Intent profile = shadowOf(again).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(olga.getUserID(), profile.getStringExtra("id"));

        // "Activity" switches the tab home's tab instead of starting a screen, so tap returns null
        // and the class in the current tab is checked.
        assertEquals(null, tap(drawer(home), "Activity"));
        assertEquals(ActivityFeedActivity.class, TabHomeTest.inTab(home));
        // "Browse" starts nothing from the drawer. The Browse screen shows up as started by the
        // home only after the home is paused and resumed.
        assertEquals(null, tap(drawer(home), "Browse"));
        tabs.pause().resume(); // back on the tab home
        assertEquals(BrowseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The two arrays pair by index: row name i must open class i, and the name doubles as the
        // assertion message.
        Class<?>[] screens = {FindFriends.class, BadgesActivity.class, LeaderboardActivity.class, UserFollowings.class,
                MainSettingsActivity.class, ShareF1rstActivity.class};
        String[] names = {"Find friends", "Badges", "Leaderboard", "Following", "Settings", "Share F1RST"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], screens[i], NewDrawerTest.opened(tap(drawer(home), names[i])));

        MainNavigation search = drawer(home);
        EditText box = search.findViewById(R.id.searchEditText);
        box.setText("Linden");
        // Typing starts a lookup. The wait ends only once the results list has an adapter holding
        // at least one row.
        App.until(() -> ((ListView) search.findViewById(R.id.searchListView)).getAdapter() != null
                && ((ListView) search.findViewById(R.id.searchListView)).getAdapter().getCount() > 0);
        // Done closes the drawer and passes the term through MainActivity's static fields. The
        // term lands in navSearchTerm and the tab host shows tab 0.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(search.isFinishing());
        assertEquals("Linden", MainActivity.navSearchTerm);
        assertEquals(0, MainActivity.mTabHost.getCurrentTab());
    }

    @Test
    public void forAGuestTheOldDrawerOffersSignUpAndLogInAndPromptsWhereAUserIsNeeded() throws Exception {
        // The guest enters through the tips screen's without-registering button, with no login
        // beforehand.
        Activity tips = App.launch();
        tips.findViewById(R.id.withoutRegistering).performClick();
        MainActivity home = TabHomeTest.oldHome(App.next(tips)).get();
        MainNavigation drawer = drawer(home);
        assertEquals("Sign up, Log in, Activity, Explore, Browse, Friends, Badges, Following, Settings, Share F1RST", rows(drawer));
        // A guest gets no notification count: its layout stays invisible.
        assertEquals(View.INVISIBLE, drawer.findViewById(R.id.main_layout_notifications).getVisibility());

        String[] names = {"Sign up", "Log in", "Activity", "Explore", "Friends", "Badges", "Following", "Settings", "Share F1RST"};
        // Explore's null means that row starts no screen from the drawer. Browse is never tapped
        // for a guest.
        Class<?>[] screens = {RegisterActivity.class, LoginActivity.class, LoginActivityActivity.class, null, LoginFriendsActivity.class,
                BadgesActivity.class, LoginFollowActivity.class, LoginSettingsActivity.class, ShareF1rstActivity.class};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], screens[i], NewDrawerTest.opened(tap(drawer(home), names[i])));
        assertEquals(0, MainActivity.mTabHost.getCurrentTab());
    }

    // JUnit runs this after each test, even a failed one, so the flag is cleared whatever the
    // outcome.
    @After
    public void theOldHomeHasTakenTheHandOff() {
        // The searched term waits in MainActivity for the next old home shown; no later test's.
        MainActivity.navigationSearch = false;
    }
}
