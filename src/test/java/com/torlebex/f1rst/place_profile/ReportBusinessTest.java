/*
 * Opens the details screen of place 2 for a logged-in user, taps Report, and checks that the
 * report screen names the place and fills in the user's email. Sending an empty report is refused
 * with a toast and the screen stays open. After two reasons are ticked and a message is written,
 * sending finishes the screen and a thank-you toast shows.
 */
package com.torlebex.f1rst.place_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.types.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J3 job 5: reporting a place from its details. */
@RunWith(RobolectricTestRunner.class)
public class ReportBusinessTest {

    @Test
    public void aReportWithReasonsIsSentAndAnEmptyOneIsRefusedByTheScreen() throws Exception {
        UserInfo me = App.logIn("Rosa");
        // The details screen is started directly, so the auth token is passed along as an extra.
        Activity info = App.start(new Intent(App.context(), PlaceInfoActivity.class).putExtra("id", "2")
                .putExtra("authentication_token", me.getAuthToken()));
        App.until(() -> App.screen(info).contains("Morning Grind Coffee"));
        Visitors.tap(info, "Report");
        Activity report = App.next(info);
        assertTrue(App.screen(report), App.screen(report).contains("Report this place\n  Morning Grind Coffee"));
        assertEquals(me.getEmail(), ((EditText) report.findViewById(R.id.reporter_email)).getText().toString());

        Visitors.tap(report, "Send report");
        assertEquals("Tick what is wrong or tell us more", ShadowToast.getTextOfLatestToast());
        // The screen not finishing shows that the refusal kept it open.
        assertFalse(report.isFinishing());

        ((CheckBox) report.findViewById(R.id.checkBox_place_no_longer_open)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.checkBox_dated_content)).setChecked(true);
        ((EditText) report.findViewById(R.id.report_message)).setText("Closed since May");
        Visitors.tap(report, "Send report");
        // Sending is asynchronous; the screen finishing marks the send as done, so the toast read
        // next is the thank-you one.
        App.until(report::isFinishing);
        assertEquals("Your report was sent. Thank you!", ShadowToast.getTextOfLatestToast());
    }
}
