/*
 * Helpers shared by the place tests. They create places and visitor activity on the server through
 * the app's own AsyncTask classes, waiting on each with get(), and they drive or read the UI. Each
 * server helper throws AssertionError when its task answers null or false, so a failed setup stops
 * the test at its cause. The view helpers walk the window's view tree: tap finds a shown TextView
 * by its label, and texts dumps the visible text. Gallery and the PNG bytes serve the photo tests,
 * which write files to the app's cache and register the provider themselves.
 */
package com.torlebex.f1rst.place_profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.tasks.AddBusinessTask;
import com.torlebex.f1rst.tasks.AddFriendTask;
import com.torlebex.f1rst.tasks.CheckinTask;
import com.torlebex.f1rst.tasks.POSTFollowPlaceTask;
import com.torlebex.f1rst.tasks.POSTReviewTask;
import com.torlebex.f1rst.tasks.UploadPhoto;
import com.torlebex.f1rst.types.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper for the place jobs: a new place of the test's own (so its counts are the test's),
 * visited by users signed up through the app's task, with the app's own tasks; and a user's taps.
 * Each test puts its places far (over 100 km) from every other test's, since the server's nearby
 * search reaches 50 km and the server's data lasts as long as the test JVM.
 */
public final class Visitors {
    /** A 1x1 PNG, the picture a camera or gallery gives. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    private Visitors() {
    }

    /** Adds a cafe (Sofia's address, the given position) through the app's add-a-place task; answers its id. */
    public static String addPlace(UserInfo by, String name, double lat, double lon) throws Exception {
        // The keys follow the bracketed form names the task posts; the street is what the profile
        // test looks for on screen.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("place[name]", name);
        fields.put("place[address][city_id]", "1");
        fields.put("sub_categories[0][id]", "201");
        fields.put("place[address][street]", "ul. Test 1");
        fields.put("place[phone_number]", "+359 2 555 0199");
        // get() blocks until the task ends, so the place exists before the caller goes on; a null
        // id means the server refused it.
        String id = new AddBusinessTask(fields, lat, lon).execute("https://service.example/api/places?auth_token=" + by.getAuthToken()).get();
        if (id == null) throw new AssertionError("place not added");
        return id;
    }

    public static void checkIn(UserInfo user, String placeId, String comment) throws Exception {
        checkIn(user, placeId, comment, null);
    }

    /** Checks in with the photo (or none) as the check-in screen sends it. */
    public static void checkIn(UserInfo user, String placeId, String comment, File photo) throws Exception {
        // The strings after the URL are passed just as the check-in screen sends them, and a null
        // answer counts as refused.
        if (new CheckinTask(photo).execute("https://venue-service.example/api/places/" + placeId + "/checkins?auth_token="
                + user.getAuthToken(), "12", comment, "false").get() == null) throw new AssertionError("check-in refused");
    }

    public static void follow(UserInfo user, String placeId) throws Exception {
        // The place id goes as the task's second argument; a false answer counts as refused.
        if (!new POSTFollowPlaceTask().execute("http://api.checkin-app.example/v1/users/" + user.getUserID()
                + "/followings?auth_token=" + user.getAuthToken(), placeId).get()) throw new AssertionError("follow refused");
    }

    public static void review(UserInfo user, String placeId, int rating, String text) throws Exception {
        // The rating is sent as a string alongside the review text.
        if (!new POSTReviewTask().execute("https://api.places-service.example/v1/places/" + placeId + "/reviews?auth_token="
                + user.getAuthToken(), String.valueOf(rating), text).get()) throw new AssertionError("review refused");
    }

    public static void photo(UserInfo user, String placeId) throws Exception {
        // The file is sized to the PNG's own length, so it holds the PNG with no padding; every
        // call rewrites the same cache file.
        if (!new UploadPhoto(file("visit.png", PNG.length)).execute("https://api.places-service.example/v1/places/" + placeId
                + "/photos?auth_token=" + user.getAuthToken()).get()) throw new AssertionError("photo refused");
    }

    /** a asks b to be friends and b asks back, which approves. */
    public static void befriend(UserInfo a, UserInfo b) throws Exception {
        // Two requests run, a to b and then b to a; each uses the sender's token and the other
        // user's id.
        for (UserInfo[] p : new UserInfo[][] {{a, b}, {b, a}}) {
            if (!new AddFriendTask().execute("http://api.menuapp.example/v1/users/me/friendships?auth_token=" + p[0].getAuthToken()
                    + "&friend_id=" + p[1].getUserID(), p[1].getUserID()).get()) throw new AssertionError("friendship refused");
        }
    }

    /** The device's last known position. */
    public static void at(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's shadow location manager keeps the fix, so later last-known-location
        // requests for GPS return it.
        shadowOf(App.context().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A PNG file of at least that many bytes in the app's cache. */
    public static File file(String name, int size) throws Exception {
        File f = new File(App.context().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
            // Zeros pad the file up to size; a size below the PNG's length gives no padding, so
            // the file is never smaller than the PNG. Size 5242880, for example, gives the PNG
            // plus 5242880 minus its length in zeros.
            out.write(new byte[Math.max(0, size - PNG.length)]);
        }
        return f;
    }

    /** Taps the view that shows that label, as a user does. */
    public static void tap(Activity screen, String label) {
        View v = find(screen.getWindow().getDecorView(), label);
        // The error lists the screen's text so a missing label shows what was there instead.
        if (v == null) throw new AssertionError("no \"" + label + "\" on " + App.screen(screen));
        v.performClick();
    }

    /** The texts a view and its children show, one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Only VISIBLE views add text, and a hidden group skips its whole subtree, so hidden
        // labels never appear in the dump.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            // Children are walked depth first in child order, so the texts come out in tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static View find(View v, String label) {
        // isShown needs the view and all its ancestors visible, so hidden copies of a label are
        // passed over; the first match in depth-first order wins.
        if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The device's gallery, standing in for the media store: a picked image's content Uri names
     * the file it was saved as (the only column the app asks for).
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so add() calls from the test and the provider instance Robolectric created share
         * one map; it lasts across tests in the JVM.
         */
        private static final Map<Uri, File> FILES = new HashMap<>();

        /** Puts the file in the gallery; answers the Uri a gallery pick returns for it. */
        public static Uri add(File file) {
            // Ids count up from the map size, so the first file added gets a Uri ending in 1.
            Uri uri = Uri.parse("content://media/external/images/media/" + (FILES.size() + 1));
            FILES.put(uri, file);
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds one value, the file path, which fits a one-column projection; a Uri
            // that was never added gives an empty cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (FILES.containsKey(uri)) c.addRow(new Object[] {FILES.get(uri).getPath()});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports a PNG image type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates play no part in the tests and answer null or zero.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
