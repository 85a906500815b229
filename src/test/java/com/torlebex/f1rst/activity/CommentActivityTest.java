/*
 * Seeds a check-in with two comments through the server, opens its row's comments screen from the
 * home feed, and adds a third comment through the screen's own field. Rows and the screen show a
 * commenter as first name and last initial, and the Facebook commenter's name adds no text at all.
 * The last step polls the server until the new comment is stored third and belongs to the
 * signed-in user.
 */
package com.torlebex.f1rst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.types.Feed;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Comments on an activity: a feed row's Comment button opens CommentActivity. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void aRowsCommentsShowTheActivityWithItsCommentsAndTakeANewOne() throws Exception {
        Pals p = Pals.make();
        // A place of its own keeps its plain picture, which makes the check-in a "checkin2" row.
        Pals.checkin(p.pal, Visitors.addPlace(p.pal, "Comment Corner", 68.0, 14.0), "Great coffee", false);
        // Reads the check-in back from the friend's feed to get the activity id that the comment
        // calls need.
        Feed checkin = first(Pals.feed(p.pal, "friends"), "checkin2");
        // ownerId is the activity's owner; the commenter is whoever's token the call uses.
        Pals.comment(p.pal, p.pal.getUserID(), checkin.id, "Come along");
        // Signed in with Facebook, a user has no last name.
        Pals.comment(App.facebookUser("fb-" + System.nanoTime()), p.pal.getUserID(), checkin.id, "Me too");
        Activity home = App.launch();
        ListView list = Rows.openFeed(home);
        View row = Rows.row(list, "checkin2", p.pal);
        // The Facebook user's name is blank and Rows.texts skips blank texts, so "Me too" follows
        // the first comment directly.
        assertTrue(Rows.texts(row), Rows.texts(row).contains("Pavel T. Come along Me too"));

        Rows.tap(row, R.id.imageComment);
        // Closing the dialog is what opens the comments screen taken by App.next.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
        Activity comments = App.next(home);
        View feed = comments.findViewById(R.id.layout_feed);
        // Comments load after the screen opens, so the test waits for them before checking the
        // order.
        App.until(() -> Rows.texts(feed).contains("Pavel T. Come along"));
        assertTrue(Rows.texts(feed), Rows.texts(feed).startsWith("Pavel Tester"));
        assertTrue(Rows.texts(feed), Rows.texts(feed).contains("\"Great coffee\" Comment Corner"));
        assertEquals("Check-in comments", ((TextView) comments.findViewById(R.id.navigationCaption)).getText().toString());

        ((EditText) comments.findViewById(R.id.editComment)).setText("See you there");
        comments.findViewById(R.id.commentArrow).performClick();
        // The new comment shows right after the click with no wait, while the server copy is
        // checked separately below.
        assertTrue(Rows.texts(feed), Rows.texts(feed).contains("Pavel T. Come along Me too Mira T. See you there"));
        App.until(() -> {
            try {
                ArrayList<java.util.HashMap<String, String>> said = first(Pals.feed(p.pal, "friends"), "checkin2").listComments;
                // The third stored comment must carry the new text and the signed-in user's id.
                return said.size() == 3 && said.get(2).get("text").equals("See you there") && said.get(2).get("user_id").equals(p.me.getUserID());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns the first feed of the type in list order, and fails the test if there is none.
     */
    private static Feed first(ArrayList<Feed> feeds, String type) {
        for (Feed f : feeds) if (type.equals(f.feedType)) return f;
        throw new AssertionError("no " + type);
    }
}
