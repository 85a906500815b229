/*
 * Drives the explore list screen under Robolectric. Each test logs a user in, sets the device
 * position through Here, and opens the screen, either as tab 0 or by starting ExploreActivity with
 * the nomenu extra. It then checks what the list, the filter dialog and the maps show and start.
 * The static helpers places, names and text read back the ExplorePlaces each row is bound to,
 * waiting with App.until until the list has filled. Adapter position 0 is a header and the last
 * position a footer, so a place's row position is its index in places plus one.
 */
package com.torlebex.f1rst.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.add_edit_business.AddBusiness;
import com.torlebex.f1rst.navigation.RealTabHost;
import com.torlebex.f1rst.navigation.TabHomeTest;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.types.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class, RealTabHost.OneLocation.class})
public class OldHomeExploreTest {

    // Runs before each test, so each one starts from a fresh Here.newBus() rather than the one an
    // earlier test used.
    @Before
    public void freshBus() throws Exception {
        Here.newBus();
    }

    @Test
    public void theOldHomeListsThePlacesUnderItsMapWithDistanceAndStatsAndARowOpensThePlace() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Olga");
        Activity explore = TabHomeTest.tab(0);

        ListView list = explore.findViewById(R.id.exploreList);
        // Waits until at least as many places as NewHomeExploreTest.SOFIA lists are shown, so the
        // lookups below never run on a half-filled list.
        List<ExplorePlaces> places = places(list, NewHomeExploreTest.SOFIA.length);
        assertFalse(names(places).contains("Sea Breeze Cafe"));
        // Adapter position 0 is the header, so the place at index i of places is drawn at position
        // i + 1, and places.get(position - 1) below reads the same place back.
        int position = 1 + names(places).indexOf("The Copper Kettle Pub");
        View row = list.getAdapter().getView(position, null, list);
        ExplorePlaces pub = places.get(position - 1);
        assertEquals("The Copper Kettle Pub", text(row, R.id.placeCaption));
        assertEquals("UL. SHISHMAN 8", text(row, R.id.placeAddress));
        // The expected distance is the measured float cut to whole metres by the int cast, so
        // 152.9 m must show as "152 m".
        float metres = Here.metres(Here.LAT, Here.LON, pub.placeLocation.get("lat"), pub.placeLocation.get("lon"));
        assertEquals((int) metres + " m", text(row, R.id.distance));
        // The visits column shows the place's checkins statistic as a whole number.
        assertEquals(String.valueOf(pub.statistics.get("checkins").intValue()), text(row, R.id.visitsCount));
        assertEquals(View.GONE, explore.findViewById(R.id.text_no_results).getVisibility());

