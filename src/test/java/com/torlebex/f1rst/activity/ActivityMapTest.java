/*
 * Checks that the Activity tab's map marks only the friend's nearby check-in, that its marker
 * opens the place profile, and that a map click opens ActivityMapActivity showing the same single
 * marker. Rows.at sets the device's last GPS fix before launch so the screens read it when they
 * load. On the full-screen map only visible markers are counted, through shown.
 */
package com.torlebex.f1rst.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.place_profile.PlaceProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends' check-ins on a map: the map over the new Activity tab, and ActivityMapActivity it opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMapTest {
    /**
     * Both maps must put the single marker exactly at this position, which the test expects for
     * place "2".
     */
    private static final LatLng MORNING_GRIND = new LatLng(42.6905, 23.3199);

    @Test
    public void theMapsMarkAFriendsLatestCheckinNearbyAndItsMarkerOpensThePlace() throws Exception {
        Pals p = Pals.make();
        Pals.checkin(p.pal, "2", "", false);
        Pals.checkin(p.pal, "8", "", false); // in Varna, far from here
        // The stranger is no friend, so this check-in must never get a marker.
        Pals.checkin(App.signUp("Stranger"), "4", "", false);
        // The fix is set before launch so the tab reads this position when it opens.
        Rows.at(42.6925, 23.3275);
        Activity home = App.launch();
        home.findViewById(R.id.main_base_menu_activity).performClick();
        App.until(() -> home.findViewById(R.id.activity_map) != null);
        GoogleMap map = ((MapView) home.findViewById(R.id.activity_map)).getExtendedMap();
        // Markers arrive after the feed loads, so the test waits for the first one before
        // counting.
        App.until(() -> map.getMarkers().size() > 0);

        // Exactly one marker: the far check-in and the stranger's are left off.
        assertEquals(1, map.getMarkers().size());
        assertEquals(MORNING_GRIND, map.getMarkers().get(0).getPosition());
        map.clickMarker(map.getMarkers().get(0));
        Intent place = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceProfile.class.getName(), place.getComponent().getClassName());
        assertEquals("2", place.getStringExtra("id"));

        // A click on the map itself, not on its marker, opens ActivityMapActivity.
        map.clickMap(MORNING_GRIND);
        ActivityMapActivity full = App.next(home);
        com.google.android.gms.maps.GoogleMap fullMap = ((SupportMapFragment) full.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        App.until(() -> shown(fullMap).size() > 0);
        assertEquals(1, shown(fullMap).size());
        assertEquals(MORNING_GRIND, shown(fullMap).get(0).getPosition());
    }

    /**
     * Counts only visible markers, because the plain Maps API map also returns hidden ones from
     * getMarkers.
     */
    private static List<Marker> shown(com.google.android.gms.maps.GoogleMap map) {
        List<Marker> shown = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (m.isVisible()) shown.add(m);
        return shown;
    }
}
