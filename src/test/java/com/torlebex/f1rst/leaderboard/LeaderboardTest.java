/*
 * Checks the leaderboard screen: friends ranked by points, the user's own rank in a separate row,
 * the month tab, the filter dialog's wider rankings, and the tap from a row to a profile. Points
 * come from check-ins made through Visitors.checkIn and from friendships through
 * Visitors.befriend, and the inline comments give each user's expected total. rows flattens every
 * adapter row into "rank name points", so a whole board can be compared as one string, and points
 * reads the last field back. The last test shifts the default time zone to check
 * StringUtils.daysFromMonday on every weekday.
 */
package com.torlebex.f1rst.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.StringUtils;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Test
    public void theDrawersLeaderboardRanksFriendsByPointsWithTheUsersOwnRankAndARowOpensTheProfile() throws Exception {
        UserInfo ann = App.signUp("Ann"), bob = App.signUp("Bob"), cid = App.signUp("Cid");
        checkIn(ann, 1, 2, 3); // Newcomer 10 + Explorer 20
        checkIn(bob, 2, 2, 2); // Newcomer 10 + Coffee Lover 30
        checkIn(cid, 1, 8);    // Newcomer 10 + Globetrotter 60
        UserInfo me = App.logIn("Lea");
        for (UserInfo friend : new UserInfo[] {ann, bob, cid}) Visitors.befriend(me, friend); // Socialite 25
        Activity home = App.launch();
        App.tapDrawer(home, "Leaderboard");
        LeaderboardActivity board = App.next(home);
        ListView list = board.findViewById(R.id.rankListView);
        // The adapter is set only after the board loads, so its presence is the signal to read
        // rows.
        App.until(() -> list.getAdapter() != null);

        // Friends are ranked by points, highest first. The logged-in user is not in the list but
        // in layout_user, at rank 4 with 25 points.
        assertEquals("[1 Cid Tester 70, 2 Bob Tester 40, 3 Ann Tester 30]", rows(list).toString());
        View mine = board.findViewById(R.id.layout_user);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals("4 Lea Tester 25", text(mine, R.id.rankText) + " " + text(mine, R.id.userName) + " " + text(mine, R.id.points_count));

        // The this-month tab must give the same three rows for these users.
        board.findViewById(R.id.thisMonthText).performClick();
        App.until(() -> list.getAdapter() != null);
        assertEquals("[1 Cid Tester 70, 2 Bob Tester 40, 3 Ann Tester 30]", rows(list).toString());

        // Position 1 is the second row, so the profile opened must belong to the friend ranked
        // second.
        list.performItemClick(null, 1, 1);
        Intent profile = shadowOf(board).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.getUserID(), profile.getStringExtra("id"));
    }

    @Test
    public void friendsLeaveStrangersOutWhileTheCountryAndEveryoneRankThem() throws Exception {
        UserInfo ann = App.signUp("Ann"), stranger = App.signUp("Sam");
        checkIn(ann, 1, 2, 3);    // 30
        checkIn(stranger, 1, 8); // 70
        UserInfo me = App.logIn("Max");
        Visitors.befriend(me, ann);
        LeaderboardActivity board = App.start(LeaderboardActivity.class);
        ListView list = board.findViewById(R.id.rankListView);
        App.until(() -> list.getAdapter() != null);
        // The friends view includes the user with 0 points and leaves the stranger out even though
        // he has more points.
        assertEquals("[1 Ann Tester 30, 2 Max Tester 0]", rows(list).toString());
        assertEquals("FRIENDS", text(board, R.id.filterText));

        // Filter items 1 and 2 both rank users beyond friends. The label check after the loop
        // covers item 2.
        for (int filter = 1; filter <= 2; filter++) {
            board.findViewById(R.id.filterBtn).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(filter);
            App.until(() -> list.getAdapter() != null);
            List<String> rows = rows(list);
            // Sam is shown unless three others have at least his 70 points; Ann only if Sam is
            // ranked above her.
            boolean samShown = rows.stream().anyMatch(r -> r.contains("Sam Tester 70"));
            assertTrue(rows.toString(), samShown || rows.size() == 3 && points(rows.get(2)) >= 70);
            for (int i = 0; i < rows.size(); i++) {
                // Ranks must run 1, 2, 3 with no gaps, and points must never rise going down the
                // list.
                assertTrue(rows.toString(), rows.get(i).startsWith((i + 1) + " "));
                if (i > 0) assertTrue(rows.toString(), points(rows.get(i - 1)) >= points(rows.get(i)));
            }
            // With the stranger shown, the friend cannot be first, because 70 outranks 30.
            assertFalse(rows.toString(), rows.contains("1 Ann Tester 30") && samShown);
        }
        assertEquals("OVERALL F1RST COMMUNITY", text(board, R.id.filterText));
    }

    @Test
    public void theWeekCountsTheDaysFromMondayUpToTodayOnEveryDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int ahead = 0; ahead < 7; ahead++) {
                // A zone that many days ahead of UTC puts "today" on each day of the week in turn.
                TimeZone.setDefault(new SimpleTimeZone(ahead * 24 * 3600 * 1000, "ahead" + ahead));
                // The expected value is the ISO day of week, 1 for Monday through 7 for Sunday,
                // which daysFromMonday must return.
                int dayOfWeek = LocalDate.now(ZoneOffset.UTC).plusDays(ahead).getDayOfWeek().getValue();
                assertEquals("day " + dayOfWeek, dayOfWeek, StringUtils.daysFromMonday());
            }
        } finally {
            // Restores the zone in finally, so a failed check does not leak the shifted zone into
            // later tests.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Checks the user in at each place id given as a string, with an empty third argument.
     */
    private static void checkIn(UserInfo user, int... places) throws Exception {
        for (int place : places) Visitors.checkIn(user, String.valueOf(place), "");
    }

    /** Each row shown: rank, name and points. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads every adapter row, from position 0 to the last.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.rankText)).getText() + " " + ((TextView) row.findViewById(R.id.userName)).getText()
                    + " " + ((TextView) row.findViewById(R.id.points_count)).getText());
        }
        return out;
    }

    private static int points(String row) {
        // Takes the text after the last space. For example, "2 Bob Tester 40" gives 40.
        return Integer.parseInt(row.substring(row.lastIndexOf(' ') + 1));
    }

    /**
     * Searches the whole window's decor view, so it finds views outside the list too.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
