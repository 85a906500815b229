/*
 * Shared helpers for the explore tests. at() sets the device position before a screen starts, and
 * moveTo() sends a new GPS fix while screens run. open(), back() and resume() stand in for the
 * lifecycle calls Robolectric would not make when one screen covers another. addPlace(),
 * rankedPlaces(), checkIn() and befriend() send form POSTs through post() to the server
 * replacement, acting as other clients. until() and settle() wait while looper work runs, to check
 * that something does or does not happen.
 */
package com.torlebex.f1rst.explore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.types.UserInfo;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Test helper of the explore tests: the device position, screens opened on top of each other, and
 * what other users do on the server (places, check-ins, reviews, friends) through plain calls.
 */
public final class Here {
    /** Near the seed places in the centre of Sofia. */
    static final double LAT = 42.6925, LON = 23.3240;
    /** In Manchester, which has no seed places: tests add their own there. */
    static final double MAN_LAT = 53.4808, MAN_LON = -2.2426;

    private Here() {
    }

    /**
     * A new default event bus for this test. The screens of earlier tests in this JVM are never
     * paused (Robolectric leaves them resumed), so on the shared default bus they would take this
     * test's events (map moves, places replies) and answer with their own.
     */
    public static void newBus() throws Exception {
        // Clearing EventBus's static default instance makes the next getDefault() build a new bus
        // that no earlier screen has registered on.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device's last known position (GPS and network), as before a screen starts. */
    static void at(double lat, double lon) {
        // Both providers are enabled and given the same fix, so the position is the same whichever
        // provider the app reads.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(App.context().getSystemService(LocationManager.class)).setProviderEnabled(provider, true);
            shadowOf(App.context().getSystemService(LocationManager.class)).setLastKnownLocation(provider, fix(lat, lon));
        }
    }

    /** A new GPS fix while screens run (the clock moves on, so it is delivered). */
    static void moveTo(double lat, double lon) {
        // Moves the clock 10 seconds ahead first, so the new fix is not dropped for arriving too
        // soon after the previous one; the idle afterwards runs the listeners on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(App.context().getSystemService(LocationManager.class)).simulateLocation(fix(lat, lon));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // A fine accuracy and the current time, so the fix is recent and precise.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Distance in metres from the device position to a point. */
    static float metres(double fromLat, double fromLon, double lat, double lon) {
        float[] result = new float[1];
        // distanceBetween writes the distance in metres into result[0]; e.g. 0.003 degrees of
        // latitude is about 333 m.
        Location.distanceBetween(fromLat, fromLon, lat, lon, result);
        return result[0];
    }

    /**
     * As App.until, but the clock moves on too, so that delayed messages of background loopers
     * (Picasso's batches) come due.
     */
    static void until(BooleanSupplier condition) {
        App.until(() -> {
            // Each poll moves the main looper's clock ahead 100 ms before checking, so posted
            // delayed work keeps coming due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Lets a second of background work and the main looper run (for what should not happen). */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Waits a full second of wall time while App.until keeps the loopers running; the
        // condition only checks the clock.
        App.until(() -> System.currentTimeMillis() > end);
    }

    /** The screen this one started, opened on top of it (this one is paused, as under a real one). */
    static <T extends Activity> T open(Activity from) {
        T next = App.next(from);
        // Pauses the screen underneath, as the system would, so code that reacts to pause and
        // resume behaves as it does on a device.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(from);
        return next;
    }

    /** The screen opened with open() has finished: its result reaches the one below, which resumes. */
    static void back(Activity to, Activity from) {
        // Passes the original intent, the result code and the result data, so onActivityResult
        // sees what the finished screen set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        resume(to);
    }

    /** The screen opened with open() (not for a result) has finished: the one below resumes. */
    static void resume(Activity to) {
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(to);
        // Runs what onResume posted, such as the reload of a home list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new place in Manchester (no opening hours, so never open now), added by that user; its id. */
    static String addPlace(UserInfo by, String name, double lat, double lon) throws Exception {
        // The place gets a city, a sub-category and coordinates given by hand; agree_terms is
        // required for the form to be accepted.
        String reply = post("http://service.example/api/places?auth_token=" + by.getAuthToken(), "place[name]="
                + URLEncoder.encode(name, "UTF-8") + "&place[address][city_id]=5&sub_categories[0][id]=101"
                + "&place[address][manual_lat]=" + lat + "&place[address][manual_lon]=" + lon + "&place[agree_terms]=1");
        // The first "id": in the reply, quoted or not, is taken as the new place's id; a reply
        // without one fails the test and shows the reply.
        Matcher id = Pattern.compile("\"id\":\"?(\\d+)").matcher(reply);
        if (!id.find()) throw new AssertionError(reply);
        return id.group(1);
    }

    /**
     * Three new places in Manchester, each first in another order: A is best rated (5) and
     * farthest, B most popular (two check-ins) and rated 3, C nearest with one check-in and no rating.
     */
    static String[] rankedPlaces(UserInfo by) throws Exception {
        // A per-call suffix keeps the names unique across runs on the same server, so Here.order()
        // can pick out exactly these three.
        String tag = " " + System.nanoTime();
        // Offsets north of the Manchester position: about 667 m for A, 333 m for B and 111 m for
        // C.
        String a = addPlace(by, "A Bistro" + tag, MAN_LAT + 0.006, MAN_LON);
        String b = addPlace(by, "B Bistro" + tag, MAN_LAT + 0.003, MAN_LON);
        String c = addPlace(by, "C Bistro" + tag, MAN_LAT + 0.001, MAN_LON);
        review(by, a, 5);
        review(by, b, 3);
        // B gets two check-ins and C one, so most-popular order is B, C, A, while best-rated order
        // is A, B, C.
        checkIn(by, b);
        checkIn(by, b);
        checkIn(by, c);
        return new String[] {"A Bistro" + tag, "B Bistro" + tag, "C Bistro" + tag};
    }

    private static void review(UserInfo who, String placeId, int rating) throws Exception {
        post("http://api.places-service.example/v1/places/" + placeId + "/reviews?auth_token=" + who.getAuthToken(),
                "review[rating]=" + rating + "&review[content]=Fine");
    }

    /** The names in the order the list shows them, leaving out every other place. */
    static List<String> order(List<String> shown, String... names) {
        List<String> order = new ArrayList<>(shown);
        // retainAll keeps the list's own order and drops every name not given, e.g. [X, C, A, Y,
        // B] with A, B, C gives [C, A, B].
        order.retainAll(List.of(names));
        return order;
    }

    static void checkIn(UserInfo who, String placeId) throws Exception {
        post("http://checkin-app.example/api/places/" + placeId + "/checkins?auth_token=" + who.getAuthToken(),
                "checkin[local_hour]=12&checkin[comment]=&checkin[private]=false");
    }

    /** Each asks the other for friendship, which makes them friends. */
    static void befriend(UserInfo a, UserInfo b) throws Exception {
        // The request asks for friendship from a's side; the second request, from b's side, makes
        // them friends.
        post("http://api.menuapp.example/v1/users/me/friendships?auth_token=" + a.getAuthToken() + "&friend_id=" + b.getUserID(), "");
        post("http://api.menuapp.example/v1/users/me/friendships?auth_token=" + b.getAuthToken() + "&friend_id=" + a.getUserID(), "");
    }

    /** A form POST to the server replacement, as another client would send it; returns the body. */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Error responses are read from the error stream and returned like any other reply, so
        // callers such as addPlace() see the server's message instead of an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
