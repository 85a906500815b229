/*
 * Drives the search screen from both home screens. Text typed in the what and where fields brings
 * suggestion lists from the server. Picking a place, menu item or user opens that screen; picking
 * a category or city returns to the home screen underneath, which reloads its list. choose() and
 * suggestions() find the suggestion rows by their first text line. Each test uses a new event bus,
 * and afterwards the browseSearch flag that a chosen category leaves in MainActivity is cleared.
 */
package com.torlebex.f1rst.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.menu_catalogue.MenuItemActivity;
import com.torlebex.f1rst.navigation.MainNavigation;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreSearchTest {

    @Before
    public void freshBus() throws Exception {
        Here.newBus();
    }

    @Test
    public void whatAndWhereWithTheirSuggestionsReloadTheNewHomesList() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Sara");
        Activity home = App.launch();
        // Waits for the first full load, so the single-row list asserted later can only come from
        // the search.
        NewHomeExploreTest.places(home, 7);

        home.findViewById(R.id.explore_places_search).performClick();
        Activity search = Here.open(home);
        ((EditText) search.findViewById(R.id.searchWhat)).setText("cafe");
        ListView what = search.findViewById(R.id.whatListView);
        // One query returns both a place and a category, so a "what" field that mixes kinds is
        // covered.
        Here.until(() -> suggestions(what).containsAll(List.of("Morning Grind Coffee", "Cafes")));
        EditText where = search.findViewById(R.id.searchWhere);
        where.setText("Var");
        ListView cities = search.findViewById(R.id.whereListView);
        Here.until(() -> suggestions(cities).equals(List.of("Varna")));
        // Tapping the city writes it into the where field; the done action then ends the search
        // with both terms.
        cities.performItemClick(null, 0, 0);
        assertEquals("Varna", where.getText().toString());
        where.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Here.back(home, search);
        // "cafe" in Varna leaves only Sea Breeze Cafe, and the home's search bar shows the term it
        // is filtering by.
        App.until(() -> NewHomeExploreTest.names(NewHomeExploreTest.places(home, 1)).equals(List.of("Sea Breeze Cafe")));
        assertEquals("cafe", ((TextView) home.findViewById(R.id.explore_places_search)).getText().toString());
    }

    @Test
    public void aPlaceAnItemOrAUserSuggestionOpensItsScreen() throws Exception {
        // A position of its own, where the pizza place and the menu item below turn up as
        // suggestions.
        Here.at(42.6990, 23.3155);
        UserInfo other = App.signUp("Zornitsa");
        App.logIn("Tina");

        assertEquals(PlaceProfile.class.getName(), pick("pizza", "Napoli Corner Pizza").getComponent().getClassName());
        // An item no test renames (the suggested-edit test renames "Pizza of the day").
        assertEquals(MenuItemActivity.class.getName(), pick("margherita", "Margherita slice").getComponent().getClassName());
        // A user suggestion is found by username but shows another line of text; the profile is
        // opened with the user's id in the "id" extra.
        Intent user = pick(other.getUsername(), "Zornitsa Tester");
        assertEquals(UserProfile.class.getName(), user.getComponent().getClassName());
        assertEquals(other.getUserID(), user.getStringExtra("id"));
    }

    @Test
    public void aCategorySuggestionListsThatCategoryOnTheNewHome() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Una");
        Activity home = App.launch();
        NewHomeExploreTest.places(home, 7);
        home.findViewById(R.id.explore_places_search).performClick();
        Activity search = Here.open(home);
        choose(search, R.id.searchWhat, R.id.whatListView, "caf", "Cafes");
        Here.back(home, search);
        // Only the category of each place is compared, so any place in Cafes counts.
        App.until(() -> categories(NewHomeExploreTest.places(home, 1)).equals(List.of("Cafes")));
    }

    @Test
    public void aCategorySuggestionListsThatCategoryOnTheOldHome() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Uma");
        ExploreActivity explore = App.start(ExploreActivity.class);
        ListView list = explore.findViewById(R.id.exploreList);
        OldHomeExploreTest.places(list, 7);
        explore.findViewById(R.id.searchEditText).performClick();
        Activity search = Here.open(explore);
        choose(search, R.id.searchWhat, R.id.whatListView, "caf", "Cafes");
        Here.back(explore, search);
        App.until(() -> OldHomeExploreTest.categories(OldHomeExploreTest.places(list, 1)).equals(List.of("Cafes")));
    }

    @Test
    public void theOldHomeKeepsTheSearchedCitiesUntilTheyAreCleared() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Vesna");
        ExploreActivity explore = App.start(ExploreActivity.class);
        ListView list = explore.findViewById(R.id.exploreList);
        OldHomeExploreTest.places(list, 7);
        explore.findViewById(R.id.searchEditText).performClick();
        Activity search = Here.open(explore);
        EditText where = search.findViewById(R.id.searchWhere);
        where.setText("Varna");
        where.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Here.back(explore, search);
        // Only the Varna place remains, and the searched city is kept for the next search screen.
        App.until(() -> OldHomeExploreTest.names(OldHomeExploreTest.places(list, 1)).equals(List.of("Sea Breeze Cafe")));

        explore.findViewById(R.id.searchEditText).performClick();
        search = Here.open(explore);
        ListView recent = search.findViewById(R.id.listLastSearches);
        // The searched city heads the recent searches on the next search screen.
        assertEquals("Varna", OldHomeExploreTest.text(recent.getAdapter().getView(0, null, recent), R.id.text1));
        search.findViewById(R.id.clearSearches).performClick();
        where = search.findViewById(R.id.searchWhere);
        where.setText("");
        where.requestFocus();
        assertEquals(0, recent.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.layout_last_searches).getVisibility());
    }

    @Test
    public void aCategoryChosenInTheOldDrawersSearchBoxListsThatCategory() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Wanda");
        ExploreActivity explore = App.start(ExploreActivity.class);
        ListView list = explore.findViewById(R.id.exploreList);
        OldHomeExploreTest.places(list, 7);

        explore.findViewById(R.id.menu_btn).performClick();
        Activity drawer = Here.open(explore);
        // On the old home the menu button opens a separate activity, not a drawer layout.
        assertEquals(MainNavigation.class, drawer.getClass());
        choose(drawer, R.id.searchEditText, R.id.searchListView, "caf", "Cafes");
        // A category picked in the drawer finishes it; the old home picks up the choice only when
        // resumed.
        assertTrue(drawer.isFinishing());
        Here.resume(explore);
        App.until(() -> OldHomeExploreTest.categories(OldHomeExploreTest.places(list, 1)).equals(List.of("Cafes")));
    }

    @After
    public void theOldHomeHasTakenTheHandOff() {
        // A chosen category waits in MainActivity for the next old home shown; no later test's.
        MainActivity.browseSearch = false;
    }

    /** Searches the term on a new search screen, taps the suggestion, and returns the screen it opened. */
    private static Intent pick(String term, String suggestion) {
        // A fresh search screen for each pick, started on its own and not from a home screen.
        Activity search = App.start(new Intent(App.context(), ExploreSearchActivity.class));
        choose(search, R.id.searchWhat, R.id.whatListView, term, suggestion);
        // Suggestions can open their screen asynchronously, so wait before taking it;
        // getNextStartedActivity removes the intent that peek only looked at.
        App.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }

    private static void choose(Activity screen, int field, int listId, String term, String suggestion) {
        ((EditText) screen.findViewById(field)).setText(term);
        ListView list = screen.findViewById(listId);
        // Waits for the server's reply, because the suggestion list fills asynchronously after the
        // text changes.
        Here.until(() -> suggestions(list).contains(suggestion));
        int position = suggestions(list).indexOf(suggestion);
        // Clicks through the adapter's view at that position, so the list's item click listener
        // gets the same arguments as a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** The first line of each suggestion row. */
    private static List<String> suggestions(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows without an auto_text1 view are skipped, and a missing adapter gives an empty
            // list.
            TextView text = adapter.getView(i, null, list).findViewById(R.id.auto_text1);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    private static List<String> categories(List<NewSearchPlace> places) {
        List<String> names = new ArrayList<>();
        // Distinct category names in the order they first appear, e.g. three cafes and a bar give
        // ["Cafes", bar's category].
        for (NewSearchPlace p : places) if (!names.contains(p.getCategory().getName())) names.add(p.getCategory().getName());
        return names;
    }
}
