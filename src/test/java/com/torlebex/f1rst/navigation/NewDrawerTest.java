/*
 * Tests the left drawer of NewMainActivity for a user and for a guest. open clicks the navigation
 * button and settle advances the clock while drawing, because the drawer's slide moves only as the
 * screen is drawn. rows opens the drawer and joins each row's text with ", ". tap opens the
 * drawer, clicks a row, checks that the drawer closed and returns the intent started, or null;
 * opened turns that intent into a class. The tests compare row texts and then tap each position in
 * order.
 */
package com.torlebex.f1rst.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.BrowseActivity;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.badges.BadgesActivity;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.leaderboard.LeaderboardActivity;
import com.torlebex.f1rst.login.LoginActivity;
import com.torlebex.f1rst.login.RegisterActivity;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.main.activity.ActivityFragment;
import com.torlebex.f1rst.main.explore.ui.ExplorePlacesFragment;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.non_registered.LoginFriendsActivity;
import com.torlebex.f1rst.non_registered.LoginSettingsActivity;
import com.torlebex.f1rst.settings.MainSettingsActivity;
import com.torlebex.f1rst.share_f1rst.ShareF1rstActivity;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserFollowings;
import com.torlebex.f1rst.user_profile.UserProfile;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewDrawerTest {

    /** Lets the drawer slide: the slide moves on while the screen is drawn. */
    private static void settle(NewMainActivity main) {
        View screen = main.getWindow().getDecorView();
        // Frames are drawn into an off-screen bitmap the size of the window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty frames of 50 ms each move the clock on by one second.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }
    }

    private static void open(NewMainActivity main) {
        main.findViewById(R.id.new_main_activity_navigation).performClick();
        settle(main);
        // Fails when the drawer did not slide into view.
        assertTrue(((DrawerLayout) main.findViewById(R.id.new_main_drawer_layout)).isDrawerVisible(Gravity.LEFT));
    }

    /** Opens the new home's drawer and returns the text of each row (the user header: its name). */
    public static String rows(NewMainActivity main) {
        open(main);
        ListAdapter rows = ((ListView) main.findViewById(R.id.navigation_menu_navigation_list)).getAdapter();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built fresh with getView and no recycled view, so rows scrolled out of
            // sight are read as well.
            View row = row(main, i);
            TextView text = row.findViewById(R.id.navigation_menu_item_text);
            // The user header has no item text, so its name is read instead.
            if (text == null) text = row.findViewById(R.id.navigation_menu_user_info_name);
            texts.append(i == 0 ? "" : ", ").append(text.getText());
        }
        return texts.toString();
    }

    private static View row(NewMainActivity main, int position) {
        ListView list = main.findViewById(R.id.navigation_menu_navigation_list);
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the drawer, taps its row at the position, sees the drawer close; returns the screen started (or null). */
    public static Intent tap(NewMainActivity main, int position) {
        open(main);
        View row = row(main, position);
        // On the header row, the click goes to its user-info container; on every other row, it
        // goes to the row itself.
        View header = row.findViewById(R.id.navigation_menu_user_info_container);
        (header != null ? header : row).performClick();
        settle(main);
        // Every tap must close the drawer again.
        assertFalse(((DrawerLayout) main.findViewById(R.id.new_main_drawer_layout)).isDrawerVisible(Gravity.LEFT));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The class of the screen the intent starts, or null for none. */
    static Class<?> opened(Intent intent) throws ClassNotFoundException {
        // A null intent means no screen was started, and gives null.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    private static Object shown(NewMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.new_main_fragment_container).getClass();
    }

    @Test
    public void forAUserTheDrawerShowsItsHeaderAndEachEntryOpensItsScreen() throws Exception {
        UserInfo dora = App.logIn("Dora");
        NewMainActivity main = (NewMainActivity) App.launch();
        assertEquals("Dora Tester, Activity, Explore, Browse, Find Friends, Badges, Leaderboard, Following, Settings, Share this app, Log out", rows(main));

        // The header row opens the user's profile, with the user's id in the "id" extra.
        Intent profile = tap(main, 0);
        assertEquals(UserProfile.class, opened(profile));
        assertEquals(dora.getUserID(), profile.getStringExtra("id"));
        // Activity and Explore swap the fragment instead of starting a screen, so tap returns
        // null.
        assertNull(tap(main, 1));
        App.until(() -> shown(main) == ActivityFragment.class);
        assertEquals("Activity", ((TextView) main.findViewById(R.id.new_main_activity_title)).getText().toString());
        assertNull(tap(main, 2));
        App.until(() -> shown(main) == ExplorePlacesFragment.class);
        tap(main, 3);
        // tap took this intent from the started list; the for-result list still holds it, with its
        // request code.
        ShadowActivity.IntentForResult browse = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BrowseActivity.class, opened(browse.intent));
        assertEquals(NewMainActivity.REQUEST_BROWSE, browse.requestCode);
        // The remaining rows, from position 4 on, are expected in this order.
        Class<?>[] screens = {FindFriends.class, BadgesActivity.class, LeaderboardActivity.class, UserFollowings.class,
                MainSettingsActivity.class, ShareF1rstActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = tap(main, 4 + i);
            assertEquals(screens[i], opened(intent));
            // Following opens the user's own followings, so it carries the user's id.
            if (screens[i] == UserFollowings.class) assertEquals(dora.getUserID(), intent.getStringExtra("id"));
        }
    }

    @Test
    public void forAGuestTheDrawerOffersSignUpAndLogInAndPromptsWhereAUserIsNeeded() throws Exception {
        Activity tips = App.launch();
        tips.findViewById(R.id.withoutRegistering).performClick();
        // The home is built directly so the test keeps its controller, which it pauses and resumes
        // after logging in.
        ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class, shadowOf(tips).getNextStartedActivity()).setup();
        NewMainActivity main = home.get();
        assertEquals("Sign up, Log in, Activity, Explore, Browse, Find Friends, Badges, Leaderboard, Following, Settings, Share this app", rows(main));

        // Position 3, Explore, starts nothing, hence null; Activity gives the guest a log-in
        // prompt.
        Class<?>[] screens = {RegisterActivity.class, LoginActivity.class, LoginActivityActivity.class, null, BrowseActivity.class,
                LoginFriendsActivity.class, BadgesActivity.class, LeaderboardActivity.class, LoginFollowActivity.class,
                LoginSettingsActivity.class, ShareF1rstActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = tap(main, i);
            assertEquals(screens[i], opened(intent));
            // Sign up and Log in are started with the "inside" extra set to true.
            if (i < 2) assertTrue(intent.getBooleanExtra("inside", false));
        }
        // After every tap, Explore is still the fragment shown.
        assertEquals(ExplorePlacesFragment.class, shown(main));

        UserInfo gil = App.signUp("Gil");
        // The screen the Log in row started is opened with Gil's credentials, and the test waits
        // for it to finish.
        LoginActivity login = App.start(tap(main, 1));
        ((EditText) login.findViewById(R.id.email)).setText(gil.getEmail());
        ((EditText) login.findViewById(R.id.password)).setText(gil.getPassword());
        login.findViewById(R.id.logInBtn).performClick();
        App.until(() -> login.isFinishing());
        home.pause().resume(); // back on the home, now with the user's header
        assertTrue(rows(main).startsWith("Gil Tester, Activity, "));
    }
}
