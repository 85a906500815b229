/*
 * Checks that the notification, sharing and privacy screens under settings keep their toggles and
 * audience choices. Each screen is opened from a settings row, given time for its loading dialog
 * to close, changed, left with back and opened again. States are compared as strings of 1 and 0
 * that follow the order of the given view ids. Privacy audiences are read by opening each row's
 * choice dialog and reading its three radio buttons.
 */
package com.torlebex.f1rst.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationPrivacyShareTest {
    /**
     * The array order fixes each toggle's position in the state string, with toggle_1 first and
     * toggle_16 last.
     */
    private static final int[] NOTIFICATIONS = {R.id.toggle_1, R.id.toggle_2, R.id.toggle_3, R.id.toggle_5, R.id.toggle_8,
            R.id.toggle_10, R.id.toggle_13, R.id.toggle_14, R.id.toggle_15, R.id.toggle_16};
    /**
     * The sharing screen uses the same id names, looked up within its own window.
     */
    private static final int[] SHARING = {R.id.toggle_1, R.id.toggle_2, R.id.toggle_3, R.id.toggle_4, R.id.toggle_5};

    @Test
    public void notificationAndSharingChangesAreSavedAndShownWhenReopened() throws Exception {
        App.logIn("Nia");
        MainSettingsActivity settings = App.start(MainSettingsActivity.class);

        Activity notifications = open(settings, R.id.notifications);
        // All notifications start on for a new account.
        assertEquals("1111111111", states(notifications, NOTIFICATIONS));
        notifications.findViewById(R.id.toggle_1).performClick();
        notifications.findViewById(R.id.toggle_16).performClick();
        leave(notifications);
        // Turning off the first and last toggles puts a 0 at both ends of the string.
        assertEquals("0111111110", states(open(settings, R.id.notifications), NOTIFICATIONS));

        Activity sharing = open(settings, R.id.shareing);
        // Sharing starts with every toggle off, and only the third is then turned on.
        assertEquals("00000", states(sharing, SHARING));
        sharing.findViewById(R.id.toggle_3).performClick();
        leave(sharing);
        assertEquals("00100", states(open(settings, R.id.shareing), SHARING));
    }

    @Test
    public void privacySwitchesAndAudiencesAreSavedAndShownWhenReopened() throws Exception {
        App.logIn("Pru");
        MainSettingsActivity settings = App.start(MainSettingsActivity.class);
        int[] switches = {R.id.toggle_1, R.id.toggle_2, R.id.toggle_3};

        Activity privacy = open(settings, R.id.privacy);
        assertEquals("111", states(privacy, switches));
        privacy.findViewById(R.id.toggle_2).performClick();
        choose(privacy, R.id.who_can_lookmyprofile, R.id.radio2);       // friends
        choose(privacy, R.id.who_can_sendfrindrequest, R.id.radio3);    // friends of friends
        leave(privacy);

        Activity again = open(settings, R.id.privacy);
        // Only the second switch was turned off.
        assertEquals("101", states(again, switches));
        // A checked radio2 reads as 010, and a checked radio3 reads as 001.
        assertEquals("010", audience(again, R.id.who_can_lookmyprofile));
        assertEquals("001", audience(again, R.id.who_can_sendfrindrequest));
        // Friend requests can't be limited to friends: that choice is hidden there.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.friends_field).getVisibility());
        // The activity feed row was left unchanged, so its first choice stays checked.
        assertEquals("100", audience(again, R.id.who_can_lookmyactivityfeed));
    }

    private static Activity open(MainSettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        Activity screen = App.next(settings);
        // States are read only after the latest dialog stops showing, which the test takes as the
        // end of loading.
        App.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** Back saves; the screen closes once the server took the settings. */
    private static void leave(Activity screen) {
        screen.onBackPressed();
        App.until(screen::isFinishing);
    }

    private static void choose(Activity privacy, int row, int radio) {
        privacy.findViewById(row).performClick();
        // The choice dialog appears after a posted message, so the looper is idled before the
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Set"
        // Idling lets the dialog close before the next row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The radio buttons checked in the row's choice dialog, as 1 and 0. */
    private static String audience(Activity privacy, int row) {
        privacy.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The radio ids are looked up in the dialog's own window, not in the activity's.
        return states(dialog.getWindow().getDecorView(), R.id.radio1, R.id.radio2, R.id.radio3);
    }

    private static String states(Activity screen, int... ids) {
        return states(screen.getWindow().getDecorView(), ids);
    }

    private static String states(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            View v = root.findViewById(id);
            // Each id must name a ToggleButton or a RadioButton, because any other view fails the
            // cast.
            s.append((v instanceof ToggleButton ? ((ToggleButton) v).isChecked() : ((RadioButton) v).isChecked()) ? 1 : 0);
        }
        return s.toString();
    }
}
