/*
 * Gives the feed tests a simulated GPS fix and ways to open the feed, find a row by feed type and
 * owner, tap inside it, pull the list to refresh, and read its text. Rows are drawn fresh from the
 * adapter instead of being taken from the screen, so taps and text checks act on those views.
 * texts walks visible text views depth-first, which is the order the tests' expected strings
 * follow.
 */
package com.torlebex.f1rst.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.types.UserInfo;

/** Test helpers: the device's position, and what the feed screens show and where a user taps. */
final class Rows {
    private Rows() {
    }

    /** The device's position, as its GPS reports it. */
    static void at(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // Sets the shadow LocationManager's last known GPS fix, so screens that read it afterwards
        // get this position.
        shadowOf(App.context().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Taps the new home's Activity button and waits for the feed. */
    static ListView openFeed(Activity home) {
        home.findViewById(R.id.main_base_menu_activity).performClick();
        // The list and its adapter appear only after the tab loads, so the test waits for both.
        App.until(() -> {
            ListView list = home.findViewById(R.id.activity_list);
            return list != null && list.getAdapter() != null;
        });
        return home.findViewById(R.id.activity_list);
    }

    /** The row the list's adapter draws for the first feed of that type by that user. */
    static View row(ListView list, String type, UserInfo owner) {
        ListAdapter adapter = list.getAdapter();
        // Scans from position 0 and returns the first match, skipping items that are not a Feed.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Feed && type.equals(((Feed) item).feedType) && owner.getUserID().equals(((Feed) item).owner.get("id"))) {
                // No view is passed for reuse, so every call builds a new row.
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no " + type + " row of " + owner.getFirstName());
    }

    /** Taps the view of that id in the row. */
    static View tap(View row, int id) {
        row.findViewById(id).performClick();
        return row;
    }

    /** A finger drags the list down from its top and lets go. */
    static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The finger moves 50 pixels at a time from y 60 to 1000, each event timed y milliseconds
        // after the press, then lifts at 1000 after 1100 ms, with x held at 100.
        for (int y = 60; y <= 1000; y += 50) view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    /** The texts of a view's visible text views, space-separated. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // trim drops the space that each appended text leaves at the end.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is hidden or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Blank texts add nothing, so empty fields leave no extra spaces in the result.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.append(((TextView) view).getText().toString().trim()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
