/*
 * Checks the trending cards screen, opened from the home menu near a fixed location. Tapping the
 * top card opens that item. The like button and a right swipe like the next two cards, and a left
 * swipe passes one. Skipping continues until the server runs out and an out-of-items footer
 * appears. The explore button then returns home, whose nearby item cards must show both liked
 * items with a star and the passed one without.
 */
package com.torlebex.f1rst.trending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.TrendingItem;
import com.torlebex.f1rst.explore.Here;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.menu_catalogue.Menus;
import com.torlebex.f1rst.menu_catalogue.Screens;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: trending items near the user, dealt as swipe cards. */
@RunWith(RobolectricTestRunner.class)
public class TrendingActivityTest {
    private final Screens screens = new Screens();

    @Before
    public void freshBus() throws Exception {
        // The new homes of earlier tests, still resumed, would answer this test's events with lists of their own.
        Here.newBus();
    }

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    @Test
    public void trendingCardsOpenLikeOrPassAnItemUntilTheServerHasNoMore() throws Exception {
        App.logIn("Tess");
        Menus.standAt(42.6977, 23.3219);
        Activity home = screens.open(new Intent(App.context(), NewMainActivity.class));
        home.findViewById(R.id.main_base_menu_trending).performClick();
        Activity trending = screens.next();
        SwipeFlingAdapterView cards = trending.findViewById(R.id.trending_container);
        // Cards arrive from the server asynchronously, and the count after the first load is kept
        // to check later removals.
        App.until(() -> cards.getAdapter().getCount() > 0);
        int dealt = cards.getAdapter().getCount();

        String first = top(cards).getName();
        // A tap with no movement opens the item, expected as a start for result whose name matches
        // the card.
        touch(cards.getSelectedView(), 0);
        App.until(() -> shadowOf(trending).peekNextStartedActivityForResult() != null);
        assertEquals(first, ((TextView) screens.next().findViewById(R.id.menu_catalogue_item_name)).getText().toString());
        screens.back();

        List<String> liked = new ArrayList<>();
        liked.add(top(cards).getName());
        // Each action removes the top card, so the card's name is read before acting.
        trending.findViewById(R.id.trending_button_like).performClick();
        settle();
        liked.add(top(cards).getName());
        // Moving a full card width right throws the card out as a like, and a negative width
        // passes it.
        touch(cards.getSelectedView(), cards.getWidth());
        settle();
        String passed = top(cards).getName();
        touch(cards.getSelectedView(), -cards.getWidth());
        settle();
        // Three cards were removed, one by the like button and two by swipes, while opening the
        // item removed none.
        assertEquals(dealt - 3, cards.getAdapter().getCount());
        while (trending.findViewById(R.id.trending_buttons).getVisibility() == View.VISIBLE) {
            // An empty adapter with the buttons still showing means more cards may load, so the
            // loop waits instead of clicking.
            App.until(() -> cards.getAdapter().getCount() > 0 || trending.findViewById(R.id.trending_buttons).getVisibility() != View.VISIBLE);
            if (cards.getAdapter().getCount() > 0) trending.findViewById(R.id.trending_button_skip).performClick();
            settle();
        }
        assertEquals("Hmm, guess we may be out\nof trending items.", ((TextView) trending.findViewById(R.id.trending_header_text)).getText().toString());
        assertTrue(trending.findViewById(R.id.trending_out_of_items_footer).isShown());

        trending.findViewById(R.id.trending_explore_button).performClick();
        // The explore button finishes trending, and closing finished screens leaves home in front.
        screens.closeFinished();
        home.findViewById(R.id.explore_places_items_nav_bar_items_button).performClick();
        App.until(() -> Menus.itemCards(home).size() > 1);
        List<String> cardsNear = Menus.itemCards(home);
        assertTrue(cardsNear.toString(), cardsNear.containsAll(Arrays.asList("*" + liked.get(0), "*" + liked.get(1), passed)));
        // Exactly two starred cards show that only the liked items gained a star.
        assertEquals(2, cardsNear.stream().filter(name -> name.startsWith("*")).count());
    }

    private static TrendingItem top(SwipeFlingAdapterView cards) {
        return (TrendingItem) cards.getAdapter().getItem(0);
    }

    /** A finger put on the view, moved by dx (none for a tap) and lifted. */
    private static void touch(View view, float dx) {
        // All events share one down time, with the move and the lift following 50 and 100 ms later
        // so the gesture has a duration.
        long down = SystemClock.uptimeMillis();
        // The gesture starts at the centre of the view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0) view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Lets the card animations run to their end. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
