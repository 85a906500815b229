/*
 * Drives the home screen's activity feed through Robolectric against server data. Pals makes two
 * befriended users and has them act, App.launch opens the home, and Rows finds the row for each
 * kind of activity and taps parts of it. Each tap is checked by reading the next intent started
 * from the home's shadow, so every check has to follow its own tap in the same order. The second
 * test covers the friends filter and pull-to-refresh, and the third covers a guest who taps
 * Activity.
 */
package com.torlebex.f1rst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.badges.BadgeInfoActivity;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.place_profile.PlaceReviewsActivity;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.user_profile.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The activity feed on the new home: NewMainActivity's Activity button, ActivityFragment. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

    /**
     * Makes one activity of each needed kind, then taps one view per row and checks what it
     * starts. getNextStartedActivity consumes the intent it returns, so reordering taps and checks
     * would pair the wrong ones.
     */
    @Test
    public void theActivityButtonListsWhatFriendsDidAndEachRowOpensItsTarget() throws Exception {
        Pals p = Pals.make();
        // A place of its own keeps its plain picture, which makes the check-in a "checkin2" row.
        String place = Visitors.addPlace(p.pal, "Fragment Corner", 68.0, 18.0);
        Pals.checkin(p.pal, place, "Great coffee", false);
        // A review with a rating of 4 yields both the "review" row and the "rate" row used below,
        // and the "friend" row comes from the friendship Pals.make set up.
        Visitors.review(p.pal, "1", 4, "Good soup");
        // This like belongs to the signed-in user, so its row is looked up by p.me and not by the
        // friend.
        Pals.item(p.me, "like", "1", null);

        Activity home = App.launch();
        ListView list = Rows.openFeed(home);

        // Rows.row draws a fresh row through the adapter, so the taps act on that view and only
        // the intents they start are observed.
        View checkin = Rows.row(list, "checkin2", p.pal);
        assertTrue(Rows.texts(checkin), Rows.texts(checkin).contains("\"Great coffee\" Fragment Corner"));
        assertTarget(home, Rows.tap(checkin, R.id.layout_place_photo), PlaceProfile.class, place);
        assertTarget(home, Rows.tap(checkin, R.id.layout_owner), UserProfile.class, p.pal.getUserID());
        assertTarget(home, Rows.tap(Rows.row(list, "review", p.pal), R.id.layout_review_info), PlaceReviewsActivity.class, "1");
        assertTarget(home, Rows.tap(Rows.row(list, "friend", p.pal), R.id.layout_recipient), UserProfile.class, p.me.getUserID());
        // Badge info is checked by class only, because assertTarget would also demand an "id"
        // extra.
        Rows.tap(Rows.row(list, "reward", p.pal), R.id.layout_reward_info);
        assertEquals(BadgeInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Rows.tap(Rows.row(list, "rate", p.pal), R.id.imageComment);
        // The comment button shows a dialog first, and CommentActivity is expected only after the
        // dialog's close button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
        assertEquals(CommentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Rows.tap(Rows.row(list, "listing_like.create", p.me), R.id.activity_like_item_container);
        // This row starts its screen later, so the test waits with peek, which leaves the intent
        // in place for the get that follows.
        App.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(MenuItemActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFilterKeepsFriendsAndPullingReloads() throws Exception {
        // The stranger checks in after the friend, so with no filter the stranger's activity is
        // the newest one, read at adapter position 1.
        Pals p = Pals.make();
        Pals.checkin(p.pal, "2", "", false);
        Pals.checkin(App.signUp("Stranger"), "3", "", false);
        Activity home = App.launch();
        ListView list = Rows.openFeed(home);
        String stranger = Rows.texts(list.getAdapter().getView(1, null, list));
        assertTrue(stranger, stranger.startsWith("Stranger Tester"));

        home.findViewById(R.id.new_main_activity_filter).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks filter choice 1 and waits until position 1 no longer belongs to the stranger,
        // which means the list has reloaded with friends only.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        App.until(() -> !Rows.texts(list.getAdapter().getView(1, null, list)).startsWith("Stranger"));
        assertTrue(Rows.texts(list.getAdapter().getView(1, null, list)).startsWith("Pavel Tester"));

        // This check-in is made after the filtered load, so it shows only once the pull refreshes
        // the list, and place "6" then appears by name.
        Pals.checkin(p.pal, "6", "", false);
        Rows.pull(home.findViewById(R.id.activity_refresh));
        App.until(() -> Rows.texts(list.getAdapter().getView(1, null, list)).contains("City Gallery of Modern Art"));
        // After the reload the filter still holds and no stranger text is shown.
        assertFalse(Rows.texts(list).contains("Stranger"));
    }

    @Test
    public void aGuestGetsTheLogInPrompt() {
        // Launching with no signed-in user opens the tips screen, and its skip-registration button
        // leads to the home.
        Activity tips = App.launch();
        tips.findViewById(R.id.withoutRegistering).performClick();
        Activity home = App.next(tips);

        home.findViewById(R.id.main_base_menu_activity).performClick();

        // A guest's Activity button starts the log-in screen instead of the feed.
        assertEquals(LoginActivityActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads and consumes the next intent started from `from`. The tapped view is taken so that a
     * tap can be written inline as an argument, which Java runs before this body reads the intent.
     */
    private static void assertTarget(Activity from, View tapped, Class<?> screen, String id) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }
}
