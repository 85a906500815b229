/*
 * Robolectric tests of the home explore screen: the list and map of places around the position,
 * pull to refresh, a failed search, the filter dialog and the full map. Each test starts on a new
 * event bus from Here.newBus, sets a position, logs in and launches home. It then reads the list
 * through places and names. places retries until enough NewSearchPlace rows are shown, skipping
 * other rows. tap and pullDown send raw touch events, since the map overlay and the refresh layout
 * react to touches, not clicks.
 */
package com.torlebex.f1rst.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.androidmapsextensions.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.main.explore.PlacesApi;
import com.torlebex.f1rst.main.explore.PlacesClient;
import com.torlebex.f1rst.place_profile.PlaceProfile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit.RestAdapter;

@RunWith(RobolectricTestRunner.class)
public class NewHomeExploreTest {
    /**
     * The names expected around Here's default position; the length is also the least count places
     * waits for after launch.
     */
    static final String[] SOFIA = {"Linden Tree Bistro", "Morning Grind Coffee", "The Copper Kettle Pub",
            "Pages and Co. Books", "Hotel Mountain View", "City Gallery of Modern Art", "Napoli Corner Pizza"};

    @Before
    public void freshBus() throws Exception {
        Here.newBus();
    }

    @Test
    public void listsThePlacesAroundThePositionWithTheirMarkersAndARowOpensThePlace() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Nina");
        Activity home = App.launch();

        // "Sea Breeze Cafe" lies elsewhere, so it must not be listed around this position.
        List<NewSearchPlace> places = places(home, SOFIA.length);
        assertTrue(names(places).containsAll(List.of(SOFIA)));
        assertFalse(names(places).contains("Sea Breeze Cafe"));
        com.androidmapsextensions.GoogleMap map = ((MapView) home.findViewById(R.id.explore_places_map)).getExtendedMap();
        Here.until(() -> !map.getMarkers().isEmpty());
        // Each marker must match some listed place by latitude.
        for (com.androidmapsextensions.Marker m : map.getMarkers()) {
            assertTrue(places.stream().anyMatch(p -> p.getLocationLatitude() == m.getPosition().latitude));
        }

