/*
 * Tests the bottom menu of NewMainActivity, for a logged-in user and for a guest. The tap helper
 * clicks an entry, waits once and returns the intent the home started, or null. Entries that swap
 * the fragment in the container start nothing, so they give null; the others start a screen, which
 * is checked by class name. For a guest, the entries that need a user start a log-in prompt
 * instead.
 */
package com.torlebex.f1rst.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.explore.ExploreSearchActivity;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.main.activity.ActivityFragment;
import com.torlebex.f1rst.main.explore.ui.ExplorePlacesFragment;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.trending.TrendingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuTest {

    /** Taps the bottom menu entry; returns the screen it started, or null. */
    private static Intent tap(NewMainActivity main, int entry) {
        main.findViewById(entry).performClick();
        // The condition holds at once, so the call returns without waiting on any view.
        App.until(() -> true);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Class<?> shown(NewMainActivity main) {
        // Throws NullPointerException if the container holds no fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.new_main_fragment_container).getClass();
    }

    private static String title(NewMainActivity main) {
        return ((TextView) main.findViewById(R.id.new_main_activity_title)).getText().toString();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void forAUserTheBottomMenuSwitchesBetweenExploreAndActivityAndOpensCheckInSearchAndTrending() throws Exception {
        App.logIn("Bo");
        NewMainActivity main = (NewMainActivity) App.launch();
        // Explore is the selected entry when the home opens.
        assertTrue(main.findViewById(R.id.main_base_menu_explore).isSelected());

        assertNull(tap(main, R.id.main_base_menu_activity));
        assertEquals(ActivityFragment.class, shown(main));
        assertEquals("Activity", title(main));
        assertTrue(main.findViewById(R.id.main_base_menu_activity).isSelected());
        assertNull(tap(main, R.id.main_base_menu_explore));
        assertEquals(ExplorePlacesFragment.class, shown(main));
        assertEquals("Explore", title(main));

        // Check-in opens ExploreActivity with the "checkin" extra set to true.
        Intent checkin = tap(main, R.id.main_base_menu_checkin);
        assertEquals(ExploreActivity.class.getName(), name(checkin));
        assertTrue(checkin.getBooleanExtra("checkin", false));
        assertEquals(TrendingActivity.class.getName(), name(tap(main, R.id.main_base_menu_trending)));
        tap(main, R.id.main_base_menu_activity);
        assertEquals(ExploreSearchActivity.class.getName(), name(tap(main, R.id.main_base_menu_search)));
        assertEquals(ExplorePlacesFragment.class, shown(main)); // searching goes back to explore
    }

    @Test
    public void aGuestGetsTheLogInPromptsForActivityCheckInAndTrendingButSearchesFreely() {
        // The guest reaches the home through the tips screen's without-registering button.
        Activity tips = App.launch();
        tips.findViewById(R.id.withoutRegistering).performClick();
        NewMainActivity main = App.next(tips);

        // The guest gets a prompt instead of the Activity fragment, so Explore stays shown.
        assertEquals(LoginActivityActivity.class.getName(), name(tap(main, R.id.main_base_menu_activity)));
        assertEquals(ExplorePlacesFragment.class, shown(main));
        assertEquals(LoginCheckinActivity.class.getName(), name(tap(main, R.id.main_base_menu_checkin)));
        assertEquals(ExploreSearchActivity.class.getName(), name(tap(main, R.id.main_base_menu_search)));
        Intent trending = tap(main, R.id.main_base_menu_trending);
        assertEquals(LoginRequiredForActionActivity.class.getName(), name(trending));

        // Starting the trending prompt checks that it shows the trending title from the app's
        // strings.
        Activity prompt = App.start(trending);
        assertEquals(main.getString(R.string.login_required_trending_title),
                ((TextView) prompt.findViewById(R.id.login_required_for_action_title)).getText().toString());
    }
}
