package com.torlebex.f1rst.add_edit_business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.tasks.AddBusinessTask;
import com.torlebex.f1rst.types.UserInfo;

import java.util.HashMap;

/** Taps and screen changes for the add/edit tests, as a device makes them. */
final class Screens {
    private Screens() {
    }

    /** The device's position, as the GPS and network providers last knew it. */
    static void at(double lat, double lon) {
        LocationManager manager = App.context().getSystemService(LocationManager.class);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(provider, l);
        }
    }

    /** A place in Plovdiv added with the app's own task, as the add screens send it. */
    static String newPlace(UserInfo user, String name, String subCategory) throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("place[name]", name);
        fields.put("place[address][street]", "ul. Otets Paisiy 1");
        fields.put("place[address][city_id]", "2");
        fields.put("sub_categories[0][id]", subCategory);
        fields.put("place[phone_number]", "+359 32 555 0100");
        return new AddBusinessTask(fields, 42.1440, 24.7500).execute("https://service.example/api/places?auth_token=" + user.getAuthToken()).get();
    }

    /** The screen the activity started last; its extras cross a parcel, as between two screens on a device. */
    static <T extends Activity> T open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return App.start(parcelled(intent));
    }

    /** Hands the result of the finished screen to the one that started it. */
    static void back(Activity screen, Activity to) {
        if (!screen.isFinishing()) throw new AssertionError(screen.getClass().getSimpleName() + " did not close");
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), result == null ? null : parcelled(result));
    }

    /** Taps the screen's back arrow (its caption) and hands its result back. */
    static void leave(Activity screen, Activity to) {
        screen.findViewById(R.id.navigationCaption).performClick();
        back(screen, to);
    }

    /** Taps the view showing the text (or its nearest clickable parent). */
    static void tap(Activity activity, String text) {
        View v = App.find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + App.screen(activity));
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** Waits for the list to show a row with the text, and returns that row. */
    static View row(ListView list, String text) {
        int at = index(list, text); // first: the list may get its adapter only once the rows have come
        return list.getAdapter().getView(at, null, list);
    }

    /** Waits for a row showing the text and taps it as a list item. */
    static void pick(ListView list, String text) {
        int at = index(list, text);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    private static int index(ListView list, String text) {
        int[] at = {-1};
        App.until(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && at[0] < 0; i++) {
                if (App.find(list.getAdapter().getView(i, null, list), text) != null) at[0] = i;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    /** Taps the screen's map, puts the pin at the point in the picker it opens, and hands the picker's result back. */
    static void pin(Activity screen, LatLng point) {
        map(screen).clickMap(point);
        Activity picker = open(screen);
        map(picker).clickMap(point);
        tap(picker, "Done");
        App.until(picker::isFinishing);
        back(picker, screen);
    }

    static GoogleMap map(Activity activity) {
        return ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
