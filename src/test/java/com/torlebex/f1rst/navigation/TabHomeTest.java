/*
 * Checks the old tab home (MainActivity) reached from the new home. It covers which screen each of
 * the five tabs shows or starts, for a user and for a guest, and how the "activity" extra picks
 * the starting tab. oldHome builds and resumes the tab home from the intent the new home started.
 * tap clicks a tab and reports any screen started outside the tabs, and inTab reads the class of
 * the activity in the current tab. MainActivity's tab widget and tab host are static fields, so
 * every tap reaches the home created last.
 */
package com.torlebex.f1rst.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.ActivityFeedActivity;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.explore.ExploreSearchActivity;
import com.torlebex.f1rst.login.LogInTest;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.trending.TrendingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class})
public class TabHomeTest {

    /** The new home's "Old explore" action: the tab home, created and resumed. */
    public static ActivityController<MainActivity> oldHome(NewMainActivity main) {
        // The action only records an intent on the new home. The tab home is then built from that
        // intent by hand, with setup() running it through create, start and resume.
        LogInTest.tap(main, "Old explore");
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        App.until(() -> true);
        return home;
    }

    /** The screen in tab number tab of the old home, reached as a user does: launch, "Old explore", the tab. */
    public static Activity tab(int tab) {
        MainActivity home = oldHome((NewMainActivity) App.launch()).get();
        tap(home, tab);
        return home.getLocalActivityManager().getCurrentActivity();
    }

    /** Taps tab number tab; returns the screen it started outside the tabs (null for none). */
    private static String tap(MainActivity home, int tab) {
        // Cleared first, so an earlier start is not taken for this tap's.
        shadowOf(home).clearNextStartedActivities();
        // mTabWidget is static, so this clicks the widget of the most recently created home, which
        // the tests expect to be home.
        MainActivity.mTabWidget.getChildAt(tab).performClick();
        App.until(() -> true);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Null means the tab kept the user inside the tab home; otherwise this is the class name
        // of the screen started.
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The class of the screen in the tab home's current tab. */
    static Class<?> inTab(MainActivity home) {
        return home.getLocalActivityManager().getCurrentActivity().getClass();
    }

    @Test
    public void forAUserTheFiveTabsShowExploreAndActivityAndOpenCheckInSearchAndTrending() throws Exception {
        App.logIn("Tabea");
        MainActivity home = oldHome((NewMainActivity) App.launch()).get();
        // The screen text must end with the five tab labels in order.
        assertTrue(App.screen(home).endsWith("Explore\n  Activity\n  Check-in\n  Search\n  Trending"));
        assertEquals(ExploreActivity.class, inTab(home));

        assertEquals(null, tap(home, 1));
        assertEquals(ActivityFeedActivity.class, inTab(home));
        // For a user, the Check-in tab (2) starts Explore outside the tabs rather than switching.
        assertEquals(ExploreActivity.class.getName(), tap(home, 2));
        assertEquals(ExploreSearchActivity.class.getName(), tap(home, 3)); // from Activity: Explore, then its search
        assertEquals(ExploreActivity.class, inTab(home));
        assertEquals(TrendingActivity.class.getName(), tap(home, 4));
        // Moves to the Activity tab so that tapping tab 0 next is a real switch back to Explore.
        tap(home, 1);
        assertEquals(null, tap(home, 0));
        assertEquals(ExploreActivity.class, inTab(home));
    }

    @Test
    public void aGuestIsSentToTheLogInPromptsForActivityCheckInAndTrending() {
        Activity tips = App.launch();
        tips.findViewById(R.id.withoutRegistering).performClick();
        MainActivity home = oldHome(App.next(tips)).get();

        // For a guest, the Activity tab starts a log-in prompt and the tab home stays on Explore.
        assertEquals(LoginActivityActivity.class.getName(), tap(home, 1));
        assertEquals(ExploreActivity.class, inTab(home));
        assertEquals(LoginCheckinActivity.class.getName(), tap(home, 2));
        // Search is the one tab a guest reaches just as a user does.
        assertEquals(ExploreSearchActivity.class.getName(), tap(home, 3));
        assertEquals(LoginRequiredForActionActivity.class.getName(), tap(home, 4));
        assertEquals(ExploreActivity.class, inTab(home));
    }

    @Test
    public void theActivityExtraChoosesTheTab() throws Exception {
        App.logIn("Tabea");
        // Each case below copies this base intent with new Intent(open), so an extra set for one
        // start never carries into the next.
        Intent open = new Intent(App.context(), MainActivity.class);

        // "activity" selects the Activity tab, while "browse", "explore" and no extra at all leave
        // Explore showing.
        assertEquals(ActivityFeedActivity.class, inTab(App.start(new Intent(open).putExtra("activity", "activity"))));
        assertEquals(ExploreActivity.class, inTab(App.start(new Intent(open).putExtra("activity", "browse"))));
        assertEquals(ExploreActivity.class, inTab(App.start(new Intent(open).putExtra("activity", "explore"))));
        assertEquals(ExploreActivity.class, inTab(App.start(open)));
    }
}
