/*
 * Checks the Browse categories screen on both home screens. Browse opens from the new home's
 * drawer, or on the old home through ExploreActivity with MainActivity's static flags set. Its
 * list is filled from the server the first time and from the stored categories after that, and it
 * filters as text is typed. Tapping a row finishes Browse and hands the category to the home
 * screen underneath, which then reloads its places. Each test starts on a new event bus and ends
 * by clearing the static flags.
 */
package com.torlebex.f1rst.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.BrowseActivity;
import com.torlebex.f1rst.DatabaseHandler;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.main.navigation.NavMenuItem;
import com.torlebex.f1rst.main.navigation.NavigationListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseCategoriesTest {
    /**
     * The six categories the server offers, in the order the list shows them under its "All
     * categories" row.
     */
    private static final List<String> CATEGORIES = List.of("Food & Drink", "Cafes", "Nightlife", "Shopping", "Hotels", "Arts");

    @Before
    public void freshBus() throws Exception {
        Here.newBus();
    }

    @Test
    public void browseLoadsTheCategoriesOnceFiltersThemAndTheNewHomeListsTheChosenOneOrAll() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Bea");
        Activity home = App.launch();
        // Waits for the first load of every seed place, so any later change to the list comes from
        // the chosen category.
        NewHomeExploreTest.places(home, NewHomeExploreTest.SOFIA.length);

        BrowseActivity browse = browse(home);
        ListView list = browse.findViewById(R.id.allCategoriesList);
        App.until(() -> names(list).equals(CATEGORIES));
        DatabaseHandler stored = new DatabaseHandler(browse);
        // All six are in the local database after the first load, and the second opening of Browse
        // depends on that.
        assertEquals(CATEGORIES.size(), stored.getAllCategories().size());
        stored.close();
        EditText field = browse.findViewById(R.id.searchEditText);
        // "ca" keeps only Cafes, "caz" keeps nothing, and an empty field brings back all six.
        field.setText("ca");
        App.until(() -> names(list).equals(List.of("Cafes")));
        field.setText("caz");
        App.until(() -> names(list).isEmpty());
        field.setText("");
        App.until(() -> names(list).equals(CATEGORIES));
        // Row 0 is "All categories", so category k sits at position k + 1; position 2 is Cafes.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        Here.back(home, browse);
        // Morning Grind Coffee is the only seed place in Cafes, so the home list shrinks to that
        // one row.
        App.until(() -> NewHomeExploreTest.names(NewHomeExploreTest.places(home, 1)).equals(List.of("Morning Grind Coffee")));

        browse = browse(home);
        // From the stored categories at once, without asking the server again.
        assertEquals(CATEGORIES, names(browse.findViewById(R.id.allCategoriesList)));
        ListView again = browse.findViewById(R.id.allCategoriesList);
        // Position 0, "All categories", lifts the filter, and every seed place comes back.
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        Here.back(home, browse);
        App.until(() -> NewHomeExploreTest.names(NewHomeExploreTest.places(home, 1)).containsAll(List.of(NewHomeExploreTest.SOFIA)));
    }

    @Test
    public void theOldHomeListsTheCategoryChosenInBrowse() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Bora");
        // What the old drawer's Browse row leaves for the old home.
        MainActivity.browseInit = true;
        ExploreActivity explore = App.start(ExploreActivity.class);
        BrowseActivity browse = Here.open(explore);
        ListView list = browse.findViewById(R.id.allCategoriesList);
        App.until(() -> names(list).equals(CATEGORIES));
        // Position 6 is Arts, the last of the six (index 5, plus one for the "All categories"
        // row).
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 0);
        // A tapped category finishes Browse at once; no result is returned, so the old home only
        // needs a resume.
        assertTrue(browse.isFinishing());

        Here.resume(explore);
        ListView places = explore.findViewById(R.id.exploreList);
        // City Gallery of Modern Art is the only seed place in Arts.
        App.until(() -> OldHomeExploreTest.names(OldHomeExploreTest.places(places, 1)).equals(List.of("City Gallery of Modern Art")));
    }

    @After
    public void theOldHomeHasTakenTheHandOff() {
        // A chosen category waits in MainActivity for the next old home shown; no later test's.
        MainActivity.browseSearch = false;
        MainActivity.browseInit = false;
    }

    /** Opens Browse from the new home's drawer. */
    private static BrowseActivity browse(Activity home) {
        ListView menu = home.findViewById(R.id.navigation_menu_navigation_list);
        NavigationListAdapter rows = (NavigationListAdapter) menu.getAdapter();
        // Clicks the drawer row for the Browse item, wherever the adapter puts it.
        rows.getView(rows.indexOf(NavMenuItem.BROWSE), null, menu).performClick();
        return Here.open(home);
    }

    /** The categories the list shows, under its "All categories" row. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the "All categories" row; with no adapter yet the result is empty,
        // so App.until keeps polling.
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(OldHomeExploreTest.text(list.getAdapter().getView(i, null, list), R.id.categoryText));
        }
        return names;
    }
}
