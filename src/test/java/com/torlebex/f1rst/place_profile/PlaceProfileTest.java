/*
 * Opens a place profile and checks what it shows of its visitors' activity and where each part
 * leads. The first test builds a fresh place with a friend's check-in, a stranger's two check-ins,
 * a follow and two reviews. It then puts the device at the place, picks the place from the explore
 * list, and checks the text, rating, counts and mayor before tapping each section. After each tap,
 * opened() takes the newest started intent and drains the queue. The second test uses place 5 and
 * checks the line that says whether the place is open.
 */
package com.torlebex.f1rst.place_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3 job 1: a place's profile, opened from a list, with what its visitors left. */
@RunWith(RobolectricTestRunner.class)
public class PlaceProfileTest {

    @Test
    public void aPlaceOpenedFromTheExploreListShowsWhatItsVisitorsLeftAndOpensItsScreens() throws Exception {
        String id = Visitors.addPlace(App.signUp("Owner"), "Quiet Corner", 60.0, 10.0);
        UserInfo frida = App.signUp("Frida"), otto = App.signUp("Otto");
        UserInfo me = App.logIn("Mia");
        // Befriending before the check-ins lets the profile count the friend's visit under its
        // visitors line.
        Visitors.befriend(me, frida);
        Visitors.checkIn(frida, id, "first!");
        Visitors.review(frida, id, 4, "Lovely tea");
        // Two check-ins by this user against one by the friend make him mayor and bring check-ins
        // to three.
        Visitors.checkIn(otto, id, "");
        Visitors.checkIn(otto, id, "");
        Visitors.follow(otto, id);
        Visitors.review(otto, id, 2, "Too loud");
        // The device is put on the place so that it comes up near the top of the explore list.
        Visitors.at(60.0, 10.0);

        ExploreActivity explore = App.start(ExploreActivity.class);
        ListView list = explore.findViewById(R.id.exploreList);
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The place is expected at position 1; the wait above makes sure more than two rows exist
        // before that row is built and clicked.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0);
        Activity profile = App.next(explore);
        // The last review's text marks that the reviews part of the profile has loaded.
        App.until(() -> App.screen(profile).contains("Too loud"));

        String screen = App.screen(profile);
        for (String shown : new String[] {"Quiet Corner", "Cafes", "ul. Test 1", "Sofia", "One friend has been here",
                "First check-in\n  Frida Tester", "Otto Tester\n  Too loud"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        // The rating is the mean of the two reviews: (4 + 2) / 2 = 3.
        assertEquals(3.0f, ((RatingBar) profile.findViewById(R.id.place_ratingBar)).getRating(), 0.01);
        // Check-ins 3, followers 1, photos 0 and reviews 2 are joined in that order into one
        // string.
        assertEquals("3 1 0 2", count(profile, R.id.place_checkins_count) + " " + count(profile, R.id.followers_count) + " "
                + count(profile, R.id.photos_count) + " " + count(profile, R.id.place_reviews_count));
        assertEquals("Otto Tester", ((TextView) profile.findViewById(R.id.mayor_name)).getText().toString());

        profile.findViewById(R.id.mayor_layout).performClick();
        assertEquals(otto.getUserID(), opened(profile, UserProfile.class).getStringExtra("id"));
        profile.findViewById(R.id.first_check_in_layout).performClick();
        assertEquals(frida.getUserID(), opened(profile, UserProfile.class).getStringExtra("id"));
        profile.findViewById(R.id.visitors_layout).performClick();
        Activity friends = App.next(profile);
        // The friends screen lists the friend with one check-in.
        assertTrue(App.screen(friends), App.screen(friends).contains("1 check-ins\n  Frida Tester"));
        ((View) profile.findViewById(R.id.place_reviews_count).getParent()).performClick();
        // The reviews screen is passed the count of 2 as an extra.
        assertEquals(2, opened(profile, PlaceReviewsActivity.class).getIntExtra("count", 0));
        ((View) profile.findViewById(R.id.place_ditails).getParent()).performClick();
        assertEquals(id, opened(profile, PlaceInfoActivity.class).getStringExtra("id"));
    }

    @Test
    public void theOpeningStateFollowsTheHoursOfToday() throws Exception {
        // Hotel Mountain View is open all day every day; the profile says so at any hour.
        Activity profile = App.start(new Intent(App.context(), PlaceProfile.class).putExtra("id", "5"));
        TextView state = profile.findViewById(R.id.place_if_open);
        App.until(() -> state.getText().length() > 0);
        // While the state reads open, the working-time view is expected to be GONE.
        assertEquals("Open now", state.getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.place_working_time).getVisibility());
    }

    private static String count(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen started last, which must be of that class (earlier ones are dropped). */
    private static Intent opened(Activity from, Class<?> screen) {
        // The first call hands back the newest intent; the loop then drops the older ones so a
        // later opened() call starts from an empty queue.
        Intent last = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // older ones
        }
        assertEquals(screen.getName(), last.getComponent().getClassName());
        return last;
    }
}
