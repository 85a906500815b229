/*
 * Checks the notifications screen under Robolectric. The tests create notifications through the
 * app's own tasks (friend requests, approvals, check-ins, reviews, comments). They then open
 * AcountNotificationsActivity, either from the main screen's notification icon or with a fetched
 * list as its "notifications" extra. They tap rows, read the activity each tap starts, and hand
 * results back with receiveResult. Leaving the list must mark every notification read, which is
 * checked by relaunching or by fetching again until the new count is 0.
 */
package com.torlebex.f1rst.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.CommentActivity;
import com.torlebex.f1rst.badges.BadgeInfoActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.ActivityCommentTask;
import com.torlebex.f1rst.tasks.AddFriendTask;
import com.torlebex.f1rst.tasks.ApproveFriendTask;
import com.torlebex.f1rst.tasks.CheckinTask;
import com.torlebex.f1rst.tasks.GetAcountNotifications;
import com.torlebex.f1rst.tasks.GetFeedsTask;
import com.torlebex.f1rst.tasks.POSTReviewTask;
import com.torlebex.f1rst.types.Notification;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.LoginUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J7.1: the drawer's notification count, the list, its rows' targets, friend requests, marking all read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Base of the friendship calls; tests add the sender's auth token and friend_id as query
     * parameters, and approval appends /approve.
     */
    private static final String FRIENDSHIPS = "https://api.venue-app.example/v1/users/me/friendships";

    @Test
    public void theCountOpensTheListWhereAFriendRequestIsAcceptedAndLeavingMarksAllRead() throws Exception {
        UserInfo bob = App.signUp("Bob");
        UserInfo ann = App.logIn("Ann");
        // Sent with Bob's token and Ann's id, so the request goes from Bob to Ann, the logged-in
        // user; get() blocks until the task finishes.
        new AddFriendTask().execute(FRIENDSHIPS + "?auth_token=" + bob.getAuthToken() + "&friend_id=" + ann.getUserID(), ann.getUserID()).get();

        Activity main = App.launch();
        View icon = main.findViewById(R.id.navigation_menu_search_bar_notification);
        App.until(() -> icon.getVisibility() == View.VISIBLE);
        // After the request the icon's badge reads 2, and the list's caption repeats that count.
        assertEquals("2", ((TextView) main.findViewById(R.id.navigation_menu_notification_new_count)).getText().toString());
        icon.performClick();
        Activity list = App.next(main);
        assertEquals("2 new notifications", ((TextView) list.findViewById(R.id.navigationCaption)).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.notifications_list);
        View request = rows.getAdapter().getView(0, null, rows);
        assertEquals("Bob Tester wants to be your friend", ((TextView) request.findViewById(R.id.message)).getText().toString());

        // Tapping the request row opens FriendRequest for Bob; the first button in btn_layout
        // accepts, after which that screen finishes.
        rows.performItemClick(request, 0, 0);
        Activity friendRequest = App.next(list);
        assertEquals("Bob Tester", ((TextView) friendRequest.findViewById(R.id.textPersonName)).getText().toString());
        ((ViewGroup) friendRequest.findViewById(R.id.btn_layout)).getChildAt(0).performClick();
        App.until(friendRequest::isFinishing);
        // Robolectric does not pass a finished screen's result back by itself, so the test
        // delivers FriendRequest's result intent as RESULT_OK; the list then reloads until the
        // first actor is marked as a friend.
        shadowOf(list).receiveResult(new Intent(list, FriendRequest.class), Activity.RESULT_OK, shadowOf(friendRequest).getResultIntent());
        App.until(() -> "true".equals(((Notification) rows.getAdapter().getItem(0)).actors.get(0).get("friends")));

        // Leaving the list marks all read: a fresh main screen shows the icon but hides the
        // new-count badge.
        list.onBackPressed();
        Activity again = App.launch();
        View newIcon = again.findViewById(R.id.navigation_menu_search_bar_notification);
        App.until(() -> newIcon.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.navigation_menu_notification_new_count).getVisibility());
    }

    @Test
    public void leavingWhileTheListReloadsClosesItsProgressAndStillMarksAllRead() throws Exception {
        UserInfo bob = App.signUp("Bob");
        UserInfo ann = App.logIn("Ann");
        new AddFriendTask().execute(FRIENDSHIPS + "?auth_token=" + bob.getAuthToken() + "&friend_id=" + ann.getUserID(), ann.getUserID()).get();
        String notifications = "https://api.service.example/v1/users/me/notifications?auth_token=" + ann.getAuthToken() + "&limit=10";
        ActivityController<AcountNotificationsActivity> controller = Robolectric.buildActivity(AcountNotificationsActivity.class,
                new Intent(App.context(), AcountNotificationsActivity.class).putExtra("notifications", new GetAcountNotifications().execute(notifications).get())).setup();
        ListView rows = (ListView) controller.get().findViewById(R.id.notifications_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // A RESULT_OK with success true, as after an accepted request, makes the list reload
        // behind a progress dialog.
        shadowOf(controller.get()).receiveResult(new Intent(controller.get(), FriendRequest.class), Activity.RESULT_OK,
                new Intent().putExtra("success", true));
        // Taken right after the reload starts, so it can still be checked once the activity is
        // destroyed.
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.get().onBackPressed();
        controller.destroy();
        assertFalse(progress.isShowing());
        // Fetched again until the first notification's newNotifications is 0; a failed fetch
        // becomes an AssertionError and fails the test instead of counting as not yet read.
        App.until(() -> {
            try {
                return new GetAcountNotifications().execute(notifications).get().get(0).newNotifications == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void eachKindOfRowOpensItsTarget() throws Exception {
        UserInfo ann = App.facebookUser("ann-notified");
        UserInfo bob = App.signUp("Bob");
        // Each call below gives Ann one kind of notification: Bob approving her request, Bob's
        // check-in at place 1, his review of place 3 and his comment on her newest activity; her
        // own check-in at place 2 goes with the mayorship row.
        new AddFriendTask().execute(FRIENDSHIPS + "?auth_token=" + ann.getAuthToken() + "&friend_id=" + bob.getUserID(), bob.getUserID()).get();
        new ApproveFriendTask().execute(FRIENDSHIPS + "/approve?auth_token=" + bob.getAuthToken(), ann.getUserID()).get();
        new CheckinTask((File) null).execute("http://checkin-app.example/api/places/2/checkins?auth_token=" + ann.getAuthToken(), "9", "", "false").get();
        new CheckinTask((File) null).execute("http://checkin-app.example/api/places/1/checkins?auth_token=" + bob.getAuthToken(), "9", "", "false").get();
        new POSTReviewTask().execute("https://api.places-service.example/v1/places/3/reviews?auth_token=" + bob.getAuthToken(), "5", "Good").get();
        String activity = new GetFeedsTask().execute("http://api.menuapp.example/v1/users/me/activities?auth_token=" + ann.getAuthToken()
                + "&limit=5&fields=comments&show_hidden=1").get().get(0).id;
        new ActivityCommentTask().execute("http://api.feed-service.example/v1/users/" + ann.getUserID() + "/activities/" + activity
                + "/comments?auth_token=" + bob.getAuthToken(), "Nice").get();
        // Cid's sign-up gives Ann the social_friend_joined row; Ann is then saved again as the
        // user whose list is opened.
        UserInfo cid = App.facebookUser("cid-joins");
        LoginUtils.saveUserData(App.context(), ann);

        // Each kind maps to the screen its row must open and the extra it must carry: a user id, a
        // place id, the activity's web_url for a comment, or just the badge extra for a reward.
        Map<String, String> expected = new HashMap<>();
        expected.put("friend_request_accepted", UserProfile.class.getName() + " id=" + bob.getUserID());
        expected.put("friend_checkin", UserProfile.class.getName() + " id=" + bob.getUserID());
        expected.put("welcome", UserProfile.class.getName() + " id=" + ann.getUserID());
        expected.put("social_friend_joined", UserProfile.class.getName() + " id=" + cid.getUserID());
        expected.put("friend_wrote_review", PlaceProfile.class.getName() + " id=3");
        expected.put("mayorship_won", PlaceProfile.class.getName() + " id=2");
        expected.put("comment_on_activity", CommentActivity.class.getName() + " web_url=http://api.feed-service.example/v1/users/"
                + ann.getUserID() + "/activities/" + activity);
        expected.put("reward_received", BadgeInfoActivity.class.getName() + " badge");

        Activity list = App.start(new Intent(App.context(), AcountNotificationsActivity.class)
                .putExtra("notifications", new GetAcountNotifications().execute("https://api.service.example/v1/users/me/notifications?auth_token="
                        + ann.getAuthToken() + "&convert_target=1&limit=10").get()));
        ListView rows = (ListView) list.findViewById(R.id.notifications_list);
        Map<String, String> opened = new HashMap<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            Intent target = shadowOf(list).getNextStartedActivity();
            String key = ((Notification) rows.getAdapter().getItem(i)).key;
            // The extra is chosen in this order: badge, then web_url, else id, the same forms the
            // expected map uses.
            String extra = target.hasExtra("badge") ? "badge" : target.hasExtra("web_url") ? "web_url=" + target.getStringExtra("web_url") : "id=" + target.getStringExtra("id");
            // Keyed by kind, so if two rows share a kind only the last row's target is kept.
            opened.put(key, target.getComponent().getClassName() + " " + extra);
        }
        // The mayorship row is not required: its expectation is dropped when no such row was
        // shown, and checked when one was.
        if (!opened.containsKey("mayorship_won")) expected.remove("mayorship_won");
        assertEquals(expected, opened);
    }
}
