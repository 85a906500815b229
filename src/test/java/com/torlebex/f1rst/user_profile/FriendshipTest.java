/*
 * Exercises the profile's friendship button and the friends list. Users are created and linked
 * directly on the server through AddFriendTask, ApproveFriendTask and DeleteFriendTask, each run
 * synchronously with get(). The viewer is switched either by logIn or by overwriting the stored
 * user with LoginUtils.saveUserData, and profile() then opens a fresh UserProfile whose button
 * label is read once loading is done. Labels map to states: Settings on one's own profile, Request
 * sent for an outgoing request, Friends when linked, and Add friend otherwise. An incoming request
 * also shows Add friend.
 */
package com.torlebex.f1rst.user_profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.tasks.AddFriendTask;
import com.torlebex.f1rst.tasks.ApproveFriendTask;
import com.torlebex.f1rst.tasks.DeleteFriendTask;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6.2: friend requests sent from a profile, answered from the friends list, and unfriending. */
@RunWith(RobolectricTestRunner.class)
public class FriendshipTest {
    /**
     * The base friendship endpoint. Sending a request appends auth_token and friend_id, and
     * approving appends /approve with the approver's token.
     */
    private static final String FRIENDSHIPS = "https://api.venue-app.example/v1/users/me/friendships";

    @Test
    public void aRequestFromAProfileIsApprovedFromTheFriendsListAndTheFriendCanBeRemoved() throws Exception {
        UserInfo bob = App.signUp("Bob");
        UserInfo cid = App.signUp("Cid");
        // Cid and Bob become friends first, so Bob's count starts at 1 before Ann's request.
        befriend(cid, bob);
        UserInfo ann = App.logIn("Ann");

        Activity bobsProfile = profile(bob);
        Button button = (Button) bobsProfile.findViewById(R.id.user_filterBtn);
        App.until(() -> label(button).equals("Add friend"));
        button.performClick();
        App.until(() -> label(button).equals("Request sent"));

        // Bob becomes the stored user without logging in, so the next profile() opens his own
        // profile, which holds Ann's pending request.
        LoginUtils.saveUserData(App.context(), bob);
        Activity own = profile(bob);
        // Waiting for the name as well as the count ensures the profile finished loading before
        // the count's parent container is clicked.
        App.until(() -> text(own, R.id.profile_name).length() > 0 && text(own, R.id.user_friends_count).equals("1"));
        ((View) own.findViewById(R.id.user_friends_count).getParent()).performClick();
        Activity list = App.next(own);
        ListView rows = (ListView) list.findViewById(R.id.friends_list);
        App.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1); // the friend, Cid
        list.findViewById(R.id.requests).performClick();
        // Rows in the requests tab carry an approve view, so its presence shows that the tab's
        // data has replaced the friends rows.
        App.until(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.approve) != null);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.approve).performClick();
        App.until(() -> rows.getAdapter().getCount() == 0);
        list.findViewById(R.id.friends).performClick();
        // 2 means Cid plus the newly approved Ann.
        App.until(() -> rows.getAdapter().getCount() == 2);

        LoginUtils.saveUserData(App.context(), ann);
        Activity again = profile(bob);
        Button friendsButton = (Button) again.findViewById(R.id.user_filterBtn);
        App.until(() -> label(friendsButton).equals("Friends"));
        friendsButton.performClick();
        // Removing a friend asks for confirmation, and the yes button on the latest dialog
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        App.until(() -> label(friendsButton).equals("Add friend"));
    }

    @Test
    public void theProfileButtonFollowsTheFriendshipWithTheViewer() throws Exception {
        UserInfo asker = App.signUp("Asker");
        UserInfo asked = App.signUp("Asked");
        UserInfo stranger = App.signUp("Stranger");
        UserInfo ann = App.logIn("Ann");
        // The asker sends a request to Ann, which gives Ann an incoming request.
        new AddFriendTask().execute(FRIENDSHIPS + "?auth_token=" + asker.getAuthToken() + "&friend_id=" + ann.getUserID(),
                ann.getUserID()).get();
        // Ann sends a request to Asked, which gives Ann an outgoing request.
        new AddFriendTask().execute(FRIENDSHIPS + "?auth_token=" + ann.getAuthToken() + "&friend_id=" + asked.getUserID(),
                asked.getUserID()).get();

        assertEquals("Settings", shownLabel(profile(ann)));
        assertEquals("Request sent", shownLabel(profile(asked)));
        assertEquals("Add friend", shownLabel(profile(stranger)));
        Activity askersProfile = profile(asker);
        // An incoming request looks the same as no link at all, and clicking the button approves
        // it, which turns the label to Friends.
        assertEquals("Add friend", shownLabel(askersProfile));
        askersProfile.findViewById(R.id.user_filterBtn).performClick();
        App.until(() -> label(askersProfile.findViewById(R.id.user_filterBtn)).equals("Friends"));

        // Clearing user_prefs leaves no stored user, which counts as logged out.
        App.context().getSharedPreferences("user_prefs", 0).edit().clear().commit();
        Activity loggedOut = profile(stranger);
        // The visibility is checked only after the name shows, so a still-loading screen cannot
        // pass.
        App.until(() -> text(loggedOut, R.id.profile_name).equals("Stranger Tester"));
        assertEquals(View.GONE, loggedOut.findViewById(R.id.user_filterBtn).getVisibility());
    }

    @Test
    public void ignoringARequestSaysWhetherItWorked() throws Exception {
        UserInfo cid = App.signUp("Cid");
        UserInfo dan = App.signUp("Dan");
        UserInfo bob = App.logIn("Bob");
        // Cid and Dan both send Bob a request. Cid then withdraws his before row 0's ignore is
        // tapped, and the test assumes row 0 is Cid's.
        for (UserInfo asker : new UserInfo[] {cid, dan}) {
            new AddFriendTask().execute(FRIENDSHIPS + "?auth_token=" + asker.getAuthToken() + "&friend_id=" + bob.getUserID(),
                    bob.getUserID()).get();
        }
        // The list is opened directly, with the owner's id and token passed as extras.
        Activity list = App.start(new Intent(App.context(), UserFriendsActivity.class)
                .putExtra("id", bob.getUserID()).putExtra("auth_token", bob.getAuthToken()));
        list.findViewById(R.id.requests).performClick();
        ListView rows = (ListView) list.findViewById(R.id.friends_list);
        App.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        new DeleteFriendTask().execute(FRIENDSHIPS + "?auth_token=" + cid.getAuthToken(), bob.getUserID()).get();

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not ignore the friend request.", ShadowToast.getTextOfLatestToast());
        // A failed ignore leaves both rows in place.
        assertEquals(2, rows.getAdapter().getCount());

        rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete).performClick();
        // Requiring two toasts ensures the assertion reads the new toast, not the earlier failure
        // message.
        App.until(() -> ShadowToast.shownToastCount() == 2 && rows.getAdapter().getCount() == 0);
        assertEquals("Friend request ignored", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Makes the two users friends: the asker sends the request, then the other user approves it
     * with their own token and the asker's id.
     */
    private static void befriend(UserInfo asker, UserInfo other) throws Exception {
        new AddFriendTask().execute(FRIENDSHIPS + "?auth_token=" + asker.getAuthToken() + "&friend_id=" + other.getUserID(),
                other.getUserID()).get();
        new ApproveFriendTask().execute(FRIENDSHIPS + "/approve?auth_token=" + other.getAuthToken(), asker.getUserID()).get();
    }

    private static Activity profile(UserInfo user) {
        return App.start(new Intent(App.context(), UserProfile.class).putExtra("id", user.getUserID()));
    }

    /** The label once the profile has loaded. */
    private static String shownLabel(Activity profile) {
        App.until(() -> text(profile, R.id.profile_name).length() > 0);
        // Runs the main-thread work still queued after the name appears, so the button label is
        // settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return label(profile.findViewById(R.id.user_filterBtn));
    }

    private static String label(View button) {
        return ((Button) button).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
