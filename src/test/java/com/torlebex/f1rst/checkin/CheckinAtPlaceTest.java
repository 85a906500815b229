/*
 * Tests checking in at a place. One path goes from the home check-in button through the nearby
 * list; the others start CheckinAtPlaceActivity directly with a place in the intent and Facebook
 * sharing on. Outcomes are read from the dialogs shown, counted with GetUserCheckInsTask, and
 * found in the feed through GetFeedsTask. Visitors supplies places, position, a gallery provider
 * and view-text helpers.
 */
package com.torlebex.f1rst.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easy.facebook.android.facebook.FBLoginManager;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.tasks.GetFeedsTask;
import com.torlebex.f1rst.tasks.GetUserCheckInsTask;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.types.FeedCheckin;
import com.torlebex.f1rst.types.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J4 job 1: checking in at a place chosen from the places nearby. */
@RunWith(RobolectricTestRunner.class)
public class CheckinAtPlaceTest {

    @Test
    public void theCheckInButtonChecksInAtTheNearestPlaceWithACommentAndAPhotoAndShowsTheRewards() throws Exception {
        // Registers Visitors.Gallery under the "media" authority so that the picked photo's uri
        // resolves.
        Robolectric.setupContentProvider(Visitors.Gallery.class, "media");
        UserInfo me = App.logIn("Carla");
        // The two places are 0.02 degrees apart on both axes, and the device is put on the first.
        String id = Visitors.addPlace(me, "Nearest Cafe", 62.0, 18.0);
        Visitors.addPlace(me, "Farther Cafe", 62.02, 18.02);
        Visitors.at(62.0, 18.0);
        Activity home = App.launch();
        home.findViewById(R.id.main_base_menu_checkin).performClick();
        Activity explore = App.next(home);
        ListView list = explore.findViewById(R.id.exploreList);
        // Waits for more than three rows; the caption check below shows that the row at position 1
        // is the nearest place.
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity checkin = App.next(explore);
        // The explore screen finishes once it has started the check-in.
        assertTrue(explore.isFinishing());
        assertEquals("Nearest Cafe", ((TextView) checkin.findViewById(R.id.navigationCaption)).getText().toString());

        ((EditText) checkin.findViewById(R.id.checkinEditText)).setText("Flat white, äöü");
        checkin.findViewById(R.id.checkin_privacy_toggle).performClick();
        assertEquals("Visible to everyone", ((TextView) checkin.findViewById(R.id.visible_to_txt)).getText().toString());
        Visitors.tap(checkin, "Photo");
        // The photo button starts a picker for a result; the test answers it with a uri from the
        // gallery provider holding a file made by Visitors.file.
        Intent pick = shadowOf(checkin).getNextStartedActivityForResult().intent;
        shadowOf(checkin).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Visitors.Gallery.add(Visitors.file("cup.png", 2048))));
        checkin.findViewById(R.id.checkinBtn).performClick();

        // Waits until the latest dialog reports the upload; the dialog shown just before it must
        // be the check-in confirmation.
        App.until(() -> texts(ShadowDialog.getLatestDialog()).contains("Your photo was uploaded"));
        assertTrue(texts(ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2)).contains("You checked in at Nearest Cafe !"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        App.until(() -> rewards().size() == 2);
        List<String> rewards = rewards();
        // rewards keeps the badge dialogs in the order shown: the first check-in, then the first
        // photo.
        assertTrue(rewards.toString(), rewards.get(0).contains("+ 10 points\nYou checked in for the first time!"));
        assertTrue(rewards.toString(), rewards.get(1).contains("+ 15 points\nYou added your first photo!"));

        Activity profile = App.start(new Intent(App.context(), PlaceProfile.class).putExtra("id", id));
        // The counts come from the server, so the test waits for the check-in count to reach 1.
        App.until(() -> "1".contentEquals(((TextView) profile.findViewById(R.id.place_checkins_count)).getText()));
        assertEquals("1", ((TextView) profile.findViewById(R.id.photos_count)).getText().toString());
        FeedCheckin shown = null;
        // Reads the recent activities, hidden ones included, and keeps the last check-in owned by
        // this user.
        for (Feed f : new GetFeedsTask().execute("http://api.checkin-app.example/v1/activities?auth_token=" + me.getAuthToken()
                + "&limit=10&fields=comments&show_hidden=1").get()) {
            if (f instanceof FeedCheckin && me.getUserID().equals(f.owner.get("id"))) shown = (FeedCheckin) f;
        }
        assertEquals("Nearest Cafe: Flat white, äöü", shown.place.get("name") + ": " + shown.checkinComment);
    }

    @Test
    public void aCancelledFacebookLogInChecksInOnceWithoutSharing() throws Exception {
        UserInfo me = App.logIn("Cleo");
        CheckinAtPlaceActivity checkin = App.start(at("2"));
        ((ToggleButton) checkin.findViewById(R.id.checkin_share_toggle)).setChecked(true);
        // The Facebook log-in screen answers with its own request code (not the photo pick's 10).
        checkin.onActivityResult(64206, Activity.RESULT_CANCELED, null);
        // A cancelled log-in must still check in; the half-second sleep gives any extra check-in
        // time to reach the server before they are counted.
        App.until(() -> shown("You checked in at Morning Grind Coffee !"));
        Thread.sleep(500);
        assertEquals(1, checkinsOf(me));
        // Sharing is switched off after the cancelled log-in.
        assertFalse(((ToggleButton) checkin.findViewById(R.id.checkin_share_toggle)).isChecked());
    }

    @Test
    public void withTheFacebookAppTheCheckInIsSharedOnceTheAccountIsConnected() throws Exception {
        UserInfo me = App.logIn("Fabio");
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Installs a package with this name so that the app sees the Facebook app as present.
        shadowOf(App.context().getPackageManager()).installPackage(facebook);
        CheckinAtPlaceActivity checkin = App.start(at("3"));
        ((ToggleButton) checkin.findViewById(R.id.checkin_share_toggle)).setChecked(true);
        // A test access token stands in for the account connection, so no log-in screen is needed.
        FBLoginManager.setAccessTokenForTest("fb-" + me.getUserID());
        checkin.findViewById(R.id.checkinBtn).performClick();
        App.until(() -> shown("You checked in at The Copper Kettle Pub !"));
        // Sharing must leave a non-empty facebook_id in the user_prefs preferences.
        assertTrue(checkin.getSharedPreferences("user_prefs", 0).getString("facebook_id", "").length() > 0);
        assertEquals(1, checkinsOf(me));
    }

    private static Intent at(String placeId) {
        // Id "2" gets one name and any other id gets the other; all share the same coordinates and
        // image.
        return new Intent(App.context(), CheckinAtPlaceActivity.class).putExtra("id", placeId).putExtra("name", placeId.equals("2")
                ? "Morning Grind Coffee" : "The Copper Kettle Pub").putExtra("latitude", 42.69).putExtra("longitude", 23.32)
                .putExtra("image", "http://app.example/images/100x100/95a5a6.png");
    }

    /** How many check-ins the user has, as the app's task reads them (up to 100). */
    static int checkinsOf(UserInfo u) throws Exception {
        // Reads only page 1 with a limit of 100, so a larger count would be capped at 100.
        return new GetUserCheckInsTask().execute("http://api.venues.example/v1/users/me/checkins?auth_token=" + u.getAuthToken()
                + "&limit=100&page=1").get().size();
    }

    /** The texts of the badge screens shown, in order. */
    private static List<String> rewards() {
        List<String> rewards = new ArrayList<>();
        // A dialog counts as a reward when it has a badgeDescription view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.badgeDescription) != null) rewards.add(texts(d));
        return rewards;
    }

    private static boolean shown(String text) {
        // Searches every dialog shown so far, not only the latest.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (texts(d).contains(text)) return true;
        return false;
    }

    private static String texts(Dialog d) {
        // A null dialog gives an empty text, so polling before any dialog appears does not throw.
        return d == null ? "" : Visitors.texts(d.getWindow().getDecorView());
    }
}
