/*
 * Checks the Items tab of the new home screen. The test places the user at fixed coordinates,
 * opens the home and switches to Items, then waits for the item cards to load. The nearby list
 * must hold the seeded items with the nearest place first. A search entered on the search screen
 * must then narrow the cards to what matches. Tapping a card opens that item's page with its
 * business name. The event bus is replaced before each test so that home screens left over from
 * earlier tests cannot reply.
 */
package com.torlebex.f1rst.menu_catalogue;

import static com.torlebex.f1rst.menu_catalogue.Menus.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.explore.Here;
import com.torlebex.f1rst.main.NewMainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the new home's Items tab lists the items near the user, or those the search matches, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class ItemsNearMeTest {
    /**
     * Each test owns its screens; closeScreens closes any still open after the test.
     */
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
    public void theItemsTabListsItemsNearbyNearestPlaceFirstThenWhatTheSearchMatchesAndOpensOne() throws Exception {
        App.logIn("Hana");
        Menus.standAt(42.6977, 23.3219);
        Activity home = screens.open(new Intent(App.context(), NewMainActivity.class));
        home.findViewById(R.id.explore_places_items_nav_bar_items_button).performClick();
        // The cards arrive asynchronously, so the test waits until more than one is listed.
        App.until(() -> Menus.itemCards(home).size() > 1);
        List<String> near = Menus.itemCards(home);
        assertTrue(near.containsAll(Arrays.asList("Bean soup", "Shopska salad", "Margherita slice", "Lemonade", "Summer novel")));
        // Lemonade's place is nearer than Bean soup's, so it must be listed first.
        assertTrue(near.indexOf("Lemonade") < near.indexOf("Bean soup"));

        home.findViewById(R.id.explore_places_search).performClick();
        Activity search = screens.next();
        EditText what = search.findViewById(R.id.searchWhat);
        what.setText("salad");
        // The keyboard's Done action submits the search and finishes the search screen.
        what.onEditorAction(EditorInfo.IME_ACTION_DONE);
        screens.closeFinished();
        App.until(() -> Menus.itemCards(home).equals(Arrays.asList("Shopska salad")));
        // The home's search field shows the query that was submitted.
        assertEquals("salad", text(home, R.id.explore_places_search));

        ListView list = home.findViewById(R.id.explore_items_list);
        Menus.row(list, 1).findViewById(R.id.explore_item_left_item).performClick();
        // Opening the item goes through startActivityForResult, and the test waits until that
        // start is recorded.
        App.until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Activity item = screens.next();
        assertEquals("Shopska salad", text(item, R.id.menu_catalogue_item_name));
        assertEquals("Linden Tree Bistro", text(item, R.id.menu_catalogue_item_business_name));
    }
}
