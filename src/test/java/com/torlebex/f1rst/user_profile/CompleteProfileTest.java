/*
 * Robolectric walk-through of the Complete your profile screen. Ann opens her own profile, waits
 * for 25%, and taps the complete button. Each hint row's message and percent text are collected
 * into a map from label to list position, and tap() clicks rows by that position and checks which
 * activity each one starts. Facebook connect is tapped twice, first without a token and then with
 * one. After the second tap, facebook_id must appear in user_prefs and the screen must finish, and
 * a freshly opened profile must then show 35%, that is 25 plus the hint's 10.
 */
package com.torlebex.f1rst.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.facebook.android.facebook.FBLoginManager;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.settings.UserAccountActivity;
import com.torlebex.f1rst.types.UserInfo;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J6.3: own profile → Complete your profile: the server's hints, each opening its screen; Facebook connect. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {

    @Test
    public void theHintsOpenTheirScreensAndConnectingFacebookCompletesThatHint() throws Exception {
        UserInfo ann = App.logIn("Ann");
        Activity profile = App.start(new Intent(App.context(), UserProfile.class).putExtra("id", ann.getUserID()));
        // App.until waits for the server-loaded percentage, so the button is only clicked once the
        // profile has data.
        App.until(() -> text(profile, R.id.user_profile_completion).equals("Profile completion: 25%"));
        profile.findViewById(R.id.complete_btn).performClick();
        Activity complete = App.next(profile);
        ListView hints = (ListView) complete.findViewById(R.id.improvements_list);
        // LinkedHashMap keeps list order. Keys such as "Check in at a place (15%)" join both
        // texts, and duplicate labels would collapse, so the size of 7 also checks that the labels
        // are distinct.
        Map<String, Integer> rows = new LinkedHashMap<>();
        for (int i = 0; i < hints.getAdapter().getCount(); i++) {
            TextView message = (TextView) hints.getAdapter().getView(i, null, hints).findViewById(R.id.message);
            TextView percents = (TextView) hints.getAdapter().getView(i, null, hints).findViewById(R.id.percents);
            rows.put(message.getText().toString().trim() + " " + percents.getText().toString().trim(), i);
        }
        assertEquals(7, rows.size());
        // Passing rows.toString() as the message prints every collected label if this fails.
        assertTrue(rows.toString(), rows.containsKey("Check in at a place (15%)"));

        assertEquals(ExploreActivity.class.getName(), tap(complete, rows.get("Check in at a place (15%)")).getComponent().getClassName());
        assertEquals(FindFriends.class.getName(), tap(complete, rows.get("Add a friend (10%)")).getComponent().getClassName());
        assertEquals(UserAccountActivity.class.getName(), tap(complete, rows.get("Upload a profile photo (10%)")).getComponent().getClassName());

        // The position is kept because the same row is tapped again after a token is supplied.
        int facebook = rows.get("Connect with Facebook (10%)");
        tap(complete, facebook);
        assertFalse("the sign-in stand-in fails without a token; no spinner is left", ShadowDialog.getLatestDialog().isShowing());

        FBLoginManager.setAccessTokenForTest("ann-facebook");
        tap(complete, facebook);
        App.until(() -> complete.getSharedPreferences("user_prefs", 0).getString("facebook_id", null) != null);
        // Advances the main looper's clock so that tasks posted with delays of up to three seconds
        // run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(complete.isFinishing());

        // A new UserProfile instance is started so the percentage is fetched again instead of
        // being read from the old screen.
        Activity after = App.start(new Intent(App.context(), UserProfile.class).putExtra("id", ann.getUserID()));
        App.until(() -> text(after, R.id.user_profile_completion).equals("Profile completion: 35%"));
    }

    /**
     * Clicks with a freshly built row view, then idles the main looper so the click handler runs.
     * getNextStartedActivity takes the oldest started intent off the shadow's queue, so each call
     * sees only the intent from its own tap.
     */
    private static Intent tap(Activity complete, int position) {
        ListView hints = (ListView) complete.findViewById(R.id.improvements_list);
        hints.performItemClick(hints.getAdapter().getView(position, null, hints), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(complete).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
