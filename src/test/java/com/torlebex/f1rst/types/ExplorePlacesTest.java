/*
 * Checks that ExplorePlaces.parseFromJSON turns the reply's data array into one ExplorePlaces per
 * entry, in order. Each entry is built by place(), and the pagination total_count is carried only
 * on the first element. A single entry missing a required key makes the whole call return null
 * rather than a shorter list.
 */
package com.torlebex.f1rst.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplorePlacesTest {

    /**
     * Builds one complete place object. The extra text is spliced in after the statistics object,
     * just before the closing brace, so it must be empty or begin with a comma.
     */
    private static String place(String id, String extra) {
        return "{\"id\":\"" + id + "\",\"name\":\"Place " + id + "\",\"web_url\":\"http://app.example/p/" + id + "\","
                + "\"primary_number\":null,\"defaut_avatar\":false,"
                + "\"avatar\":{\"url\":\"u\",\"thumb\":\"t\",\"activity\":\"a\",\"profile\":\"p\"},"
                + "\"category\":{\"id\":\"7\",\"name\":\"Cafe\",\"icon\":{\"65x65\":\"i65\",\"dark\":\"dk\"}},"
                + "\"address\":{\"street\":\"Main 1\",\"city\":{\"name\":\"Sofia\",\"id\":\"1\",\"country_id\":\"2\",\"country_name\":\"Bulgaria\"},"
                + "\"location\":{\"lat\":42.5,\"lon\":23.25}},"
                + "\"statistics\":{\"reviews_average_rating\":4.5,\"followers\":3,\"reviews\":2,\"checkins\":9,\"photos\":1}" + extra + "}";
    }

    @Test
    public void parsesPlacesWithTotalOnTheFirstAndFriendsWhoHaveBeen() throws Exception {
        JSONObject reply = new JSONObject("{\"data\":[" + place("1", ",\"current_user_follows\":true,"
                + "\"friends_been_here\":[{\"id\":\"5\",\"display_name\":\"Ann\",\"avatar\":{\"thumb\":\"th\",\"profile\":\"pr\"}}]")
                + "," + place("2", "") + "],\"meta\":{\"pagination\":{\"total_count\":12}}}");

        ArrayList<ExplorePlaces> places = ExplorePlaces.parseFromJSON(reply);

        assertEquals(2, places.size());
        assertEquals(12, places.get(0).total_count);
        assertEquals(0, places.get(1).total_count);
        assertEquals(true, places.get(0).current_user_follows);
        assertNull(places.get(0).phone_number);
        assertEquals("Ann", places.get(0).visitors.get(0).get("display_name"));
        // Entry 2 has no friends_been_here key, so visitors stays null rather than becoming an
        // empty list.
        assertNull(places.get(1).visitors);
        assertEquals(42.5, places.get(0).placeLocation.get("lat"), 0);
        // The reviews count of 2 from statistics is read back under the key comments, as a double.
        assertEquals(2.0, places.get(0).statistics.get("comments"), 0);
        assertEquals("Bulgaria", places.get(1).city.get("country_name"));
    }

    @Test
    public void aPlaceMissingARequiredKeyDropsTheWholeList() throws Exception {
        // The second entry has only an id. Its failure discards the valid first place as well.
        JSONObject reply = new JSONObject("{\"data\":[" + place("1", "") + ",{\"id\":\"2\"}]}");

        assertNull(ExplorePlaces.parseFromJSON(reply));
    }
}
