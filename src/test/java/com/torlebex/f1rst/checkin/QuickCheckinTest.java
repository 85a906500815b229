/*
 * Tests the quick check-in in the feed tab's header. Holding a touch on the nearby place for two
 * seconds checks in there, while letting go earlier does not. Touches go straight to the view
 * through press, and the main looper is advanced to run the hold timer.
 */
package com.torlebex.f1rst.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.navigation.RealTabHost;
import com.torlebex.f1rst.navigation.TabHomeTest;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.types.UserInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * J4 job 2: the quick check-in in the header of the old feed (ActivityFeedActivity, the Activity tab
 * of MainActivity, reached from the new home's "Old explore").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class, RealTabHost.OneLocation.class})
public class QuickCheckinTest {

    @Test
    public void holdingTheNearbyPlaceForTwoSecondsChecksInThereAndShowsTheRewards() throws Exception {
        // Every media source reports a 400 ms length and no preparation delay, so any sound the
        // screen plays can complete under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        UserInfo me = App.logIn("Quinn");
        Visitors.addPlace(me, "Quick Cafe", 64.0, 10.0);
        Visitors.at(64.0, 10.0);
        Activity feed = TabHomeTest.tab(1);
        View quick = feed.findViewById(R.id.layout_quick_checkin);
        // The header becomes visible only once a nearby place is found.
        App.until(() -> quick.getVisibility() == View.VISIBLE);
        assertEquals("@Quick Cafe", ((TextView) feed.findViewById(R.id.placeName)).getText().toString());

        // Let go before the time is up: nothing is posted, even once the time has passed.
        press(quick, MotionEvent.ACTION_DOWN);
        press(quick, MotionEvent.ACTION_UP);
        // 2100 ms passes the two-second hold; the sleep and the further idle let any background
        // work and its callbacks finish before the test checks that nothing happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, CheckinAtPlaceTest.checkinsOf(me));

        press(quick, MotionEvent.ACTION_DOWN);
        // With no ACTION_UP, the hold completes once the looper passes two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You checked in at Quick Cafe", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CheckinAtPlaceTest.checkinsOf(me));
        // The reward dialog follows the check-in.
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("You checked in for the first time!", ((TextView) reward.findViewById(R.id.badgeDescription)).getText().toString());
    }

    private static void press(View v, int action) {
        // Uses the current uptime as both down time and event time, touches at (10, 10) inside the
        // view, and sets no meta state.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }
}
