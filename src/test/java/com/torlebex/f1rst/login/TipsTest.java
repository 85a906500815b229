/*
 * Checks the tips tour at launch and the onboarding pager reached from settings. The helper tip
 * reads which of the five tips is on screen from its caption. For that tip it also checks that the
 * background image and the highlighted dot match the same index. The tests drive the tour with
 * swipes, with the automatic seven-second change around a pause and resume, and with the exit to
 * the home screen.
 */
package com.torlebex.f1rst.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.onboarding.NewWhiteOnboardingActivity;
import com.torlebex.f1rst.settings.MainSettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    /**
     * The two arrays are parallel: index i is the i-th tip in tour order, giving both its caption
     * string and its background drawable.
     */
    private static final int[] CAPTIONS = {R.string.search, R.string.discover, R.string.connect, R.string.share, R.string.invite_friends};
    private static final int[] IMAGES = {R.drawable.search_background, R.drawable.discover_background,
            R.drawable.connect_background, R.drawable.share_background, R.drawable.invite_friends_background};

    /** The tip on screen (by its caption), after checking that its image and dot go with it; -1 for none. */
    private static int tip(Activity tips) {
        CharSequence caption = ((TextView) tips.findViewById(R.id.textCaption)).getText();
        for (int i = 0; i < CAPTIONS.length; i++) {
            // Captions are compared as text because getText returns a CharSequence, not a String.
            if (!tips.getString(CAPTIONS[i]).contentEquals(caption)) continue;
            assertEquals(IMAGES[i], resource((ImageView) tips.findViewById(R.id.imageBackground)));
            LinearLayout dots = tips.findViewById(R.id.layout_dots);
            for (int d = 0; d < dots.getChildCount(); d++) {
                // Exactly one dot, the one at the tip's index, uses the filled icon; all the
                // others use the empty one.
                assertEquals(d == i ? R.drawable.dot_1_icon : R.drawable.dot_0_icon, resource((ImageView) dots.getChildAt(d)));
            }
            return i;
        }
        // -1 is returned when the caption matches no tip, for example before the first tip is set.
        return -1;
    }

    private static int resource(ImageView image) {
        // Robolectric records which resource id a drawable was made from, so the check compares
        // ids rather than pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void swipe(View view, float fromX, float toX) {
        // Both events are at y 300, so the gesture is purely horizontal; the up event comes 200 ms
        // after the down event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void theTourShowsTheFirstTipAndContinuingWithoutRegisteringOpensTheHome() {
        Activity tips = App.launch();
        // The tip is read in a condition, because the first tip may appear only after the screen
        // has started.
        App.until(() -> tip(tips) == 0);

        tips.findViewById(R.id.withoutRegistering).performClick();

        assertEquals(NewMainActivity.class, App.next(tips).getClass());
        assertTrue(tips.isFinishing());
    }

    @Test
    public void aSwipeLeftShowsTheNextTipAndASwipeRightThePreviousOneRoundTheFive() {
        Activity tips = App.launch();
        App.until(() -> tip(tips) == 0);
        View image = tips.findViewById(R.id.imageBackground);

        // Moving the finger from x 600 to x 100 is a swipe left, and it advances the tour.
        swipe(image, 600, 100);
        assertEquals(1, tip(tips));
        swipe(image, 100, 600);
        assertEquals(0, tip(tips));
        swipe(image, 100, 600);
        // A swipe right from tip 0 wraps to tip 4, the last of five.
        assertEquals(4, tip(tips));
        swipe(image, 600, 100);
        // A swipe left from tip 4 wraps back to tip 0.
        assertEquals(0, tip(tips));
        swipe(image, 300, 320); // too short to be a swipe
        assertEquals(0, tip(tips));
    }

    @Test
    public void theTipsChangeEverySevenSecondsAlsoAfterTheScreenWasLeftAndResumed() {
        // setup() takes the screen through create, start and resume, as a launch would.
        ActivityController<TipsActivity> screen = Robolectric.buildActivity(TipsActivity.class).setup();
        App.until(() -> tip(screen.get()) == 0);

        screen.pause().resume(); // back from another screen: the next tip shows at once
        App.until(() -> tip(screen.get()) == 1);
        long resumed = System.currentTimeMillis();
        // The test waits 8.5 s, which allows one seven-second change but not two. From tip 1 it
        // therefore expects 2; with a second timer it would see 3.
        App.until(() -> System.currentTimeMillis() - resumed > 8500);

        // One step in those 8.5 s: only the timer of the last resume runs.
        assertEquals(2, tip(screen.get()));
    }

    @Test
    public void theOnboardingFromSettingsPagesThroughItsFivePagesAndCloses() throws Exception {
        App.logIn("Olive");
        Activity settings = App.start(MainSettingsActivity.class);
        settings.findViewById(R.id.what_is_first).performClick();
        FragmentActivity tour = App.next(settings);
        assertEquals(NewWhiteOnboardingActivity.class, tour.getClass());
        ViewPager pager = tour.findViewById(R.id.white_onboarding_pager);
        assertEquals(5, pager.getAdapter().getCount());

        // Advancing the paused main looper by ten seconds lets the pager's automatic paging run
        // once, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, pager.getCurrentItem());
        int[] pages = {R.drawable.white_onboarding_explore, R.drawable.white_onboarding_actions, R.drawable.white_onboarding_search,
                R.drawable.white_onboarding_activity, R.drawable.white_onboarding_networks};
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page); // a swipe
            App.until(() -> true);
            // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager
            // id>:<position>", which is how the shown page's fragment is found.
            Fragment shown = tour.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
            assertEquals(pages[page], resource((ImageView) shown.getView().findViewById(R.id.white_onboarding_page_background)));
        }

        // The close button finishes the onboarding screen straight away.
        tour.findViewById(R.id.white_onboarding_close_button).performClick();
        assertTrue(tour.isFinishing());
    }
}
