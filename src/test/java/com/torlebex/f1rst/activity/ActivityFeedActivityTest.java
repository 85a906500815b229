/*
 * Exercises the activity feed as a user would: paging as the list scrolls, the friends filter,
 * pull-to-refresh, and the header's nearby place with its follow button and press-and-hold
 * check-in. Each test sets up its users and places on the replacement server, opens the Activity
 * tab, waits with App.until for the background loads, and reads rows back from the list's adapter.
 */
package com.torlebex.f1rst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.navigation.RealTabHost;
import com.torlebex.f1rst.navigation.TabHomeTest;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.types.Feed;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The activity feed on the old home: ActivityFeedActivity, the Activity tab of MainActivity
 * (reached from the new home's "Old explore").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class, RealTabHost.OneLocation.class})
public class ActivityFeedActivityTest {

    // Runs before each test, since the refresh in the first test needs it.
    @Before
    public void refreshSound() {
        // The pull plays R.raw.refresh_sound; Robolectric's player needs to be told the sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    @Test
    public void theFeedPagesOnAsItScrollsFiltersToFriendsAndReloadsWhenPulled() throws Exception {
        // Fresh users for this test, so rows from other tests can't match the checks.
        Pals p = Pals.make();
        // A place of its own keeps its plain picture, which makes its check-ins "checkin2" rows.
        String place = Visitors.addPlace(p.pal, "Paging Corner", 68.0, 22.0);
        // Eight check-ins by the pal push the pal's older rows off the first page.
        for (int i = 0; i < 8; i++) Pals.checkin(p.pal, place, "visit " + i, false);
        // Someone outside the pair checks in, so the friends filter has a row to remove.
        Pals.checkin(App.signUp("Stranger"), "3", "", false);
        Rows.at(42.6925, 23.3275);
        // Opens the Activity tab (tab index 1).
        Activity feed = TabHomeTest.tab(1);
        ListView list = feed.findViewById(R.id.feedsListView);
        // Waits until the first page of feed rows has arrived.
        App.until(() -> ids(list).size() > 0);
        // The pal's "friend" row is older than the eight check-ins, so it isn't on the first page
        // yet.
        assertFalse(types(list, p).contains("friend"));

        // Scrolling to the last row should make the feed fetch the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        App.until(() -> types(list, p).contains("friend"));
        List<Long> ids = ids(list);
        // Ids must not increase down the list, so each page follows the previous one, newest
        // first.
        for (int i = 1; i < ids.size(); i++) assertTrue(ids.toString(), ids.get(i) <= ids.get(i - 1));

        feed.findViewById(R.id.filterBtn).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the second choice in the filter dialog; the test then expects only friends' rows.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        App.until(() -> ids(list).size() > 0 && !owners(list).contains("Stranger"));
        // The pal's own check-ins must survive the friends filter.
        assertTrue(types(list, p).contains("checkin2"));

        // A new check-in made after the list loaded only shows after a refresh.
        Pals.checkin(p.pal, "6", "", false);
        Rows.pull(list);
        // The first row below the headers must become the new check-in, which shows that place's
        // name.
        App.until(() -> Rows.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("City Gallery of Modern Art"));
    }

    @Test
    public void theHeaderOffersANearbyPlaceToFollowAndToCheckInByHoldingIt() throws Exception {
        Pals p = Pals.make();
        // The nearby place is the test's own, which keeps its plain picture (a "checkin2" row).
        Visitors.addPlace(p.pal, "Header Corner", 68.0, 26.0);
        // Uses the new place's own coordinates so it is the place the header offers.
        Rows.at(68.0, 26.0);
        Activity feed = TabHomeTest.tab(1);
        View quick = feed.findViewById(R.id.layout_quick_checkin);
        TextView name = feed.findViewById(R.id.placeName);
        App.until(() -> quick.getVisibility() == View.VISIBLE && name.getText().length() > 0);
        // Drops the first character of the shown name so the rest can be compared with the toast.
        String place = name.getText().toString().substring(1);

        feed.findViewById(R.id.followImage).performClick();
        // The follow button turns selected once the request completes.
        App.until(() -> feed.findViewById(R.id.followImage).isSelected());

        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the finger stays on the header.
        quick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the clock 2.1 s with the finger still down, so the press counts as a hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You checked in at " + place, ShadowToast.getTextOfLatestToast());

        List<String> mine = new ArrayList<>();
        // Keeps only rows owned by the signed-in user; both the follow and the held check-in must
        // appear.
        for (Feed f : Pals.feed(p.me, "")) if (p.me.getUserID().equals(f.owner.get("id"))) mine.add(f.feedType);
        assertTrue(mine.toString(), mine.contains("follow") && mine.contains("checkin2"));
    }

    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Guards against a list whose adapter isn't set yet, since this is polled before the first
        // load; ids are parsed as numbers so "10" sorts above "9".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Feed) ids.add(Long.parseLong(((Feed) adapter.getItem(i)).id));
        }
        return ids;
    }

    // Called only after rows exist, so the adapter is already set.
    private static List<String> owners(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Feed) names.add(((Feed) adapter.getItem(i)).owner.get("first_name"));
        }
        return names;
    }

    private static List<String> types(ListView list, Pals p) {
        List<String> types = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Collects only the pal's rows, ignoring rows from the signed-in user and anyone else.
            if (item instanceof Feed && p.pal.getUserID().equals(((Feed) item).owner.get("id"))) types.add(((Feed) item).feedType);
        }
        return types;
    }
}
