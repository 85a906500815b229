/*
 * Checks two calculations that need no screen: the distance text, in metric or imperial units as a
 * shared preference chooses, and the on-screen pixel distance that marker clustering uses.
 */
package com.torlebex.f1rst.explore;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.location.Location;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.utils.ClusterUtils;
import com.torlebex.f1rst.utils.DistanceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreRulesTest {

    @Test
    public void distancesShowInMetresAndKilometresOrInFeetAndMilesAsTheSettingsSay() {
        Context context = App.context();
        Location here = new Location("gps");
        // From a position at 0,0, a point 0.003 degrees away reads 331 m and ten times as far
        // reads 3.32 km; a missing position gives an empty string.
        assertEquals("331 m", new DistanceUtils(context).getDistance(here, 0.003, 0));
        assertEquals("3.32 km", new DistanceUtils(context).getDistance(here, 0.03, 0));
        assertEquals("", new DistanceUtils(context).getDistance(null, 0.03, 0));

        // commit() writes the unit before the next line runs, and each new DistanceUtils reads it:
        // 331 m is 1088 ft, and 3.32 km is 2.06 miles.
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("distance_units", "Miles").commit();
        assertEquals("1088 ft", new DistanceUtils(context).getDistance(here, 0.003, 0));
        assertEquals("2.06 miles", new DistanceUtils(context).getDistance(here, 0.03, 0));
    }

    @Test
    public void markersClusterByTheirDistanceOnScreenAtTheMapsZoom() {
        // A world of 2^29 pixels round at zoom 21: 0.001 degrees of longitude on the equator is 1491 pixels.
        assertEquals(1491, ClusterUtils.pixelDistance(0, 0, 0, 0.001, 21));
        // At zoom 15 the world is 2^23 pixels round, so the same step is 8388608 × 0.001 / 360 ≈
        // 23.3, cut to 23.
        assertEquals(23, ClusterUtils.pixelDistance(0, 0, 0, 0.001, 15));
    }
}