        // The first shown front-page view belongs to the first place row; clicking it must start
        // PlaceProfile with that place's id.
        firstShown(home.findViewById(R.id.explore_places_list), R.id.explore_place_item_front_page).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceProfile.class.getName(), opened.getComponent().getClassName());
        assertEquals(places.get(0).getId(), opened.getStringExtra("id"));
    }

    @Test
    public void pullToRefreshReloadsAroundTheDeviceAfterTheMapWasMoved() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Nina");
        Activity home = App.launch();
        places(home, SOFIA.length);

        // Touching the overlay and moving the map must not, by itself, bring in the places around
        // the new point.
        tap(home.findViewById(R.id.explore_places_map_overlay));
        Here.moveTo(43.2050, 27.9180);
        Here.settle();
        assertFalse(names(places(home, 1)).contains("Sea Breeze Cafe"));

        // Only the pull reloads the list: it must then hold "Sea Breeze Cafe" and no longer
        // "Linden Tree Bistro".
        pullDown(home.findViewById(R.id.explore_places_refresh));
        App.until(() -> names(places(home, 1)).contains("Sea Breeze Cafe"));
        assertFalse(names(places(home, 1)).contains("Linden Tree Bistro"));
    }

    @Test
    public void aFailedSearchStopsTheSpinnerAndKeepsTheList() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Nina");
        Activity home = App.launch();
        places(home, SOFIA.length);
        SwipeRefreshLayout refresh = home.findViewById(R.id.explore_places_refresh);
        // The spinner is started by hand, then a PlacesClient pointed at a closed local port posts
        // its failure on the default bus.
        refresh.setRefreshing(true);
        PlacesApi unreachable = new RestAdapter.Builder().setEndpoint("http://localhost:1").build().create(PlacesApi.class);
        new PlacesClient(EventBus.getDefault(), unreachable).getExplorePlaces(new LatLng(Here.LAT, Here.LON), null, null, "distance", false, null);
        App.until(() -> !refresh.isRefreshing());
        // The failure must stop the spinner and leave the already listed places in place.
        assertEquals(SOFIA.length, places(home, SOFIA.length).size());
    }

    @Test
    public void theFilterDialogReloadsTheListInTheChosenOrderOrWithOnlyThePlacesOpenNow() throws Exception {
        // rankedPlaces gives three place names; order returns them in the order the list shows
        // them.
        String[] abc = Here.rankedPlaces(App.logIn("Nadia"));
        Here.at(Here.MAN_LAT, Here.MAN_LON);
        Activity home = App.launch();
        App.until(() -> Here.order(names(places(home, 3)), abc).equals(List.of(abc[1], abc[2], abc[0])));

        // The filter dialog's rows are chosen by index: rows 2 and 3 change the order, and row 4
        // leaves only places open now.
        filter(home, 2);
        App.until(() -> Here.order(names(places(home, 3)), abc).equals(List.of(abc[2], abc[1], abc[0])));
        filter(home, 3);
        App.until(() -> Here.order(names(places(home, 3)), abc).equals(List.of(abc[0], abc[1], abc[2])));
        filter(home, 4);
        App.until(() -> Here.order(names(places(home, 0)), abc).isEmpty());
        // None is open: the map placeholder, "No results found" and "Can't find the place? Click to add it".
        assertEquals(3, ((ListView) home.findViewById(R.id.explore_places_list)).getAdapter().getCount());
    }

    @Test
    public void tappingTheMapOpensTheFullMapAroundThePositionAndAMarkerOpensThePlace() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Nina");
        Activity home = App.launch();
        places(home, SOFIA.length);

        ((MapView) home.findViewById(R.id.explore_places_map)).getExtendedMap().clickMap(null);
        // The map click starts the full map with the position as string extras; the test peeks so
        // the intent is still there for App.next.
        App.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals(String.valueOf(Here.LAT), intent.getStringExtra("latitude"));
        Activity big = App.next(home);

        GoogleMap map = ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) big)
                .getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        App.until(() -> map.getMarkers().size() > 2);
        // Every marker on the full map must lie within 5000 metres of the position.
        for (Marker m : map.getMarkers()) assertTrue(Here.metres(Here.LAT, Here.LON, m.getPosition().latitude, m.getPosition().longitude) < 5000);
        map.clickMarker(map.getMarkers().get(0));
        assertEquals(PlaceProfile.class.getName(), shadowOf(big).getNextStartedActivity().getComponent().getClassName());
    }

    private static void filter(Activity home, int row) {
        home.findViewById(R.id.new_main_activity_filter).performClick();
        // Picks a row of the filter dialog, the latest alert dialog shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** The places the list shows, waiting until it shows at least that many. */
    static List<NewSearchPlace> places(Activity home, int atLeast) {
        ListView list = home.findViewById(R.id.explore_places_list);
        List<NewSearchPlace> places = new ArrayList<>();
        // The list is cleared each round, so retries never add the same place twice.
        App.until(() -> {
            places.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof NewSearchPlace) places.add((NewSearchPlace) adapter.getItem(i));
            }
            return places.size() >= atLeast;
        });
        return places;
    }

    static List<String> names(List<NewSearchPlace> places) {
        List<String> names = new ArrayList<>();
        for (NewSearchPlace p : places) names.add(p.getName());
        return names;
    }

    /** The first shown view with that id under the root. */
    static View firstShown(View root, int id) {
        // Depth-first search that returns the first match in child order, skipping matching views
        // that are not shown.
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstShown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger put down on the view and lifted. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share one time and point, so the view sees a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger put down at the top of the view, drawn far down and lifted. */
    private static void pullDown(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves 590 pixels down within 100 ms before lifting, a long pull from the top of the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }
}