        // Tapping the row must start PlaceProfile with the place id as the "id" extra;
        // getNextStartedActivity gives the intent without running the new screen.
        list.performItemClick(row, position, 0);
        Intent opened = shadowOf(explore).getNextStartedActivity();
        assertEquals(PlaceProfile.class.getName(), opened.getComponent().getClassName());
        assertEquals(pub.id, opened.getStringExtra("id"));
    }

    @Test
    public void rowsShowTheFriendsWhoHaveBeenThereAndARecycledRowDropsThem() throws Exception {
        UserInfo me = App.logIn("Petra"), friend = App.signUp("Fiona");
        Here.befriend(me, friend);
        // The nanoTime suffix makes both names unique, so indexOf finds exactly these two places
        // and not others with the same prefix.
        String been = "Ancoats Deli " + System.nanoTime(), notBeen = "Ancoats Books " + System.nanoTime();
        // Only the first place gets the friend's check-in; the two places sit 0.002 degrees of
        // longitude either side of the position set below.
        Here.checkIn(friend, Here.addPlace(friend, been, Here.MAN_LAT, Here.MAN_LON + 0.002));
        Here.addPlace(friend, notBeen, Here.MAN_LAT, Here.MAN_LON - 0.002);
        Here.at(Here.MAN_LAT, Here.MAN_LON);
        ExploreActivity explore = App.start(new Intent(App.context(), ExploreActivity.class).putExtra("nomenu", true));

        ListView list = explore.findViewById(R.id.exploreList);
        List<ExplorePlaces> places = places(list, 2);
        List<String> names = names(places);
        // Built with no view to reuse, the row of the place the friend visited must show the
        // small-photo strip and its first photo.
        View row = list.getAdapter().getView(1 + names.indexOf(been), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_small_photos).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.smallPhoto1).getVisibility());

        // As a reply without friends_been_here (a guest's) leaves it.
        places.get(names.indexOf(notBeen)).visitors = null;
        // Reusing the row that showed the friend is the case where a visible photo strip could
        // carry over; the rebuilt row must show the other place and hide the strip.
        View recycled = list.getAdapter().getView(1 + names.indexOf(notBeen), row, list);
        assertEquals(notBeen, text(recycled, R.id.placeCaption));
        assertEquals(View.GONE, recycled.findViewById(R.id.layout_small_photos).getVisibility());
    }

    @Test
    public void theFilterDialogReloadsInTheChosenOrderAndOpenNowLeavesTheNoResultsFooterWithItsAddPlaceLink() throws Exception {
        String[] abc = Here.rankedPlaces(App.logIn("Rada"));
        Here.at(Here.MAN_LAT, Here.MAN_LON);
        ExploreActivity explore = App.start(new Intent(App.context(), ExploreActivity.class).putExtra("nomenu", true));
        ListView list = explore.findViewById(R.id.exploreList);
        // The reload is awaited; Here.order reduces the shown names to the three ranked places,
        // whose default order is second, third, first.
        App.until(() -> Here.order(names(places(list, 3)), abc).equals(List.of(abc[1], abc[2], abc[0])));

        // Dialog row 3 puts them in rank order and row 2 in reverse rank order; each choice starts
        // a reload that the next line waits for.
        filter(explore, 3);
        App.until(() -> Here.order(names(places(list, 3)), abc).equals(List.of(abc[0], abc[1], abc[2])));
        filter(explore, 2);
        App.until(() -> Here.order(names(places(list, 3)), abc).equals(List.of(abc[2], abc[1], abc[0])));
        explore.findViewById(R.id.filterBtn).performClick();
        ListAdapter rows = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        // Reopened, the dialog marks the last chosen row, 2, with its filter image.
        assertEquals(View.VISIBLE, rows.getView(2, null, list).findViewById(R.id.filterImage).getVisibility());

        // Row 4, the open-now choice, leaves no place, so the footer shows the no-results text
        // with its add-place link, which must start AddBusiness.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        App.until(() -> places(list, 0).isEmpty());
        assertEquals(View.VISIBLE, explore.findViewById(R.id.text_no_results).getVisibility());
        explore.findViewById(R.id.layout_add_place).performClick();
        assertEquals(AddBusiness.class.getName(), shadowOf(explore).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheScreenStopsTheLocationUpdatesOfEveryListItShowed() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Lena");
        ActivityController<ExploreActivity> controller = Robolectric.buildActivity(ExploreActivity.class,
                new Intent(App.context(), ExploreActivity.class).putExtra("nomenu", true)).setup();
        ListView list = controller.get().findViewById(R.id.exploreList);
        places(list, NewHomeExploreTest.SOFIA.length);
        // The first adapter is kept so the test can wait until the filter has replaced it, leaving
        // two adapters that were shown.
        ListAdapter first = list.getAdapter();
        filter(controller.get(), 3);
        App.until(() -> list.getAdapter() != first);
        controller.destroy();
        // After destroy, no listener still registered with the shadow LocationManager may be one
        // of the adapters, neither the replaced one nor the current one.
        for (LocationListener l : shadowOf(App.context().getSystemService(LocationManager.class)).getRequestLocationUpdateListeners()) {
            assertFalse(l instanceof ExplorePlacesAdapter);
        }
    }

    @Test
    public void tappingTheSmallMapOpensTheFullMapWithTheSameSearchAndAMarkerOpensThePlace() throws Exception {
        Here.at(Here.LAT, Here.LON);
        App.logIn("Vera");
        // What Browse leaves for the old home when the user chose Cafes.
        MainActivity.categoryId = "2";
        MainActivity.browseSearch = true;
        ExploreActivity explore = App.start(new Intent(App.context(), ExploreActivity.class).putExtra("nomenu", true));
        // With category 2 set, the list must come to hold exactly one place.
        App.until(() -> names(places(explore.findViewById(R.id.exploreList), 1)).equals(List.of("Morning Grind Coffee")));

        // clickMap(null) fires the small map's click, which must start the full map screen;
        // App.next returns that started activity.
        map(explore).clickMap(null);
        Activity big = App.next(explore);
        GoogleMap map = map(big);
        // Markers are awaited and Here.settle() is called before visibility is read; hidden
        // markers are left out of the count.
        App.until(() -> !map.getMarkers().isEmpty());
        Here.settle();
        List<Marker> shown = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (m.isVisible()) shown.add(m);
        assertEquals(1, shown.size());
        // The single visible marker must sit at the place's latitude, compared to within 1e-9.
        assertEquals(42.6905, shown.get(0).getPosition().latitude, 1e-9);
        map.clickMarker(shown.get(0));
        Intent opened = shadowOf(big).getNextStartedActivity();
        assertEquals(PlaceProfile.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
    }

    // Opens the filter dialog from its button and taps the row at that 0-based position; the
    // reload it starts is not awaited here.
    private static void filter(Activity explore, int row) {
        explore.findViewById(R.id.filterBtn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    // Looks up the SupportMapFragment at R.id.map through the support fragment manager; the
    // activity must be a support FragmentActivity holding that fragment, or a cast or the getMap
    // call fails.
    static GoogleMap map(Activity activity) {
        return ((SupportMapFragment) ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
    }

    /** The places the list shows, waiting until it shows at least that many. */
    static List<ExplorePlaces> places(ListView list, int atLeast) {
        // Cleared at the start of every attempt, so a retry rebuilds the list instead of appending
        // to the last one; the list from the passing attempt is returned.
        List<ExplorePlaces> places = new ArrayList<>();
        App.until(() -> {
            places.clear();
            ListAdapter adapter = list.getAdapter();
            // Rows bind their place as the tag the row tap reads; the header and footer are not rows.
            for (int i = 1; adapter != null && i < adapter.getCount() - 1; i++) {
                places.add((ExplorePlaces) adapter.getView(i, null, list).getTag(R.id.explore_list_layout));
            }
            // With atLeast 0 this passes as soon as any adapter exists, even one with no places,
            // which is how a test waits for an empty list.
            return adapter != null && places.size() >= atLeast;
        });
        return places;
    }

    // Names in list order, so indexOf on the result gives a place's index in places.
    static List<String> names(List<ExplorePlaces> places) {
        List<String> names = new ArrayList<>();
        for (ExplorePlaces p : places) names.add(p.name);
        return names;
    }

    // Distinct category names in the order they first appear; a name already seen is not added
    // again.
    static List<String> categories(List<ExplorePlaces> places) {
        List<String> names = new ArrayList<>();
        for (ExplorePlaces p : places) if (!names.contains(p.category.get("name"))) names.add(p.category.get("name"));
        return names;
    }

    // Text of the TextView with that id inside the row; a view of any other type fails the cast.
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
