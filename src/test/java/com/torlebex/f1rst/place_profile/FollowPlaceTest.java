/*
 * Tests following and unfollowing a place from three spots: the place profile, an Explore row and
 * the Activity feed's nearby-place header. Each test creates its place through Visitors under a
 * fresh owner account, then logs a user in and acts. followingsOf checks the outcome by reading
 * the user's followings screen, returning the joined place names or an empty string. The profile
 * test drives one ActivityController through pause-to-resume cycles so the screen rereads the
 * follow state.
 */
package com.torlebex.f1rst.place_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.ActivityFeedActivity;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.non_registered.LoginFollowActivity;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserFollowings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J3 job 4: following a place and no longer following it. */
@RunWith(RobolectricTestRunner.class)
public class FollowPlaceTest {

    @Test
    public void aGuestIsAskedToLogInThenFollowsAndUnfollowsFromTheProfile() throws Exception {
        // The place is owned by a separate account, so its followers count starts at 0.
        String id = Visitors.addPlace(App.signUp("Owner"), "Follow Me Cafe", 60.0, 14.0);
        ActivityController<PlaceProfile> shown = Robolectric.buildActivity(PlaceProfile.class,
                new Intent(App.context(), PlaceProfile.class).putExtra("id", id)).setup();
        PlaceProfile profile = shown.get();
        TextView follow = profile.findViewById(R.id.follow);
        App.until(() -> "0".contentEquals(((TextView) profile.findViewById(R.id.followers_count)).getText()));
        follow.performClick();
        // A guest who taps follow gets the log-in prompt instead of a follow.
        assertEquals(LoginFollowActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        UserInfo me = App.logIn("Fiona");
        // The full lifecycle cycle lets the profile pick up the logged-in user before the second
        // click.
        shown.pause().stop().restart().start().resume();
        follow.performClick();
        App.until(() -> follow.isSelected() && "1".contentEquals(((TextView) profile.findViewById(R.id.followers_count)).getText()));
        // Button text and latest toast are joined so one assertion checks both.
        assertEquals("Following You now follow this place", follow.getText() + " " + ShadowToast.getTextOfLatestToast());
        assertEquals("Follow Me Cafe", followingsOf(me));

        // After another cycle the follow state is reloaded, so the selected button and a count of
        // 1 show that the follow was stored.
        shown.pause().stop().restart().start().resume();
        App.until(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.followers_count)).getText()));
        assertTrue(follow.isSelected());
        follow.performClick();
        App.until(() -> !follow.isSelected() && "0".contentEquals(((TextView) profile.findViewById(R.id.followers_count)).getText()));
        assertEquals("Follow You no longer follow this place", follow.getText() + " " + ShadowToast.getTextOfLatestToast());
        assertEquals("", followingsOf(me));
    }

    @Test
    public void anExploreRowFollowsItsPlace() throws Exception {
        Visitors.addPlace(App.signUp("Owner"), "Row Cafe", 60.0, 18.0);
        UserInfo me = App.logIn("Ralf");
        // The position is set at the place's coordinates so the place appears in the nearby
        // Explore list.
        Visitors.at(60.0, 18.0);
        ExploreActivity explore = App.start(ExploreActivity.class);
        ListView list = explore.findViewById(R.id.exploreList);
        // Waits for more than two rows; row 1 is taken to be the new place's row.
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Follow", ((TextView) row.findViewById(R.id.followText)).getText().toString());
        row.findViewById(R.id.layout_follow).performClick();
        App.until(() -> row.findViewById(R.id.followImage).isSelected());
        assertEquals("Following", ((TextView) row.findViewById(R.id.followText)).getText().toString());
        assertEquals("Row Cafe", followingsOf(me));
    }

    @Test
    public void theOldFeedsHeaderFollowsAndUnfollowsTheNearbyPlace() throws Exception {
        // ActivityFeedActivity is the Activity tab of MainActivity, started here as the tab starts it
        // (Robolectric's TabHost runs no tab activities).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Visitors.addPlace(App.signUp("Owner"), "Header Cafe", 60.0, 22.0);
        UserInfo me = App.logIn("Hugo");
        Visitors.at(60.0, 22.0);
        Activity feed = App.start(ActivityFeedActivity.class);
        View follow = feed.findViewById(R.id.followImage);
        // The quick check-in header shows once the nearby place is found, and the place's name
        // carries a leading "@".
        App.until(() -> feed.findViewById(R.id.layout_quick_checkin).getVisibility() == View.VISIBLE);
        assertEquals("@Header Cafe", ((TextView) feed.findViewById(R.id.placeName)).getText().toString());
        follow.performClick();
        App.until(follow::isSelected);
        assertEquals("Header Cafe", followingsOf(me));
        follow.performClick();
        App.until(() -> !follow.isSelected());
        assertEquals("", followingsOf(me));
    }

    /** The names on the user's followings screen, as the user's profile opens it. */
    private static String followingsOf(UserInfo user) {
        // The followings screen is started directly with the user's id in the "id" extra.
        Activity screen = App.start(new Intent(App.context(), UserFollowings.class).putExtra("id", user.getUserID()));
        ListView list = screen.findViewById(R.id.list_following);
        // The screen settles in one of two states, a list adapter or the empty message, and either
        // one ends the wait.
        App.until(() -> list.getAdapter() != null || screen.findViewById(R.id.no_followings_user).getVisibility() == View.VISIBLE);
        StringBuilder names = new StringBuilder();
        // The adapter check sits in the loop condition because an empty result leaves it null.
        // Names are joined with no separator, so callers compare against a single name or "".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.placeCaption)).getText());
        }
        return names.toString();
    }
}
