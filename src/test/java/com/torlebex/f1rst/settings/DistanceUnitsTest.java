/*
 * Checks how explore distances follow the distance unit setting. The home list first loads at a
 * fixed last known location in kilometres. The unit is then switched to miles in settings, and a
 * fresh home must show the same number of rows in feet or miles. A second test calls DistanceUtils
 * directly, measuring fixed offsets from latitude and longitude zero in both units.
 */
package com.torlebex.f1rst.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.explore.Here;
import com.torlebex.f1rst.utils.DistanceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DistanceUnitsTest {

    @Before
    public void freshBus() throws Exception {
        // The new homes of earlier tests, still resumed, would answer this test's events with lists of their own.
        Here.newBus();
    }

    @Test
    public void choosingMilesTurnsTheExploreDistancesIntoMiles() throws Exception {
        App.logIn("Dan");
        LocationManager locations = App.context().getSystemService(LocationManager.class);
        // Both the gps and network providers get the same fix, so whichever one the app reads
        // yields the same place.
        shadowOf(locations).setLastKnownLocation("gps", at(42.6977, 23.3219));
        shadowOf(locations).setLastKnownLocation("network", at(42.6977, 23.3219));
        Activity home = App.launch();
        List<String> before = distances(home);
        // In kilometre mode, distances under a kilometre are whole metres and longer ones are
        // decimal kilometres.
        assertTrue(before.toString(), !before.isEmpty() && before.stream().allMatch(d -> d.matches("\\d+ m|[\\d.]+ km")));

        MainSettingsActivity settings = App.start(MainSettingsActivity.class);
        settings.findViewById(R.id.distance_units).performClick();
        DistanceUnitsSettings units = App.next(settings);
        Spinner spinner = units.findViewById(R.id.spinner);
        assertEquals("Kilometers", spinner.getSelectedItem());
        // Index 1 is expected to be Miles, as the later check of the selected item confirms.
        spinner.setSelection(1);
        units.onBackPressed();

        // A new home is launched so that it reads the stored unit again.
        List<String> after = distances(App.launch());
        assertTrue(after.toString(), after.size() == before.size() && after.stream().allMatch(d -> d.matches("\\d+ ft|1 mile|[\\d.]+ miles")));
        settings.findViewById(R.id.distance_units).performClick();
        assertEquals("Miles", ((Spinner) App.next(settings).findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void kilometresShowMetresUnderOneKilometreAndMilesShowFeetUnderOneMile() {
        Context context = App.context();
        Location here = at(0, 0);
        DistanceUtils distance = new DistanceUtils(context);
        // A null location gives an empty string rather than a distance.
        assertEquals("", distance.getDistance(null, 0.005, 0));
        // An offset of 0.02 degrees of latitude reads as 2.21 km, and the same span later reads
        // 1.37 miles (2.21 / 1.609). 170 degrees east is past the cap and prints 10 000+.
        assertEquals("[552 m, 2.21 km, 11.06 km, 10 000+ km]", all(distance, here));

        // The same DistanceUtils object switches to miles once the stored string matches
        // R.string.miles, so the unit is read from user_prefs on each call.
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("distance_units", context.getString(R.string.miles)).commit();
        assertEquals("[1814 ft, 1.37 miles, 6.87 miles, 10 000+ miles]", all(distance, here));
    }

    /** Distances from here to 0.005, 0.02 and 0.1 degrees north and 170 degrees east. */
    private static String all(DistanceUtils distance, Location here) {
        return "[" + distance.getDistance(here, 0.005, 0) + ", " + distance.getDistance(here, 0.02, 0) + ", "
                + distance.getDistance(here, 0.1, 0) + ", " + distance.getDistance(here, 0, 170) + "]";
    }

    private static Location at(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The distance on each place row the explore list shows. */
    private static List<String> distances(Activity home) {
        ListView list = home.findViewById(R.id.explore_places_list);
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        // Idling the looper lets the list lay out its child views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // Only attached children are read, so rows off screen are not counted, and rows without a
        // distance view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View distance = list.getChildAt(i).findViewById(R.id.explore_place_item_distance);
            if (distance != null) out.add(((TextView) distance).getText().toString());
        }
        return out;
    }
}
